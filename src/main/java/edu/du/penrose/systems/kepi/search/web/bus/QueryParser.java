package edu.du.penrose.systems.kepi.search.web.bus;

import edu.du.penrose.systems.exceptions.FatalException;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchTerm;
import edu.du.penrose.systems.kepi.search.web.data.solrField.CompoundSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SecondarySolrSearchFieldInf;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchField;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.util.DateParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class QueryParser {


	// constants
	public static final String SPACE = " ";
	private static final String OR = "|";
	private static final String ENTIRE_LINE = "(^*$)";

	
	/**
	 * Picks the field and search type for the user's input: date if the primary or any secondary
	 * field is a date field and the input parses as a date, else word for one token or phrase for
	 * several. If no matching field is found, the term keeps the primary field name and value with
	 * no search type set.
	 */
	public SolrSearchTerm getBestSearchTermBasedOnUsersInput(CompoundSolrSearchField solrSearchField) throws Exception
	{
		String fieldName = "";
		
		//primary field contains current option in list box
		//secondary fields contain other field names that we might want to use instead
		//  of primary field name
		
		
		//create search term and assign search field name and value
		//either date with start and end, word, or phrase
		SolrSearchTerm newSearchTerm = new SolrSearchTerm();
		
		 newSearchTerm.setFieldName(solrSearchField.getPrimarySearchField().getFieldName());
		 newSearchTerm.setFieldValue(solrSearchField.getPrimarySearchField().getFieldValue());
		 
		 String theSearchInput = newSearchTerm.getFieldValue();
		
		//if the input field is empty, then simply return
		if (theSearchInput == null || theSearchInput.length() == 0)
		{
			// Empty or null input comes back with the primary name and value copied over but no
			// search type.
			return newSearchTerm;
		}
		
		
		SolrSearchTerm dateSearchTerm = null;
		//decide on fieldName and search method (date, word, or phrase)
		
		//first, split search terms on a space, if more than one term entered then probably a phrase
		//or date
		String[] tokens = theSearchInput.split(SPACE + OR + ENTIRE_LINE );
		
		//see if date search
			if (tokens.length > 0)
			{
				// A date match is tried first whatever the token count, so a date field wins over
				// word and phrase fields, and a multi-word range such as "1990 TO 2000" is not
				// treated as a phrase.
				dateSearchTerm = checkForDateSearch(solrSearchField);
			}
		
			//if not Date search then check for other search methods
			if (dateSearchTerm == null)
			{
				//see if word search
				if (tokens.length == 1)
				{
					fieldName = checkForWordSearch(solrSearchField);
					
					if ( fieldName != null)
					{
						newSearchTerm.setFieldName(fieldName);
						newSearchTerm.setFieldValue(solrSearchField.getPrimarySearchField().getFieldValue());
						newSearchTerm.setSearchType(SolrSearchField.SearchType.WORD);
					}
				}
			
				//see if token count > 1 in which case we want to do a phrase search
				if (tokens.length > 1)
				{
					fieldName = checkForPhraseSearch(solrSearchField);
					if ( fieldName != null)
					{
						newSearchTerm.setFieldName(fieldName);
						newSearchTerm.setFieldValue(solrSearchField.getPrimarySearchField().getFieldValue());
						newSearchTerm.setSearchType(SolrSearchField.SearchType.PHRASE);
					}
				}
			}
			else
			{
				newSearchTerm = dateSearchTerm;
			}
		
		
		return newSearchTerm;
	}
	
	/**
	 * Returns null when neither the primary nor any secondary field is a date field, or when the
	 * value does not parse as a date or range. The first secondary date field in list order is
	 * used.
	 */
	private SolrSearchTerm checkForDateSearch(CompoundSolrSearchField solrSearchField) throws FatalException
	{
		String searchFieldName = "";
		String searchFieldValue = "";
		//see if current Field is a date search
		if (solrSearchField.getPrimarySearchField().getSearchType() == SolrSearchField.SearchType.DATE)
		{
			searchFieldName = solrSearchField.getPrimarySearchField().getFieldName();
			searchFieldValue = solrSearchField.getPrimarySearchField().getFieldValue();
			
			return getDateSearchTerm(searchFieldName, searchFieldValue);
			
		}
		
		//see if secondary search fields contain a date search
		ArrayList<SecondarySolrSearchFieldInf> secondaryFields = solrSearchField.getSecondarySearchFields();
		for (int i = 0; i < secondaryFields.size(); i++)
		{
			if (secondaryFields.get(i).getSearchType() == SolrSearchField.SearchType.DATE)
			{
				//search found, assign search field name and search field value and return
				searchFieldName = secondaryFields.get(i).getFieldName();						// assign search field name if a date
				// Secondary fields supply only a field name; the value always comes from the
				// primary field, which holds the user's input.
				searchFieldValue = solrSearchField.getPrimarySearchField().getFieldValue();		// always assign search field value
				
				return getDateSearchTerm(searchFieldName, searchFieldValue);
				
			}
		}
		
		return null;
	}
	/**
	 * Builds a DATE term: "a TO b" becomes a range from the start of day a to the end of day b,
	 * and a single date becomes the start of that day. Returns null on parse failure so the caller
	 * falls back to word or phrase search.
	 */
	SolrSearchTerm getDateSearchTerm(String searchFieldName, String searchFieldValue) throws FatalException
	{
		SolrSearchTerm newSolrSearchTerm = new SolrSearchTerm();
		newSolrSearchTerm.setFieldName(searchFieldName);
		newSolrSearchTerm.setSearchType(SolrSearchField.SearchType.DATE);
		
		try 
		{
			if (searchFieldValue.contains(KepiGwtConstants.SEARCH_FROM_DATE_RANGE_MARKER_STRING))
			{
				String[] stringArray = searchFieldValue.split(KepiGwtConstants.SEARCH_FROM_DATE_RANGE_MARKER_STRING);
				
				// "a TO b TO c" splits into three parts and is rejected here instead of being read
				// as a range.
				if (stringArray.length != 2)
				{
					//this search has more than two dates, the 'TO' key word was imbedded in a phrase so do not do a date search, simply return
					return null;
				}
				String startDateString = stringArray[0];
				String endDateString = stringArray[1];
				
				Date searchDate = DateParser.getDateUsingConfigFilePatterns(startDateString);
				DateParser.setTimeToStartOfDAY(searchDate);
				String solrStartSearchDate = DateParser.getSolrDateString(searchDate);
				
				searchDate = DateParser.getDateUsingConfigFilePatterns(endDateString);
				DateParser.setTimeToEndOfDAY(searchDate);
				String solrEndSearchDate = DateParser.getSolrDateString(searchDate);
				
				newSolrSearchTerm.setFieldValue(solrStartSearchDate + " TO " + solrEndSearchDate);
				return newSolrSearchTerm;
			}
			else
			{
				Date searchDate = DateParser.getDateUsingConfigFilePatterns(searchFieldValue);
				DateParser.setTimeToStartOfDAY(searchDate);
				String solrSearchDate = DateParser.getSolrDateString(searchDate);
				
				newSolrSearchTerm.setFieldValue(solrSearchDate);
				return newSolrSearchTerm;
			}
		
		}
		catch (ParseException e) 
		{
			//not a valid date so, do not do date search
			return null;
		}
	}
	
	/**
	 * The primary field wins if it is a WORD field; otherwise the first WORD field in the
	 * secondary list does. Returns null when none exists.
	 */
	private String checkForWordSearch(CompoundSolrSearchField solrSearchField)
	{
		String searchFieldName = "";
		
		//see if current Field is a word search
		if (solrSearchField.getPrimarySearchField().getSearchType() == SolrSearchField.SearchType.WORD)
		{
			//search found, return search field name
			searchFieldName = solrSearchField.getPrimarySearchField().getFieldName();
			return searchFieldName; 
		}
		
		//see if other fields contain a word search
		ArrayList<SecondarySolrSearchFieldInf> secondaryFields = solrSearchField.getSecondarySearchFields();
		for (int i = 0; i < secondaryFields.size(); i++)
		{
			if (secondaryFields.get(i).getSearchType() == SolrSearchField.SearchType.WORD)
			{
				//search found, return search field name
				searchFieldName = secondaryFields.get(i).getFieldName();
				return searchFieldName; 
			}
		}
		//no word search field found
		return null;
	}
	
	/**
	 * Same precedence as the word check: primary first, then the first PHRASE field among the
	 * secondaries, else null.
	 */
	private String checkForPhraseSearch(CompoundSolrSearchField solrSearchField)
	{
		String searchFieldName = "";
		
		
		//see if current Field is a phrase search
		if (solrSearchField.getPrimarySearchField().getSearchType() == SolrSearchField.SearchType.PHRASE)
		{
			//search found, return search field name
			searchFieldName = solrSearchField.getPrimarySearchField().getFieldName();
			return searchFieldName;
		}
		
		//see if any other fields contain a phrase search
		ArrayList<SecondarySolrSearchFieldInf> secondaryFields = solrSearchField.getSecondarySearchFields();
		for (int i = 0; i < secondaryFields.size(); i++)
		{
			if (secondaryFields.get(i).getSearchType() == SolrSearchField.SearchType.PHRASE)
			{
				//search found, return search field name
				searchFieldName = secondaryFields.get(i).getFieldName();
				return searchFieldName;
			}
		}
		
		//no phrase search field found
		return null;
		
	}
	
}
