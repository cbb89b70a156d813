/*
 * Prints a string before and after removing its backslash characters.
 */
package edu.du.penrose.systems.kepi.test;

import junit.framework.TestCase;

public class StringTest extends TestCase {

	public void testRun(){
		// The literal is a backslash followed by a double quote, and replace treats "\\" as plain
		// text, so t2 is a lone quote.
		String testString = "\\\"";
		System.out.println("1>" + testString);
		String t2 = testString.replace("\\", "");
		
		System.out.print("2>" + t2 );
		assertEquals( true, true);
	}

}
