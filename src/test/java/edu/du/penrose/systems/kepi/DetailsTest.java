package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;

import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfo;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfoContainer;

import org.junit.Test;

/** penroseDetails.htm, opened from a title on the results page's "All" tab. */
public class DetailsTest extends SiteTestCase {

	private String currentTitle() throws Exception {
		SolrSearchResults results = (SolrSearchResults) session.getAttribute("solrSearchResults");
		int current = Integer.parseInt((String) session.getAttribute("detailsCurrentDocument"));
		return results.getSolrDocumentDescription(current).getPrimaryField("title").getFieldValue();
	}

	@Test
	public void documentAndNextAndPreviousAcrossThePageEdge() throws Exception {
		homeSearch("collection");
		session.setAttribute("edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfo",
				new TabInfoContainer().addTabInfo(new TabInfo().setLabel("All")));

		assertEquals("/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.DetailsPage/lib-details.jsp",
				request("GET", "penroseDetails.htm", "detailsCurrentDocument", "19", "GWT", "true").getForwardedUrl());
		assertEquals("Bridge history record 6", currentTitle());

		request("GET", "penroseDetails.htm", "nextPage", "yes");
		assertEquals("Library architecture record 4", currentTitle());
		request("GET", "penroseDetails.htm", "prevPage", "yes");
		assertEquals("Bridge history record 6", currentTitle());
	}
}
