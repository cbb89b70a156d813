/*
 * Covers searchSolr.htm, which searches named fields without facets, and setDisplayFields.htm,
 * which picks the fields shown in the results. Both store their outcome in the session's
 * solrSearchResults, and the tests read the chosen fields back from the search command held there.
 * The chooser test depends on a prior search having put a command in the session.
 */
package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;

import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;

import java.util.Arrays;

import org.junit.Test;

/** The non-faceted search by field (searchSolr.htm) and the choice of the fields shown (setDisplayFields.htm). */
public class FieldSearchTest extends SiteTestCase {

	private SolrSearchResults results() {
		return (SolrSearchResults) session.getAttribute("solrSearchResults");
	}

	@Test
	public void searchInOneFieldWithChosenFieldsAndItsSecondPage() throws Exception {
		// Each _DISPLAY_ parameter that is "on" adds its field to the display list, which keeps
		// the posted order.
		assertEquals("/kepi/displayNonFacetSearchResults.htm", request("POST", "searchSolr.htm", "logicalOperator", "AND", "title", "mountain",
				"_DISPLAY_title", "on", "_DISPLAY_dateCreatedWORD", "on").getRedirectedUrl());
		assertEquals(3, results().getNumberOfDocumentsFound());
		assertEquals(Arrays.asList("title", "dateCreatedWORD"), results().getSolrSearchCommand().getFieldsToDisplay());
		assertEquals("/WEB-INF/jsp/displayNonFacetSearchResults.jsp", request("GET", "displayNonFacetSearchResults.htm").getForwardedUrl());

		// Asks for rows from 20, 20 at a time. Of 24 hits, 24 - 20 = 4 come back, and the first of
		// them is document 20 overall.
		request("POST", "searchSolr.htm", "logicalOperator", "AND", "abstract", "collection", "startRow", "20", "numRows", "20");
		assertEquals(24, results().getNumberOfDocumentsFound());
		assertEquals(4, results().getNumberOfDoucmentsReturned());
		assertEquals("Library architecture record 4", results().getSolrDocumentDescription(0).getPrimaryField("title").getFieldValue());
	}

	@Test
	public void chooserSetsAllClearsAllAndShowsTheTickedFields() throws Exception {
		request("POST", "searchSolr.htm", "title", "mountain", "_DISPLAY_title", "on");
		assertEquals("/WEB-INF/jsp/setDisplayFields.jsp", request("GET", "setDisplayFields.htm").getForwardedUrl());

		// Set all ticks every displayable field the site configures, 10 in all. Clear all leaves
		// none.
		request("POST", "setDisplayFields.htm", "setAll", "Set all");
		assertEquals(10, results().getSolrSearchCommand().getFieldsToDisplay().size());
		request("POST", "setDisplayFields.htm", "clearAll", "Clear all");
		assertEquals(0, results().getSolrSearchCommand().getFieldsToDisplay().size());

		// A post with neither button saves exactly the ticked fields, in order, and redirects to
		// the results.
		assertEquals("/kepi/displayNonFacetSearchResults.htm", request("POST", "setDisplayFields.htm", "abstract", "on", "subject", "on").getRedirectedUrl());
		assertEquals(Arrays.asList("abstract", "subject"), results().getSolrSearchCommand().getFieldsToDisplay());
	}
}
