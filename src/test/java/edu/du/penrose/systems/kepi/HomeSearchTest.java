/*
 * Posts new faceted searches the way the home page's box does, using SiteTestCase.homeSearch, and
 * checks the redirect or forward and the results count left in the session.
 */
package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.Test;

/** New faceted searches, posted to newPenroseSearch.htm as the home page's box does. */
public class HomeSearchTest extends SiteTestCase {

	@Test
	public void homeBoxSearchLandsOnResultsWithResultsInSession() throws Exception {
		assertEquals("/WEB-INF/jsp/lib-basicSearch.jsp", request("GET", "lib-basicSearch.htm").getForwardedUrl());

		assertEquals("/kepi/lib-viewAll.htm", homeSearch("mining").getRedirectedUrl());
		// ten documents have the subject Mining, eight of them digital (adrPid codu:)
		assertEquals(8, documentsFound());
		// A successful search also stores facet counts beside the results.
		assertNotNull(session.getAttribute("facetCounts"));
	}

	@Test
	public void emptySearchIsRefusedWithMessage() throws Exception {
		// An empty search forwards back to the form with one validation error instead of
		// redirecting.
		assertEquals("/WEB-INF/jsp/newPenroseSearch.jsp", homeSearch("").getForwardedUrl());
		assertEquals(Arrays.asList("form.newFacetSearch.emptyString"), errorCodes());
	}

	@Test
	public void quotedAndAccentedWordsAreSearched() throws Exception {
		// Quotes around a word don't change its hits (8, as unquoted). An accented word is
		// searched without error and finds nothing.
		assertEquals("/kepi/lib-viewAll.htm", homeSearch("\"mining\"").getRedirectedUrl());
		assertEquals(8, documentsFound());
		assertEquals("/kepi/lib-viewAll.htm", homeSearch("\u00e9cole").getRedirectedUrl());
		assertEquals(0, documentsFound());
	}
}
