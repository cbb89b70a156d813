/*
 * Calls SearchResultsService as the results page does, after a home search for "collection" that
 * finds 24 documents. A setup step binds a request carrying the test's session to the current
 * thread, so the service sees that search's results, then gets the service bean from the servlet's
 * context. The tests check pages of 20 rows, facets, history links, single fields, tab searches
 * and the tab state stored back to the session.
 */
package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.SessionData;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfo;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfoContainer;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** The search-results RPC service's calls as the results page makes them, after a home search. */
public class ResultsServiceTest extends SiteTestCase {

	/**
	 * Extra fields the results page asks for with each document. WhatsNewTest reuses them, and a
	 * new ArrayList is built so that each call gets a list it can change.
	 */
	static final ArrayList<String> EXTRA_FIELDS = new ArrayList<String>(Arrays.asList("adrPid", "dateCreatedWORD", "typeOfResource", "pcoLocation", "id"));

	SearchResultsService service;

	/**
	 * JUnit 4 runs SiteTestCase's newSession first, so the session exists here before the search
	 * fills it.
	 */
	@Before
	public void searchAndJoinService() throws Exception {
		homeSearch("collection");
		MockHttpServletRequest rpcRequest = new MockHttpServletRequest("POST", "/kepi/myRPCServicesURL/searchResultsService");
		rpcRequest.setSession(session);
		// Binds the request to this thread, so the service finds the session through
		// RequestContextHolder.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(rpcRequest));
		service = (SearchResultsService) servlet.getWebApplicationContext().getBean("searchResultsService");
	}

	@Test
	public void resultsPageGetsFirstPageFacetsHistoryAndAbstract() throws Exception {
		SessionData data = service.getSessionData(EXTRA_FIELDS);
		assertEquals(24, data.getTotalNumberOfDocumentsFound());
		// The first page holds 20 of the 24 documents.
		assertEquals(20, data.getSearchResultData().size());
		// sorted by beginDate, newest first
		assertEquals("Theater agriculture record 29", data.getSearchResultData().get(0).getField("title").getFieldValue());
		// Four resource types occur among the 24 documents.
		assertEquals(4, data.getFacetResults().getFacetCountsForField("typeOfResource").getNumberOfFacetsForField());
		assertNotNull(data.getFacetResults().getFacetCountsForField("subject"));

		// History entry 0 links back to the home search itself.
		assertTrue(service.getFacetHistoryForGwtFromCurrentResultsInSession(true).contains(
				"<a href=\"/kepi/displayFacetSearchGWT.htm?setActiveTabToZero=0&updateSearch=yes&facetIndex=0&startRow=0\">"));
		assertTrue(service.getFieldsFromCurrentResultsInSession(0, new ArrayList<String>(Arrays.asList("abstract"))).get(0)
				.getFieldValue().startsWith("About the theater and agriculture"));
	}

	@Test
	public void tabsAndPagesSearchTheirOwnDocumentsAndTheTabStateIsKept() throws Exception {
		// The arguments are the extra fields, the facet field, the facet value "text", the start
		// row 0 and 20 rows. Only the 6 text documents come back.
		SessionData textTab = service.performFacetSearchAndStoreResultsInSession(EXTRA_FIELDS, "typeOfResource", "text", 0, 20, true);
		assertEquals(6, textTab.getTotalNumberOfDocumentsFound());
		for (int i = 0; i < 6; i++) {
			assertEquals("text", textTab.getSearchResultData().get(i).getField("typeOfResource").getFieldValue());
		}
		// A null facet value searches every document. From row 20, 4 of the 24 remain.
		SessionData allPage2 = service.performFacetSearchAndStoreResultsInSession(EXTRA_FIELDS, "typeOfResource", null, 20, 20, true);
		assertEquals(4, allPage2.getSearchResultData().size());

		TabInfoContainer tabs = new TabInfoContainer().addTabInfo(new TabInfo().setLabel("All")).addTabInfo(new TabInfo().setLabel("Document"));
		// The Document tab keeps start row 20 while it is the active tab.
		tabs.getTabInfo(1).setStartRow(20);
		tabs.setActiveTab(1);
		service.storeTabInfoToSesssion(tabs);
		// The stored container comes back through getSessionData with its start row unchanged.
		assertEquals(20, service.getSessionData(EXTRA_FIELDS).getTabsInfoContainer().getTabInfo(1).getStartRow());
	}

	@Test
	public void allFieldsOfADocumentAndNoneBeyondThePage() throws Exception {
		// Document 1 of the page is read by index. Index 20 lies past the 20-row page and gives an
		// empty set of fields rather than an exception.
		assertEquals("Mine architecture record 28", service.getAllResultFieldsAndValuesFromCurrentResultsInSession(1).getField("title").getFieldValue());
		assertTrue(service.getAllResultFieldsAndValuesFromCurrentResultsInSession(20).getEntrySet().isEmpty());
	}
}
