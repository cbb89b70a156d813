/*
 * Declares the GWT RPC calls the display client makes for searches and for results kept in the
 * server session. The result-reading calls take a resultIndex and return display maps or single
 * fields. The search calls return SessionData, bundling result rows, tab state and facet counts,
 * so the client can redraw everything from one reply. storeTabInfoToSesssion sends the client's
 * TabInfoContainer back to the server. Every method declares Exception, so any server failure
 * reaches the client's onFailure callback.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc;

import com.google.gwt.user.client.rpc.RemoteService;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.SearchResultFieldForRPC;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.SearchResultsMapForRPC;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.SessionData;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfoContainer;

import java.util.ArrayList;

public interface SearchResultsService extends RemoteService {
	
	public String 						getCurrentSearchQueryForDisplayFromCurrentResultsInSession() throws Exception;
	public String 						getFacetHistoryForGwtFromCurrentResultsInSession(boolean includeSelectedFacetLink) throws Exception;
	public SearchResultsMapForRPC 		getDisplayableResultFieldsAndValuesFromCurrentResultsInSession(int resultIndex) throws Exception;	
	/**
	 * Takes a list of field names and returns an ArrayList of field objects, so several fields for
	 * one result come back in a single round trip.
	 */
	public ArrayList<SearchResultFieldForRPC>	getFieldsFromCurrentResultsInSession(int resultIndex, ArrayList<String> fieldNames) throws Exception;
	public SearchResultsMapForRPC 		getAllResultFieldsAndValuesFromCurrentResultsInSession(int resultIndex) throws Exception;
	public SearchResultFieldForRPC  	getSingleFieldFromCurrentResultsInSession(int resultIndex, String fieldName) throws Exception;
	
	/**
	 * Takes paging as boxed Integers together with a keepCurrentDocument flag; the reply replaces
	 * the client's SessionData.
	 */
	public SessionData performFacetSearchAndStoreResultsInSession(ArrayList<String> facetFilters, 
					String facetFieldName, String facetValue,  
					Integer startRow, Integer numRows,	boolean keepCurrentDocument) throws Exception;
	
	public SessionData performSearchAfterClearCurrentDocumentAndStoreResultsInSession(ArrayList<String> facetFilters, 
			Integer startRow, Integer numRows) throws Exception;
	
	public SessionData performNewSearchAndStoreResultsInSession(String query, ArrayList<String> facetFilters,  
		    		String sortField,String sortOrder,String defaultSearchField, boolean stemmingOn) throws Exception;  		
	
	/**
	 * Takes the query panel's tab labels as a list of strings and returns the SessionData for
	 * them.
	 */
	public SessionData getSessionData( ArrayList<String>queryPanelTabs) throws Exception;	
	
	public void storeTabInfoToSesssion(  TabInfoContainer tabInfoContainer) throws Exception;
	
	/**
	 * Takes the same tab-label list as getSessionData and also returns a SessionData.
	 */
	public SessionData clearTabInfoAndGetSessionData( ArrayList<String> queryPanelTabs) throws Exception;
	}
