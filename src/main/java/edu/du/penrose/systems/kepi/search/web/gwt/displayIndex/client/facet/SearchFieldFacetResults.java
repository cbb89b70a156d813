/*
 * Holds one field's name, display label and list of FacetResultAndCount entries. setFacetCounts
 * sets all three together, and the other accessors read the list it supplied.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Iterator;
import java.util.List;

public class SearchFieldFacetResults implements IsSerializable{
	private String fieldName = null;
	private String fieldLabel = null;
	private List<FacetResultAndCount> facetCounts = null;
	/**
	 * Copies the whole list to an array on every call, so indexed access costs time in proportion
	 * to the list length. An index outside 0 to size-1 throws an array index exception.
	 */
	public FacetResultAndCount getFacetCount(int index) {return (FacetResultAndCount) facetCounts.toArray()[index];}
	/**
	 * Gives the same number as getNumberOfFacetsForField, but the array copy makes it slower.
	 */
	public int getTotalFacetCounts() {return facetCounts.toArray().length;}
	public int getNumberOfFacetsForField(){return facetCounts.size();}
	public String getFieldName() {return fieldName;}
	public String getFieldLabel() {return fieldLabel;}
	private List<FacetResultAndCount> getFacetCounts() {return facetCounts;}
	public Iterator<FacetResultAndCount> getFacetCountIterator(){return facetCounts.iterator();}
	/**
	 * The list is stored as given, so changes the caller makes to it later show through this
	 * object.
	 */
	public void setFacetCounts(String  fieldName, String fieldLabel, List<FacetResultAndCount> facetCounts) {
		this.fieldName = fieldName;
		this.fieldLabel = fieldLabel;
		this.facetCounts = facetCounts;
	}
}
