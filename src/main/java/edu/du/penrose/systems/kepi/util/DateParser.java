/*
 * Turns free-text dates into Date objects and formats them as Solr or yyyy-MM-dd strings. Text
 * holding years becomes a begin/end pair stretched to the first and last second of those years.
 * Other text is tried against an ordered list of patterns, taken from DEFAULT_DATE_PATTERNS, from
 * the caller, or from the date-format properties file via ProgramProperties. The four setTimeTo
 * helpers change the Date they are given and return that same object. A new SimpleDateFormat is
 * built on each call, so no formatter state is shared between callers.
 */
package edu.du.penrose.systems.kepi.util;

import edu.du.penrose.systems.exceptions.FatalException;
import edu.du.penrose.systems.fedoraApp.ProgramProperties;
import edu.du.penrose.systems.kepi.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Contains tools to extract parse dates and solr dates
 */
public class DateParser {
	/**
	 * 'Z' is quoted literal text, so the formatter writes clock time in the JVM default time zone
	 * rather than converting it to UTC.
	 */
	static final String SOLR_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	static final String YEAR_ONLY_DATE_FORMAT = "yyyy";
	static final String YYYYMMDD_DATE_FORMAT = "yyyy-MM-dd";
	
	static final Log logger = LogFactory.getLog(DateParser.class);
	
	/**
	 * Tried in this order and the first pattern that parses wins, so "MMM-yyyy" is checked before
	 * "MMM yyyy".
	 */
	public static String[] DEFAULT_DATE_PATTERNS ={
		
		YYYYMMDD_DATE_FORMAT,
		"MM-dd-yyyy",
		"MM/dd/yyyy",
		"yyyy-MMM-dd",
		"MMM-dd-yyyy",
		"MMM/dd/yyyy",
		"MMM-yyyy",
		"MMM yyyy"
	};
	
	public static Date[] getBeginAndEndYears( String stringWithYears) throws Exception{
		String XMLstartDate= null;
		String XMLendDate= null;
		// match two four digit years
		Pattern yearPattern = Pattern.compile("(\\d\\d\\d\\d).*(\\d\\d\\d\\d)");
		// The greedy .* makes group 2 the last four-digit run. "1900, 1910 and 1920" gives 1900
		// and 1920, and "Circa 1930-1940?" gives 1930 and 1940.
		Matcher matcher = yearPattern.matcher(stringWithYears);
	    if ( matcher.find() ){
			XMLstartDate = matcher.group(1);
			XMLendDate = matcher.group( 2 );
	    }else {	    	
	    	// match a single four digit year
	    	yearPattern = Pattern.compile("(\\d\\d\\d\\d)");
	    	matcher = yearPattern.matcher(stringWithYears);
	       	// A lone year such as "May 1958" becomes both begin and end, so the pair spans that
	       	// one whole year.
	       	if (  matcher.find() ){
	       		XMLstartDate = matcher.group(1);
	       		XMLendDate = matcher.group( 1 );
	       	}else{
		    	// Text with no four-digit run ends here with a plain Exception.
		    	String errorMsg = "No years found in string: " + stringWithYears;
		    	logger.warn(errorMsg);
		    	throw new Exception(errorMsg);
	       	}
	    }
	    // Stretching begin to the first second and end to the last second means the range covers
	    // both years in full.
	    Date[] beginAndEndYears = { parseBeginYear(XMLstartDate), parseEndYear(XMLendDate) };
		return beginAndEndYears;
	}

	public static Date parseBeginYear(String yearString ) throws ParseException{
	    SimpleDateFormat xmlDateFormater = new SimpleDateFormat(YEAR_ONLY_DATE_FORMAT);

	    Calendar myCalendar = new GregorianCalendar();
	    Date beginYear = null;

    	// A "yyyy" parse yields January 1 at midnight in the default time zone, and text without
    	// digits throws a ParseException.
    	beginYear = xmlDateFormater.parse(yearString);
		return setTimeToFirstSecondOfYear(beginYear);
	}
	
