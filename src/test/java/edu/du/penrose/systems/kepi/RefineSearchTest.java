/*
 * Posts to the same action that the results page's facet and non-digital content forms use, with
 * that action's query parameters folded into the form. It also follows history and facet links to
 * displayFacetSearchGWT.htm. Every test starts from a home search for "collection" and checks the
 * results count in the session after each step, so the steps build on one another.
 */
package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfo;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfoContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The results page's forms and links to displayFacetSearchGWT.htm: facet boxes, non-digital content, history. */
public class RefineSearchTest extends SiteTestCase {

	/** Posts to the action of the facet tree's and the non-digital content box's forms, whose query adds parameters. */
	private void refine(String... params) throws Exception {
		// substring(1) drops the leading slash, because request adds "/kepi/". Splitting on "?"
		// separates the page from its query. Each name=value pair then becomes two entries,
		// matching request's alternating name, value arguments.
		String[] action = KepiGwtConstants.FORM_ACTION_UPDATE_PENROSE_SEARCH.substring(1).split("\\?");
		List<String> all = new ArrayList<String>();
		for (String pair : action[1].split("&")) {
			all.addAll(Arrays.asList(pair.split("=")));
		}
		all.addAll(Arrays.asList(params));
		assertEquals("/kepi/lib-viewAll.htm", request("POST", action[0], all.toArray(new String[0])).getRedirectedUrl());
	}

	@Test
	public void facetBoxesNarrowAndNonDigitalContentWidens() throws Exception {
		homeSearch("collection");
		assertEquals(24, documentsFound());
		// Ticking the subject Mining facet box narrows the 24 results to the 8 digital documents
		// with that subject.
		refine("subject:Mining", "on");
		assertEquals(8, documentsFound());
		// Adding non-digital content brings in the other 2 Mining documents: 8 + 2 = 10.
		refine("displayOfflineContent", "on");
		assertEquals(10, documentsFound());
	}

	@Test
	public void refineAfterChoosingATabGoesBackToAllSoTheResultsPageDoesNotSearchThatTab() throws Exception {
		homeSearch("collection");
		// The Cartographic tab is active at index 1. The same container object is later checked to
		// see the controller reset it to index 0.
		TabInfoContainer tabs = new TabInfoContainer().addTabInfo(new TabInfo().setLabel("All")).addTabInfo(new TabInfo().setLabel("Cartographic"));
		tabs.setActiveTab(1);
		session.setAttribute(KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE, tabs);
		refine("subject:Mining", "on");
		assertEquals(0, tabs.getActiveTab());
		assertEquals(8, documentsFound());
	}

	@Test
	public void historyLinkGoesBackToTheSearchBeforeALaterRefinement() throws Exception {
		homeSearch("collection");
		refine("subject:Mining", "on");
		// A second box narrows to documents with both subjects.
		refine("subject:Music", "on");
		assertEquals(4, documentsFound());

		// History link 1 points to the search as it stood after the first refinement. It restores
		// the 8 Mining results and drops the Music one.
		assertEquals("/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.DisplayFacetSearch/viewAll.jsp",
				request("GET", "displayFacetSearchGWT.htm", "setActiveTabToZero", "0", "updateSearch", "yes", "facetIndex", "1", "startRow", "0").getForwardedUrl());
		assertEquals(8, documentsFound());
	}

	@Test
	public void facetLinkWithAColonInItsValue() throws Exception {
		homeSearch("collection");
		// The quoted facet value contains a colon of its own and must still match one document.
		request("GET", "displayFacetSearchGWT.htm", "facetSelection", "adrPid:\"codu:1001\"");
		assertEquals(1, documentsFound());
	}
}
