package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.HorizontalSplitPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.GWT_ID;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.GWT_Style;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.SessionData;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.AllFieldsFacetResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsService;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsServiceAsync;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SessionTimeoutException;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.util.KepiGwtUtils;

import java.util.ArrayList;

/**
 * Entry point for the results page: fetches session data, then lays out a split panel with facets
 * on the left and search history, form and material tabs on the right.
 */
public class DisplayFacetSearch implements EntryPoint {

	static final String facetHistoryDIV = "facetHistory";
	static final String FACET_INDEX_PARAMETER = "facetIndex";

	static final String ESCAPED_QUOTE = "\\\"";
	static final String EMPTY_STRING = "";
	
	
	private static final String RESULTS_PANEL_WIDTH = "1250px";
	private static final String RESULTS_PANEL_HEIGHT = "1500px";
	private static final String FACET_PANEL_PERCENTAGE_OF_RESULTS_SCREEN = "19%";


	public void onModuleLoad() {

		getSessionDataAndDisplayResults();

	}

	
	/**
	 * Asynchronous: this returns at once, and the page is rebuilt only once the server replies.
	 */
	public static void getSessionDataAndDisplayResults() {

		SearchResultsServiceAsync searchResultsService = getSearchResultService();

		AsyncCallback<Object> callBackResults = new AsyncCallback<Object>() {

			public void onFailure(Throwable exception) {

				handleException(exception);
			}

			public void onSuccess(Object result) {
				
				displayNewSearchResults((SessionData)result);
			}
		};

		// Make the call.
		try {

			// Compared with the details page, this also asks for adrPid and dateCreatedWORD.
			ArrayList<String> extraFields = new ArrayList<String>();
			extraFields.add(KepiGwtConstants.ADR_PID_FIELD);
			extraFields.add(KepiGwtConstants.DATE_CREATED_WORD_FIELD);
			extraFields.add(KepiGwtConstants.TAB_FIELD);
			extraFields.add(KepiGwtConstants.PCO_FIELD);
			extraFields.add(KepiGwtConstants.UNIQUE_SOLR_ID_FIELD);
			

			searchResultsService.getSessionData(extraFields, callBackResults);

		} catch (Exception exception) {

			handleException(exception);
		}

	}

	/**
	 * Clears the whole body and then looks up "resultsTable"; this throws if the host page lacks
	 * that element.
	 */
	private static void displayNewSearchResults(SessionData sessionData) {

		
		// Clear all elements within the body tag.
		RootPanel.get().clear();
		
		// Now set the GWT RootPanel to the element named "resultsTable"
		RootPanel resultElement = RootPanel.get(GWT_ID.RESULTS_TABLE);
		resultElement.clear();
		
		Panel resultPanel = new SimplePanel();

		HorizontalSplitPanel hsp = new HorizontalSplitPanel();
		hsp.addStyleName("gwt-HorizontalSplitPanel");
		hsp.setSize(RESULTS_PANEL_WIDTH,RESULTS_PANEL_HEIGHT);
		hsp.setSplitPosition(FACET_PANEL_PERCENTAGE_OF_RESULTS_SCREEN);

		// Dock lvp and rvp in the HSplitPanel.
		Panel lvp = new VerticalPanel();
		Panel rvp = new VerticalPanel();


		hsp.setLeftWidget(lvp);
		hsp.setRightWidget(rvp);

		resultPanel.add(hsp);
		
		// Replace the table now located in id="resultsTable" with this constructed table
		resultElement.add(resultPanel);

		// Display the search form, the search string in a label, and the search results below each tab
		displayFacetHistorySearchFormAndResults(rvp, sessionData);

		// Now display the faceted search results LHS panel
		AllFieldsFacetResults facetCounts = sessionData.getFacetResults();

		// The left facet panel is filled at once, while the right panel fills later, when the
		// history RPC returns; so the two sides can appear at different times.
		loadExpandableFacets(lvp, facetCounts);
	}
	
	private static void loadExpandableFacets(Panel facetPanel, AllFieldsFacetResults facetCounts) {
		
		if (facetCounts == null) {
			return;
		}
		
		if (facetPanel != null) {
			facetPanel.add((new FacetMgr()).loadExpandableFacetPanel(facetCounts));
		}
	}
	
