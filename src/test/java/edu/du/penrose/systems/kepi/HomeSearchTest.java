package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;

import org.junit.Test;

public class HomeSearchTest extends SiteTestCase {

	@Test
	public void homeBoxSearchLandsOnResultsWithResultsInSession() throws Exception {
		assertEquals("/WEB-INF/jsp/lib-basicSearch.jsp", request("GET", "lib-basicSearch.htm").getForwardedUrl());

		assertEquals("/kepi/lib-viewAll.htm", homeSearch("mining").getRedirectedUrl());

		SolrSearchResults results = (SolrSearchResults) session.getAttribute("solrSearchResults");
		// ten documents have the subject Mining, eight of them digital (adrPid codu:)
		assertEquals(8, results.getNumberOfDocumentsFound());
		assertNotNull(session.getAttribute("facetCounts"));
	}
}