	public static Date parseEndYear(String yearString ) throws ParseException{
	    SimpleDateFormat xmlDateFormater = new SimpleDateFormat(YEAR_ONLY_DATE_FORMAT);

	    Date endYear = null;

    	endYear = xmlDateFormater.parse(yearString);
		return setTimeToLastSecondOfYear(endYear);
	}
	
	/**
	 * Like the three helpers after it, this changes the passed Date in place and returns the same
	 * object, and it leaves milliseconds unchanged.
	 */
	public static Date setTimeToStartOfDAY(Date anyValidDate){
	    Calendar myCalendar = new GregorianCalendar();
	    myCalendar.setTime(anyValidDate);	    
	    myCalendar.set(Calendar.HOUR_OF_DAY, myCalendar.getActualMinimum(Calendar.HOUR_OF_DAY));
	    myCalendar.set(Calendar.MINUTE, myCalendar.getActualMinimum(Calendar.MINUTE));
	    myCalendar.set(Calendar.SECOND, myCalendar.getActualMinimum(Calendar.SECOND));	    
	    anyValidDate.setTime(myCalendar.getTimeInMillis());
	    return anyValidDate;
	}
	
	public static Date setTimeToEndOfDAY(Date anyValidDate){
	    Calendar myCalendar = new GregorianCalendar();
	    myCalendar.setTime(anyValidDate);	    
	    // getActualMaximum gives 23, 59 and 59, so the time of day becomes 23:59:59.
	    myCalendar.set(Calendar.HOUR_OF_DAY, myCalendar.getActualMaximum(Calendar.HOUR_OF_DAY));
	    myCalendar.set(Calendar.MINUTE, myCalendar.getActualMaximum(Calendar.MINUTE));
	    myCalendar.set(Calendar.SECOND, myCalendar.getActualMaximum(Calendar.SECOND));	    
	    anyValidDate.setTime(myCalendar.getTimeInMillis());
	    return anyValidDate;
	}
	
	public static Date setTimeToFirstSecondOfYear(Date anyValidDate){
	    Calendar myCalendar = new GregorianCalendar();
	    myCalendar.setTime(anyValidDate);
	    // The month is fixed before the day, so the day bound is taken for January.
	    myCalendar.set(Calendar.MONTH, Calendar.JANUARY);
	    myCalendar.set(Calendar.DATE, myCalendar.getActualMinimum(Calendar.DATE));
	    myCalendar.set(Calendar.HOUR_OF_DAY, myCalendar.getActualMinimum(Calendar.HOUR_OF_DAY));
	    myCalendar.set(Calendar.MINUTE, myCalendar.getActualMinimum(Calendar.MINUTE));
	    myCalendar.set(Calendar.SECOND, myCalendar.getActualMinimum(Calendar.SECOND));	    
	    anyValidDate.setTime(myCalendar.getTimeInMillis());
	    return anyValidDate;
	}
	
	public static Date setTimeToLastSecondOfYear(Date anyValidDate){
	    Calendar myCalendar = new GregorianCalendar();
	    myCalendar.setTime(anyValidDate);
	    myCalendar.set(Calendar.MONTH, Calendar.DECEMBER );
	    // With the month set to December, getActualMaximum(DATE) is 31, so 1940 becomes Dec 31
	    // 1940 23:59:59.
	    myCalendar.set(Calendar.DATE, myCalendar.getActualMaximum(Calendar.DATE));   
	    myCalendar.set(Calendar.HOUR_OF_DAY, myCalendar.getActualMaximum(Calendar.HOUR_OF_DAY));	    
 	    myCalendar.set(Calendar.MINUTE, myCalendar.getActualMaximum(Calendar.MINUTE));
	    myCalendar.set(Calendar.SECOND, myCalendar.getActualMaximum(Calendar.SECOND));	    
	    anyValidDate.setTime(myCalendar.getTimeInMillis());	    
	    return anyValidDate;
	}
	
