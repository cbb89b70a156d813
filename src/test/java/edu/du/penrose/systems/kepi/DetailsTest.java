/*
 * Opens penroseDetails.htm after a home search for "collection" and steps through the documents
 * with its nextPage and prevPage parameters. The controller reads the tab state from a
 * TabInfoContainer in the session and updates it. The tests keep a reference to that container so
 * they can read the start row it sets. The current document is found through the
 * detailsCurrentDocument session attribute and the results held in the session.
 */
package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;

import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfo;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfoContainer;

import org.junit.Test;

/** penroseDetails.htm, opened from a title on the results page's "All" tab. */
public class DetailsTest extends SiteTestCase {

	/**
	 * detailsCurrentDocument is kept in the session as a String, so it is parsed before it indexes
	 * the results. Those results are the page the controller last loaded, so after a page change
	 * the same index points into the new page.
	 */
	private String currentField(String name) throws Exception {
		SolrSearchResults results = (SolrSearchResults) session.getAttribute("solrSearchResults");
		int current = Integer.parseInt((String) session.getAttribute("detailsCurrentDocument"));
		return results.getSolrDocumentDescription(current).getPrimaryField(name).getFieldValue();
	}

	private String currentTitle() throws Exception {
		return currentField("title");
	}

	/**
	 * Always puts an "All" tab at index 0 ahead of the given tabs, so a given tab's index is its
	 * position in the arguments plus one. The container is stored in the session and also
	 * returned.
	 */
	private TabInfoContainer tabs(TabInfo... tabs) {
		TabInfoContainer container = new TabInfoContainer().addTabInfo(new TabInfo().setLabel("All"));
		for (TabInfo tab : tabs) {
			container.addTabInfo(tab);
		}
		session.setAttribute("edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfo", container);
		return container;
	}

	@Test
	public void documentAndNextAndPreviousAcrossThePageEdge() throws Exception {
		homeSearch("collection");
		tabs();

		// The GWT flag together with a document index forwards to the GWT details page.
		assertEquals("/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.DetailsPage/lib-details.jsp",
				request("GET", "penroseDetails.htm", "detailsCurrentDocument", "19", "GWT", "true").getForwardedUrl());
		assertEquals("Bridge history record 6", currentTitle());

		// Stepping past the end of the first page loads the next page of results into the session,
		// and prevPage brings back the page before it.
		request("GET", "penroseDetails.htm", "nextPage", "yes");
		assertEquals("Library architecture record 4", currentTitle());
		request("GET", "penroseDetails.htm", "prevPage", "yes");
		assertEquals("Bridge history record 6", currentTitle());
	}

	@Test
	public void pagingPastEitherEndKeepsToTheResults() throws Exception {
		homeSearch("collection");
		TabInfoContainer tabs = tabs();
		// Start on the first page, then try to step before it.
		request("GET", "penroseDetails.htm", "detailsCurrentDocument", "0", "GWT", "true");
		request("GET", "penroseDetails.htm", "prevPage", "yes");
		// At the first page, prevPage leaves the start row at 0 instead of going negative.
		assertEquals(0, tabs.getTabInfo(0).getStartRow());
		assertEquals("Bridge history record 6", currentTitle());

		// Two forward steps from start row 0 end at 20, not 40. This search finds 24 documents, so
		// there is no page at 40 and the second step stays on the last page.
		request("GET", "penroseDetails.htm", "nextPage", "yes");
		request("GET", "penroseDetails.htm", "nextPage", "yes");
		assertEquals(20, tabs.getTabInfo(0).getStartRow());
		assertEquals("Library architecture record 4", currentTitle());

		// neither a document nor a page change
		request("GET", "penroseDetails.htm");
		// Without the GWT flag, a document index alone leaves the title reached by paging in
		// place.
		request("GET", "penroseDetails.htm", "detailsCurrentDocument", "0");
		assertEquals("Library architecture record 4", currentTitle());
	}

	@Test
	public void pagingOnATabWithoutAFacetValueKeepsToItsLabel() throws Exception {
		homeSearch("collection");
		// A tab labelled "text" with two rows per page, made active as index 1 behind the "All"
		// tab. It has no facet value, so paging must filter by the label.
		TabInfo text = new TabInfo().setLabel("text");
		text.setNumRows(2);
		tabs(text).setActiveTab(1);
		request("GET", "penroseDetails.htm", "detailsCurrentDocument", "1", "GWT", "true");
		request("GET", "penroseDetails.htm", "nextPage", "yes");
		assertEquals("text", currentField("typeOfResource"));
		request("GET", "penroseDetails.htm", "prevPage", "yes");
		assertEquals("text", currentField("typeOfResource"));
	}

	@Test
	public void detailsPagePagesBackToTheResultsWithoutStoredTabs() throws Exception {
		homeSearch("collection");
		// No tabs are stored in the session here. Posting with GWTreturnFromDetailsPage and
		// startRow 20 still redirects to the results, now loaded from row 20.
		assertEquals("/kepi/lib-viewAll.htm", request("POST", "newPenroseSearch.htm", "updateSearch", "true", "startRow", "20",
				"GWTreturnFromDetailsPage", "true").getRedirectedUrl());
		assertEquals("Library architecture record 4", ((SolrSearchResults) session.getAttribute("solrSearchResults"))
				.getSolrDocumentDescription(0).getPrimaryField("title").getFieldValue());
	}
}
