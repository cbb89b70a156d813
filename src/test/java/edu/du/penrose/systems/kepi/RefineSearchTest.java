package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The results page's forms and links to displayFacetSearchGWT.htm: facet boxes, non-digital content, history. */
public class RefineSearchTest extends SiteTestCase {

	private void refine(String... params) throws Exception {
		String[] all = new String[params.length + 4];
		System.arraycopy(new String[] { "updateSearch", "yes", "startRow", "0" }, 0, all, 0, 4);
		System.arraycopy(params, 0, all, 4, params.length);
		assertEquals("/kepi/lib-viewAll.htm", request("POST", "displayFacetSearchGWT.htm", all).getRedirectedUrl());
	}

	@Test
	public void facetBoxesNarrowAndNonDigitalContentWidens() throws Exception {
		homeSearch("collection");
		assertEquals(24, documentsFound());
		refine("subject:Mining", "on");
		assertEquals(8, documentsFound());
		refine("displayOfflineContent", "on");
		assertEquals(10, documentsFound());
	}

	@Test
	public void historyLinkGoesBackToTheSearchBeforeALaterRefinement() throws Exception {
		homeSearch("collection");
		refine("subject:Mining", "on");
		refine("subject:Music", "on");
		assertEquals(4, documentsFound());

		assertEquals("/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.DisplayFacetSearch/viewAll.jsp",
				request("GET", "displayFacetSearchGWT.htm", "setActiveTabToZero", "0", "updateSearch", "yes", "facetIndex", "1", "startRow", "0").getForwardedUrl());
		assertEquals(8, documentsFound());
	}

	@Test
	public void facetLinkWithAColonInItsValue() throws Exception {
		homeSearch("collection");
		request("GET", "displayFacetSearchGWT.htm", "facetSelection", "adrPid:\"codu:1001\"");
		assertEquals(1, documentsFound());
	}
}
