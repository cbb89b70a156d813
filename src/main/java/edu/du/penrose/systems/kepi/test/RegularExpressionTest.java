/*
 * Splits a sample sentence on a regular expression and prints each piece with its index.
 */
package edu.du.penrose.systems.kepi.test;

import junit.framework.TestCase;

public class RegularExpressionTest extends TestCase {


	public void testRegularExpression(){
		String testString1 = "This is a Phase; This another phrase";
		String testString2 = "This is a Phase";	
		String testString3 = "noPhrase";
		
		// The separator is a semicolon followed by three spaces. testString1 has only one space
		// after its semicolon, so the array holds the whole string.
		String[] splitString = testString1.split(";   ");
		
		for (int i = 0; i< splitString.length; i++){
			System.out.println("String " + i +" equals: " + splitString[i] );
		}
	}
}
