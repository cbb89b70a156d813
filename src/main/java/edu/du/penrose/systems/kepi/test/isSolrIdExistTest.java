/*
 * Asks a Solr server at localhost port 7080 whether document id "100" exists.
 */
package edu.du.penrose.systems.kepi.test;

import edu.du.penrose.systems.solr.SolrCommands;

import junit.framework.TestCase;

public class isSolrIdExistTest extends TestCase {

	public void testIsSolrIdExist(){
		boolean idExists = false;
		String server  ="http://localhost";
		String port = "7080";
		SolrCommands solrCmd = new SolrCommands (server, port);
		try {
			idExists = solrCmd.isIdExists("100");
		} catch (Exception e) {
			// A failed call is only printed, which leaves idExists false, so the test then fails.
			e.printStackTrace();
		}
		assertEquals( true, idExists);
	}
}
