/*
 * Carries one search session's client state across GWT RPC: the result rows, the tab layout, the
 * facet counts, an offline-content display flag and the total hit count. The SearchResultsService
 * search and session methods return it. Each field is a plain value set and read through its
 * accessor pair, and no method cross-checks one field against another.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data;

import com.google.gwt.user.client.rpc.IsSerializable;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.SearchResultsMapForRPC;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.AllFieldsFacetResults;

import java.util.ArrayList;

public class SessionData implements  IsSerializable {
	/**
	 * Holds the fetched result maps, one SearchResultsMapForRPC per row; null until
	 * setSearchResultData is called.
	 */
	ArrayList <SearchResultsMapForRPC> searchResultData 	= null;
	TabInfoContainer tabInfo								= null;
	AllFieldsFacetResults facetResults						= null;
	boolean displayOfflineContent							= false;
	/**
	 * Hit count for the whole search, which may exceed the number of rows held in
	 * searchResultData.
	 */
	int totalNumberOfDocumentsFound							= 0;
	
	public int getTotalNumberOfDocumentsFound() {
		return totalNumberOfDocumentsFound;
	}
	public void setTotalNumberOfDocumentsFound(int totalNumberOfDocumentsFound) {
		this.totalNumberOfDocumentsFound = totalNumberOfDocumentsFound;
	}
	public ArrayList<SearchResultsMapForRPC> getSearchResultData() {
		return searchResultData;
	}
	public void setSearchResultData(ArrayList<SearchResultsMapForRPC> searchResultData) {
		this.searchResultData = searchResultData;
	}
	public AllFieldsFacetResults getFacetResults() {
		return facetResults;
	}
	public void setFacetResults(AllFieldsFacetResults facetResults) {
		this.facetResults = facetResults;
	}
	/**
	 * The getter and setter names differ, getTabsInfoContainer against setTabInfo, but both use
	 * the same tabInfo field.
	 */
	public TabInfoContainer getTabsInfoContainer() {
		return tabInfo;
	}
	public void setTabInfo(TabInfoContainer tabInfo) {
		this.tabInfo = tabInfo;
	}
	public boolean isDisplayOfflineContent() {
		return displayOfflineContent;
	}
	public void setDisplayOfflineContent(boolean displayOfflineContent) {
		this.displayOfflineContent = displayOfflineContent;
	}
}
