/*
 * Drives the advanced search form of newPenroseSearch.htm through SiteTestCase's request helper,
 * with one shared session for the whole test. Each search is posted and must redirect to the
 * results page, and each check reads the results the controller left in the session. The order
 * matters: the final Clear post is checked on the command object the controller put on that
 * request, not on the session's results.
 */
package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;

import edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;

import org.junit.Test;

/** The advanced search form of newPenroseSearch.htm. */
public class AdvancedSearchTest extends SiteTestCase {

	/**
	 * Puts the pair currentFacetField = "Subjects and Resource" ahead of the caller's name, value
	 * pairs, so every search names the same facet field. The assertion expects a redirect, so a
	 * search the validator refuses fails here, since it forwards back to the form instead.
	 */
	private void search(String... params) throws Exception {
		String[] all = new String[params.length + 2];
		System.arraycopy(new String[] { "currentFacetField", "Subjects and Resource" }, 0, all, 0, 2);
		System.arraycopy(params, 0, all, 2, params.length);
		assertEquals("/kepi/lib-viewAll.htm", request("POST", "newPenroseSearch.htm", all).getRedirectedUrl());
	}

	/**
	 * Reads document 0 of the results that the last search stored in the session.
	 */
	private String firstTitle() throws Exception {
		return ((SolrSearchResults) session.getAttribute("solrSearchResults")).getSolrDocumentDescription(0).getPrimaryField("title").getFieldValue();
	}

	@Test
	public void wordInAFieldYearSpanExactDateSortAndClear() throws Exception {
		assertEquals("/WEB-INF/jsp/newPenroseSearch.jsp", request("GET", "newPenroseSearch.htm").getForwardedUrl());

		search("startFacetSearchFieldName", "title", "startFacetSearchFieldValue", "mountain", "sortField", "beginDate", "sortOrder", "asc");
		assertEquals(3, documentsFound());
		assertEquals("Mountain mining record 1", firstTitle());

		// The text is empty, but a span of years is given, which the validator accepts (see
		// NewFacetSearchFieldValidatorTest). Sorting on endDate descending decides which of the 10
		// hits comes first.
		search("startFacetSearchFieldName", "all", "startFacetSearchFieldValue", "", "beginDate", "1900", "endDate", "1950",
				"sortField", "endDate", "sortOrder", "desc");
		assertEquals(10, documentsFound());
		assertEquals("Ranch agriculture record 17", firstTitle());

		search("startFacetSearchFieldName", "all", "startFacetSearchFieldValue", "", "dateCreated", "1904");
		assertEquals(1, documentsFound());
		assertEquals("Bridge history record 6", firstTitle());
		// the second of the configured date patterns, year first
		search("startFacetSearchFieldName", "all", "startFacetSearchFieldValue", "", "dateCreated", "1904-06-01");
		assertEquals(1, documentsFound());
		assertEquals("Bridge history record 6", firstTitle());

		// Clear forwards back to the form rather than searching. The command shows the posted
		// begin year emptied, and the sort order "desc" although "asc" was posted.
		assertEquals("/WEB-INF/jsp/newPenroseSearch.jsp", request("POST", "newPenroseSearch.htm", "updateSearch", "yes", "beginDate", "1900",
				"endDate", "1950", "sortOrder", "asc", "Clear", "Clear").getForwardedUrl());
		SolrSearchCmd cleared = (SolrSearchCmd) lastRequest.getAttribute("command");
		assertEquals("", cleared.getDateSpanSearchFields().getBeginDateField().getFieldValue());
		assertEquals("desc", cleared.getSortOrder());
	}
}
