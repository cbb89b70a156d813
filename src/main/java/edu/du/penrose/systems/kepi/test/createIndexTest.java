/*
 * Passes only when a fixed absolute Solr index directory exists and holds no files.
 */
package edu.du.penrose.systems.kepi.test;

import java.io.File;

import junit.framework.TestCase;

public class createIndexTest  extends TestCase {
	final String INDEX_DIR = "/solr/data/index";	

	public void testRun(){
		File indexDir = new File(INDEX_DIR);
		// If the path is not a directory this assertion fails first, before listFiles would return
		// null.
		assertTrue(indexDir.isDirectory()) ;
		assertTrue( indexDir.listFiles().length == 0);
	}
}
