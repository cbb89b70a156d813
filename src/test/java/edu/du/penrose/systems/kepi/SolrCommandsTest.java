/*
 * Sends updates through SolrCommands straight to the Solr server on localhost port 7080, without
 * the web site. It adds one document as a JDOM document and one as raw XML, commits, and checks
 * both ids exist and an unknown one does not. A finally block deletes both documents and commits
 * again.
 */
package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.du.penrose.systems.solr.SolrCommands;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Test;

/** SolrCommands' updates against the Solr server that ./kepi.sh test starts. */
public class SolrCommandsTest {

	/**
	 * Builds Solr's add message, <add><doc> with an id field and a title field, as a JDOM
	 * Document.
	 */
	private static Document solrAdd(String id, String title) {
		Element doc = new Element("doc");
		doc.addContent(new Element("field").setAttribute("name", "id").setText(id));
		doc.addContent(new Element("field").setAttribute("name", "title").setText(title));
		return new Document(new Element("add").addContent(doc));
	}

	@Test
	public void addedAndCommittedDocumentsExist() throws Exception {
		SolrCommands solr = new SolrCommands("http://localhost", "7080");
		// The response text carries the success status when the add is accepted.
		assertTrue(solr.sendSolrCommand(solrAdd("commands-1", "First added")).contains(SolrCommands.INGEST_SUCCESS_STATUS));
		solr.sendPostCommand("<add><doc><field name=\"id\">commands-2</field><field name=\"title\">Second added</field></doc></add>");
		// Ids are only checked after the commit.
		solr.commitDocuments();
		try {
			assertTrue(solr.isIdExists("commands-1"));
			assertTrue(solr.isIdExists("commands-2"));
			assertFalse(solr.isIdExists("no-such-id"));
		} finally {
			solr.sendPostCommand("<delete><id>commands-1</id><id>commands-2</id></delete>");
			solr.commitDocuments();
		}
	}
}
