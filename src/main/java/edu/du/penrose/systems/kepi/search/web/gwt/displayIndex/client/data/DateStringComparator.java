/*
 * Orders date strings written as year-month-day by parsing them with the gwtwidgets
 * SimpleDateFormat and comparing the resulting Date objects.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Comparator;
import java.util.Date;

import org.gwtwidgets.client.util.SimpleDateFormat;


public class DateStringComparator implements IsSerializable, Comparator{
	static final String YYYYMMDD_DATE_FORMAT 		= "yyyy-MM-dd";

	public int compare(Object arg0, Object arg1) {
		String dateString1 = (String) arg0; 
		String dateString2 = (String) arg1; 
		Date date1 = null;
		Date date2 = null;
		try{
			// A new formatter is built on every call, so one comparator instance holds no parsing
			// state.
			SimpleDateFormat dateFormater = new SimpleDateFormat(YYYYMMDD_DATE_FORMAT);
			date1 = dateFormater.parse(dateString1);
			date2 = dateFormater.parse(dateString2);
		}
		catch (Exception e)		{
			// If either string fails to parse, the pair counts as equal, so malformed dates never
			// raise an error during a sort.
			return 0;
		}
		
		return date1.compareTo(date2);
	}

}