	private static void removePaginInfo() {
		RootPanel htmlDIVelement = null;

		// Now clear the paging areas if they exist.
		htmlDIVelement = RootPanel.get(GWT_ID.PAGING_INFO);
		if (htmlDIVelement != null) {
			RootPanel.get(GWT_ID.PAGING_INFO).clear();
		}

		htmlDIVelement = RootPanel.get(GWT_ID.PAGING_INFO_2);
		if (htmlDIVelement != null) {
			RootPanel.get(GWT_ID.PAGING_INFO_2).clear();
		}
	}
	

	private static void removeFacetHistory() {
		RootPanel htmlDIVelement;
		// Now clear the searchHistory area if it exists. 
		htmlDIVelement = RootPanel.get(facetHistoryDIV);
		if (htmlDIVelement != null) {
			RootPanel.get(facetHistoryDIV).clear();
		}
	}
	
	
	private static void removeResultCount() {
		RootPanel htmlDIVelement;
		
		// Now clear the resultCount area if it exists. 
		htmlDIVelement = RootPanel.get(GWT_ID.RESULT_COUNT);
		if (htmlDIVelement != null) {
			RootPanel.get(GWT_ID.RESULT_COUNT).clear();
		}
	}
	
	private static void removeMaterialTabs() {
		RootPanel htmlDIVelement = null;
		
		// Now clear the materialTabsHorizontal/Vertical areas if they exist. 
		htmlDIVelement = RootPanel.get(GWT_ID.MATERIAL_TABS_HORIZONTAL);
		if (htmlDIVelement != null) {
			RootPanel.get(GWT_ID.MATERIAL_TABS_HORIZONTAL).clear();
		}
		
		htmlDIVelement = RootPanel.get(GWT_ID.MATERIAL_TABS_VERTICAL);
		if (htmlDIVelement != null) {
			RootPanel.get(GWT_ID.MATERIAL_TABS_VERTICAL).clear();
		}
	}
	
	private static void removeExpandableFacets() {
		RootPanel htmlDIVelement = null;
		
		// Now clear the expandableFacetsHorizontal/Vertical areas if they exist. 
		htmlDIVelement = RootPanel.get(GWT_ID.EXPANDABLE_FACETS_HORIZONTAL);
		if (htmlDIVelement != null) {
			RootPanel.get(GWT_ID.EXPANDABLE_FACETS_HORIZONTAL).clear();
		}
		
		htmlDIVelement = RootPanel.get(GWT_ID.EXPANDABLE_FACETS_VERTICAL);
		if (htmlDIVelement != null) {
			RootPanel.get(GWT_ID.EXPANDABLE_FACETS_VERTICAL).clear();
		}
	}
	
	
	/**
	 * Fetches the search history before adding the search form, the history label and the tabs, so
	 * these widgets are added only after the RPC succeeds.
	 */
	private static void displayFacetHistorySearchFormAndResults(final Panel resultsPanel, final SessionData sessionData) {

		// Get the current Search history
		SearchResultsServiceAsync searchResultsService = getSearchResultService();

		AsyncCallback<Object> callBackResults = new AsyncCallback<Object>() {

			public void onFailure(Throwable exception) {

				handleException(exception);
			}

			public void onSuccess(Object searchHistory) {

				// Remove the escaped quotes from the search history
				searchHistory = ((String) searchHistory).replace(ESCAPED_QUOTE, EMPTY_STRING);

				// Add the search results form
				SearchMgr.loadSearchPanel(resultsPanel, sessionData);
				
				// Add a label for the search history
				Label searchHistoryLabel = new Label(KepiGwtConstants.SEARCH_HISTORY_LABEL);
				searchHistoryLabel.setStyleName(GWT_Style.SEARCH_HISTORY_LABEL);
				Panel historyPanel = (new HorizontalPanel());
				historyPanel.add(new HTML("&nbsp;"));
				historyPanel.add(searchHistoryLabel);
				HTML searchHistoryText = new HTML();
				// The history is HTML links, with the user's text escaped by the server; the
				// non-breaking space keeps a gap after the label.
				searchHistoryText.setHTML("&nbsp;" + searchHistory);
				historyPanel.add(searchHistoryText);
			    resultsPanel.add(historyPanel);
				
				// Now display the search results tabs
				
				displayMaterialTabs(resultsPanel, sessionData);
			}
		};

		// Make the call.
		try {

			// This asks the server to reset the active tab to 0 while it builds the history.
			boolean setActiveTabToZero = true;

			searchResultsService.getFacetHistoryForGwtFromCurrentResultsInSession(setActiveTabToZero, callBackResults);

		} catch (Exception e) {

			handleException(e);
		}

	}

	
	// TODO: Is there a better place for this method
	private static SearchResultsServiceAsync getSearchResultService() {
	
		SearchResultsServiceAsync service = (SearchResultsServiceAsync) GWT.create(SearchResultsService.class);
		ServiceDefTarget target = (ServiceDefTarget) service;
		String moduleRelativeURL = "/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.servicePath;
		target.setServiceEntryPoint(moduleRelativeURL);
	
		return service;
	}