	public static String getSolrDateString(Date anyDate){
		SimpleDateFormat solrDateFormater = new SimpleDateFormat(SOLR_DATE_FORMAT);    
		return solrDateFormater.format(anyDate);
	}
	
	public static String getYYYYMMDDstring(Date anyDate){
		SimpleDateFormat solrDateFormater = new SimpleDateFormat(YYYYMMDD_DATE_FORMAT);    
		return solrDateFormater.format(anyDate);
	}	
	
	/*
	 * Parses a date searching to see if it will match any pattern
	 */
	public static Date getDateApplyDefaultPatterns(String dateToParse) throws Exception{
		return getDateApplyPatterns(dateToParse, DEFAULT_DATE_PATTERNS);
	}
	
	/*
	 * Parses a date using the locale  pattern
	 */
	public static Date getDateApplyDefaultLocalPattern(String dateToParse) throws Exception{
		String errorMsg = "";
		// The no-argument SimpleDateFormat uses the default locale's short date-and-time pattern,
		// so the input must carry both a date and a time in that form.
		SimpleDateFormat dateFormater = new SimpleDateFormat();
		Date theDate = null;			

		try{
    		theDate = dateFormater.parse(dateToParse);
    		return theDate;
    	}catch (ParseException e){
			// The caught ParseException is not chained to the new Exception, so its message and
			// error offset do not reach the caller.
			logger.warn(errorMsg);
			throw new Exception(errorMsg);    		
    	}
	}
	
	public static Date getDateApplyPatterns(String dateToParse, String[] datePatterns) throws ParseException{
		String errorMsg = "";
		SimpleDateFormat dateFormater = new SimpleDateFormat();
		Date theDate = null;			
		// Strict, so a pattern whose fields are out of range fails and the next pattern is tried.
		dateFormater.setLenient(false);
    	// parse(String) need not consume the whole input, so "1958-05-01 extra" still matches
    	// yyyy-MM-dd. With an English default locale, "May 1958" fails every default pattern up to
    	// "MMM-yyyy" and is then accepted by "MMM yyyy".
    	for (int i = 0; i < datePatterns.length; i++ ){
    		try{
    			dateFormater.applyPattern(datePatterns[i]);
    			theDate = dateFormater.parse(dateToParse);
    			logger.info("Date match! text; pattern; Date: " + dateToParse + "; " + datePatterns[i] + "; " + theDate);
    			break;
    		}catch (ParseException e){
    		}    		    		
    	}
    	// Null here means no pattern parsed the text, which also covers an empty pattern array.
    	// The thrown exception's error offset is -1.
    	if ( theDate == null){
			errorMsg = "Unable to parse date, using any of supplied patterns:" + dateToParse;
			logger.warn(errorMsg);
			throw new ParseException( errorMsg, -1);    		    		
    	}		
		return theDate;
	}
	
	/**
	 * Returns date given a string using specific pattern
	 */
	public static Date getDate(String anyDate,  String pattern) throws ParseException{
		// Unlike getDateApplyPatterns, this formatter stays lenient, so out-of-range fields roll
		// over; month 13 of 2000 becomes January 2001.
		SimpleDateFormat dateFormater = new SimpleDateFormat();
		dateFormater.applyPattern(pattern);
		return dateFormater.parse(anyDate);		
	}
	
	/**
	 * Returns date given a string using patterns in the date patterns file
	 */
	public static Date getDateUsingConfigFilePatterns(String anyDate)  throws FatalException, ParseException{
		String[] datePatterns =  null;
		try{
			// The names in the date-format properties file, in file order, become the pattern
			// list.
			datePatterns = ProgramProperties.getInstance(Constants.getDateFormatPropertiesURL()).getPropertyNamesAsOrderedArray();
		} catch (Exception e){
			// A failure loading the pattern file surfaces as a FatalException, separate from the
			// ParseException a failed date parse throws.
			throw new FatalException("Invalid date pattern config file:" + e);
		}
		return getDateApplyPatterns( anyDate, datePatterns);    	
	}
}
