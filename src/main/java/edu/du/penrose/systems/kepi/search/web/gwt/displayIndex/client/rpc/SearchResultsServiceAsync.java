/*
 * Asynchronous interface that GWT pairs with SearchResultsService. Each method has the same
 * parameters as its synchronous twin plus a trailing AsyncCallback, returns void, and delivers its
 * result through the callback.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfoContainer;

import java.util.ArrayList;

public interface SearchResultsServiceAsync {
	
	/**
	 * The callback is the raw AsyncCallback type, so the compiler does not check the result type;
	 * onSuccess receives the type its SearchResultsService counterpart returns, here a String.
	 */
	void getCurrentSearchQueryForDisplayFromCurrentResultsInSession(AsyncCallback callback) throws Exception;
	void getFacetHistoryForGwtFromCurrentResultsInSession(boolean includeSelectedFacetLink, AsyncCallback callback) throws Exception;
	void getDisplayableResultFieldsAndValuesFromCurrentResultsInSession(int resultIndex, AsyncCallback callback) throws Exception;	
	void getFieldsFromCurrentResultsInSession(int resultIndex, ArrayList<String> fieldNames, AsyncCallback callback) throws Exception;
	void getAllResultFieldsAndValuesFromCurrentResultsInSession(int resultIndex, AsyncCallback callback) throws Exception;
	void getSingleFieldFromCurrentResultsInSession(int resultIndex, String fieldName, AsyncCallback callback) throws Exception;
	
	/**
	 * The callback receives the SessionData returned by the synchronous version of this call.
	 */
	void performFacetSearchAndStoreResultsInSession(ArrayList<String> facetFilters, 
					String facetFieldName, String facetValue,  
					Integer startRow, Integer numRows,	boolean keepCurrentDocument, AsyncCallback callback) throws Exception;
	
	void performSearchAfterClearCurrentDocumentAndStoreResultsInSession(ArrayList<String> facetFilters, 
			Integer startRow, Integer numRows, AsyncCallback callback) throws Exception;
	
	void performNewSearchAndStoreResultsInSession(String query, ArrayList<String> facetFilters,  
		    		String sortField,String sortOrder,String defaultSearchField, boolean stemmingOn, AsyncCallback callback) throws Exception;  		
	
	void getSessionData( ArrayList<String>queryPanelTabs, AsyncCallback callback) throws Exception;	
	
	/**
	 * The synchronous counterpart returns void, so the callback's success value carries no data.
	 */
	void storeTabInfoToSesssion(TabInfoContainer tabInfoContainer, AsyncCallback callback) throws Exception;
	
	void clearTabInfoAndGetSessionData( ArrayList<String> queryPanelTabs, AsyncCallback callback) throws Exception;
	}