	/**
	 * Messages containing "Unable to read XmlHttpRequest.status" are dropped without notice. The
	 * check runs only when the localized message is non-null, since getMessage is used unguarded
	 * inside it.
	 */
	public static void handleException(Throwable exception, String rpcPath) {
			
		// Ignore spurious exceptions about reading XmlHttpRequest.status
		
		if (exception.getLocalizedMessage() != null) {

			if (exception.getMessage().contains(KepiGwtConstants.XmlHttpRequestUnableToReadFailureMsg)) {
				return;
			}

		}
		
		//Don't report an exception if the session has timed out. Simply load the main search page again to renegotiate session credentials
		if (SessionTimeoutException.class != exception.getClass()) {

			StringBuffer statusMsg = new StringBuffer("EXCEPTION occured:" + exception +
					" Path:" + rpcPath + "\n");
			statusMsg.append("EXCEPTION message:" + exception.getMessage() + "\n");
			statusMsg.append("EXCEPTION localized message:-" + exception.getLocalizedMessage() + "\n");

			appendToStatusBox(statusMsg.toString());
		}
		else {
			//Return to the main search page.
			Window.Location.assign("/" + KepiGwtUtils.getWebApplicationName() + "/");
		}
	}
	
	
	/**
	 * Does the same as the two-argument form, but the path in the message is always the search
	 * results service URL.
	 */
	public static void handleException(Throwable exception) {
		

		// Ignore spurious exceptions about reading XmlHttpRequest.status
		
		if (exception.getLocalizedMessage() != null) {

			if (exception.getMessage().contains(KepiGwtConstants.XmlHttpRequestUnableToReadFailureMsg)) {
				return;
			}

		}
		
		//Don't report an exception if the session has timed out. Simply load the main search page again to renegotiate session credentials
		if (SessionTimeoutException.class != exception.getClass()) {

			StringBuffer statusMsg = new StringBuffer("EXCEPTION occured:" + exception +
					" Path:" + "/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.servicePath + "\n");
			
			statusMsg.append("EXCEPTION message:" + exception.getMessage() + "\n");
			statusMsg.append("EXCEPTION localized message:-" + exception.getLocalizedMessage() + "\n");

			appendToStatusBox(statusMsg.toString());
		}
		else {
			//Return to the main search page.
			Window.Location.assign("/" + KepiGwtUtils.getWebApplicationName() + "/");
		}
	}
	
	
	private static void appendToStatusBox(final String status) {

		RootPanel htmlDIVelement = null;
		htmlDIVelement = RootPanel.get(GWT_ID.STATUS_BOX);
		if (htmlDIVelement != null) {
			RootPanel.get(GWT_ID.STATUS_BOX).add(new HTML("<pre>" + status + "</pre>"));
		}
	}


	private static void displayMaterialTabs(Panel resultsPanel, SessionData sessionData) {

		Panel materialTabsPanel = new VerticalPanel();
		// The panel returned by loadMaterialsTabPanel is the one added, which may not be the empty
		// panel passed in.
		materialTabsPanel = (new ResultsMgr()).loadMaterialsTabPanel(materialTabsPanel, sessionData);
		resultsPanel.add(materialTabsPanel);
	}
	

	protected static void clearStatusBox() {

		Panel p = RootPanel.get(GWT_ID.STATUS_BOX);
		if (p != null) {
			p.clear();
		}
	}


}
