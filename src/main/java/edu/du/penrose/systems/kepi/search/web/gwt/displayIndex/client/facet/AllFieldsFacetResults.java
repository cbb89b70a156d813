/*
 * Collects the facet counts of every faceted field, keyed by field name, for transfer over GWT
 * RPC.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AllFieldsFacetResults implements IsSerializable{
	private Map<String, SearchFieldFacetResults> facetResultMap = null;
	
	public AllFieldsFacetResults(){
		// A LinkedHashMap keeps field names in insertion order, so getFacetFieldNames iterates
		// fields in the order they were added.
		facetResultMap = new LinkedHashMap<String, SearchFieldFacetResults>();
	}

	public SearchFieldFacetResults getFacetCountsForField(String facetFieldName){
		return facetResultMap.get(facetFieldName);
	}
	
	public void addFacetCounts(SearchFieldFacetResults facetCount){
		// The key comes from facetCount.getFieldName(), so adding a second result for the same
		// field replaces the first one and keeps its original position.
		facetResultMap.put(facetCount.getFieldName(), facetCount);
	}
	
	/**
	 * Returns the map's live key view; removing a name through it also removes that field's
	 * counts.
	 */
	public Set<String> getFacetFieldNames(){
		return facetResultMap.keySet();
	}
	
}
