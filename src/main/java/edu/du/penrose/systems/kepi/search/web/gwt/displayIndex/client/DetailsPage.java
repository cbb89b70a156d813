/*
 * Loads session data for a details page and shows result counts and paging links that send the
 * user back to the full results list. onModuleLoad first builds a hidden POST form in the status
 * box, then asks the search RPC service for session data. On success, ResultsMgr draws the paging
 * info with a PagingListener, whose handlers add hidden fields to that form and submit it. When
 * the submit completes, the browser moves to the view-all page. The static form and searchPanel
 * are shared state, so addForm must run before any paging click.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FormHandler;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.FormSubmitCompleteEvent;
import com.google.gwt.user.client.ui.FormSubmitEvent;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.GWT_ID;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.ClickListenerFactoryInf;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.SessionData;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsService;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsServiceAsync;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.util.KepiGwtUtils;

import java.util.ArrayList;

public class DetailsPage implements EntryPoint {

	
	static final int VIEW_ALL_TAB = 0;
	
	/**
	 * Built once when the class loads: a leading slash, the web application name, then the
	 * new-search action path.
	 */
	private static final String FORM_ACTION = "/" + KepiGwtUtils.getWebApplicationName()  + KepiGwtConstants.FORM_ACTION_NEW_PENROSE_SEARCH;
	/**
	 * Holds the hidden fields that are posted; paging clicks add their fields here so the next
	 * submit carries them.
	 */
	private static Panel searchPanel = null;

	private static FormPanel form = null;

	/**
	 * Set only by a successful getSessionData callback; it stays null until then.
	 */
	private SessionData mySessionData = null;
	
	/**
	 * Hands ResultsMgr handlers that post the chosen start row back through the shared form; only
	 * startRow is sent, and tab, facet value and row count go into no field.
	 */
	private class PagingListener implements ClickListenerFactoryInf {
		PagingListener() {
		}

		/**
		 * Returns a new click listener that submits the form for the given start row.
		 * 
		 * @return the click listener
		 */
		public ClickListener getNewClickListener(int tabNumber, String facetValue, int startRow, int numRows) {
			
			// These copies are final so the anonymous listener below can capture them.
			final int myTabNumber = tabNumber;
			final int myStartRow = startRow;
			final int myNumRows   =  numRows;
			
				return new ClickListener() {

				public void onClick(Widget sender) {
					
					// The start row becomes a posted form parameter named startRow, e.g. a link
					// for row 20 posts startRow=20.
					Hidden searchFieldName = new Hidden();
					searchFieldName.setName("startRow");
					searchFieldName.setValue(String.valueOf(myStartRow));
					searchPanel.add(searchFieldName);
					
					// Set the parameter so the next search RPC call is interpreted to be a history call so the search is not updated again
					Hidden searchFieldName2 = new Hidden();
					searchFieldName2.setName(KepiGwtConstants.GWT_RETURNING_FROM_DETAILS_PAGE);
					searchFieldName2.setValue("true");
					searchPanel.add(searchFieldName2);
					
					// The form's handler in addForm handles completion by moving to the view-all
					// page.
					form.submit();
					
				}
			};
		}
		
		/**
		 * Does the same as getNewClickListener, but for callers that register a ClickHandler.
		 */
		public ClickHandler getNewClickHandler(int tabNumber, String facetValue, int startRow, int numRows) {
			
			final int myTabNumber = tabNumber;
			final int myStartRow = startRow;
			final int myNumRows   =  numRows;
			
				return new ClickHandler() {
					public void onClick(ClickEvent event) {

					Hidden searchFieldName = new Hidden();
					searchFieldName.setName("startRow");
					searchFieldName.setValue(String.valueOf(myStartRow));
					searchPanel.add(searchFieldName);
					
					// Set the parameter so the next search RPC call is interpreted to be a history call so the search is not updated again
					Hidden searchFieldName2 = new Hidden();
					searchFieldName2.setName(KepiGwtConstants.GWT_RETURNING_FROM_DETAILS_PAGE);
					searchFieldName2.setValue("true");
					searchPanel.add(searchFieldName2);
					
					form.submit();
					
				}
			};
		}
	}
	
	
	/**
	 * Must run before any paging click, because the listeners submit the static form and add to
	 * the static searchPanel created here.
	 */
	private void addForm() {


		searchPanel = new HorizontalPanel();
		form = new FormPanel();
		

		// Hidden form field marking the submission as a search update
		Hidden searchFieldName = new Hidden();
		
		// Every submit of this form carries updateSearch=true, along with any fields a paging
		// click added.
		searchFieldName.setName("updateSearch");
		searchFieldName.setValue("true");
		
		searchPanel.add(searchFieldName);
		

		form.setAction(FORM_ACTION);
		form.setMethod(FormPanel.METHOD_POST);

		form.addFormHandler(new FormHandler() {
			public void onSubmit(FormSubmitEvent event) {

			}

			// The response body is not read; the browser loads the view-all page, which fetches
			// the updated results itself.
			public void onSubmitComplete(FormSubmitCompleteEvent event) {

				/*
				 * At this point the search response is complete. Display the results
				 */
				Window.Location.assign("/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.VIEW_ALL_PAGE_URL);
			}
		});

		// The form holds the single panel, so every hidden field added to searchPanel is inside
		// the form when it posts.
		form.add(searchPanel);

	}

	
	public void onModuleLoad() {

		
		// addForm runs first so the form exists before the status box element receives it and
		// before paging links can submit it.
		addForm();
		
		RootPanel htmlDIVelement = null;
		htmlDIVelement = RootPanel.get(GWT_ID.STATUS_BOX);
		htmlDIVelement.add(form);
		
		SearchResultsServiceAsync searchResultsService = getSearchResultService();

		AsyncCallback<Object> callBackResults = new AsyncCallback<Object>() {
			public void onFailure(Throwable exception) {

				DisplayFacetSearch.handleException(exception);
			}

			public void onSuccess(Object result) {

				try {

					// A result that is not SessionData throws here; the catch below writes its
					// message to the status box instead of drawing paging.
					mySessionData = (SessionData) result;
					
					// The paging is drawn from the active tab before that tab's current document
					// is cleared on the next line.
					ResultsMgr.displayNumResultsAndPagingInfo(mySessionData.getTabsInfoContainer(), mySessionData.getTabsInfoContainer().getActiveTab(), mySessionData
							.getFacetResults(), new PagingListener());
					
					// Clear the current document of the active tab
					mySessionData.getTabsInfoContainer().getTabInfo(mySessionData.getTabsInfoContainer().getActiveTab()).setNoCurrentDocument();

				} catch (Exception e) {

					appendToStatusBox(e.getMessage());
				}

			}
		};

		// Make the call.
		try {

			// Asks the server to include the tab, PCO and unique Solr id fields in the returned
			// session data.
			ArrayList<String> extraFields = new ArrayList<String>();
			extraFields.add(KepiGwtConstants.TAB_FIELD);
			extraFields.add(KepiGwtConstants.PCO_FIELD);
			extraFields.add(KepiGwtConstants.UNIQUE_SOLR_ID_FIELD);
			    
			searchResultsService.getSessionData(extraFields, callBackResults);

		} catch (Exception e) {

			DisplayFacetSearch.handleException(e);
		}

	}

	/**
	 * Adds the text only when the status box element is on the page; the pre element keeps the
	 * message's line breaks.
	 */
	private static void appendToStatusBox(final String status) {

		RootPanel htmlDIVelement = null;
		htmlDIVelement = RootPanel.get(GWT_ID.STATUS_BOX);
		if (htmlDIVelement != null) {
			RootPanel.get(GWT_ID.STATUS_BOX).add(new HTML("<pre>" + status + "</pre>"));
		}
	}

	// TODO: Is there a better place for this method
	public static SearchResultsServiceAsync getSearchResultService() {
	
		// Creates a new RPC proxy on each call and points it at "/" plus the web application name
		// plus the service path.
		SearchResultsServiceAsync service = (SearchResultsServiceAsync) GWT.create(SearchResultsService.class);
		ServiceDefTarget target = (ServiceDefTarget) service;
		String moduleRelativeURL = "/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.servicePath;
		target.setServiceEntryPoint(moduleRelativeURL);
	
		return service;
	}

}
