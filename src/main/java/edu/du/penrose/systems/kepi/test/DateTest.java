/*
 * Smoke tests for DateParser. One prints the Solr begin and end dates of a circa year range, and
 * the other parses a month-and-year string with the default patterns. Each test fails only when
 * the parser throws, because the closing assertEquals(true, true) always holds.
 */
package edu.du.penrose.systems.kepi.test;

import edu.du.penrose.systems.kepi.util.DateParser;

import java.util.Date;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DateTest extends TestCase {

	//-----------------------------------------------
	public void testYearOnly(){
		String xmlDateCreatedField = "Circa 1930-1940?";
		try{
			// The greedy two-year match gives begin 1930 and end 1940, printed as the first second
			// of 1930 and the last second of 1940.
			Date[] beginAndEndDates = DateParser.getBeginAndEndYears(xmlDateCreatedField);
			System.out.println(xmlDateCreatedField + "\tSolr start Date =\t" + DateParser.getSolrDateString(beginAndEndDates[0]));
			System.out.println(xmlDateCreatedField + "\tSolr   end Date =\t" + DateParser.getSolrDateString(beginAndEndDates[1]));
			
		}catch (Exception e){
			Assert.fail(e.getMessage());
		}		
		assertEquals( true, true);
	}

	//-----------------------------------------------
	public void testRun(){
		String dateString ="May 1958";
		
		try{
			// With the default patterns, "May 1958" is first accepted by "MMM yyyy", giving May 1
			// 1958.
			DateParser.getDateApplyDefaultPatterns(dateString);
			
		}catch (Exception e){
			Assert.fail(e.getMessage());
		}		
		assertEquals( true, true);
	}
	

}
