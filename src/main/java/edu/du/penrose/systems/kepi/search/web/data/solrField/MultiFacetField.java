/*
 * Gathers several facet fields under one facet label and a facet menu flag, with lookups by exact
 * field name.
 */
package edu.du.penrose.systems.kepi.search.web.data.solrField;

import java.util.ArrayList;
import java.util.Map;

public class MultiFacetField {
	private Map<String, ArrayList> myMultiFacetMap = null;
	private ArrayList<SolrFacetFieldInf> myFacetFields = null;
	private String facetLabel = null;
	/**
	 * Starts as true, so the group shows on the facet menu unless it is switched off.
	 */
	private boolean onFacetMenu = true;

	public boolean isOnFacetMenu() {
		return onFacetMenu;
	}

	public void setOnFacetMenu(boolean onFacetMenu) {
		this.onFacetMenu = onFacetMenu;
	}

	public MultiFacetField() {
		myFacetFields = new ArrayList<SolrFacetFieldInf>();
	}

	public String getFacetLabel() {
		return facetLabel;
	}

	public ArrayList<SolrFacetFieldInf> getFacetFields() {
		return myFacetFields;
	}
	
	/**
	 * The first field added supplies the label and later additions leave it alone, though
	 * setFacetLabel can still replace it.
	 */
	public void addNewFacetField( SolrFacetFieldInf facetField ) {
		if (myFacetFields.size() == 0) {
			setFacetLabel( facetField.getFieldLabel() );
		}
		myFacetFields.add( facetField );
	}

	public void setFacetLabel(String facetLabel) {
		this.facetLabel = facetLabel;
	}
	
	/**
	 * Scans the fields in order with an exact, case-sensitive match. getFacetField uses the same
	 * test and returns the first matching field, or null.
	 */
	public boolean containsField(String fieldName) {
		ArrayList<SolrFacetFieldInf> allFieldnames = getFacetFields();
		for (int i=0; i<allFieldnames.size(); i++) {
			if ( allFieldnames.get(i).getFieldName().equals(fieldName)){
				return true;
			}
		}
		return false;
	}
	
	public SolrFacetFieldInf getFacetField(String fieldName) {
		ArrayList<SolrFacetFieldInf> facetFields = getFacetFields();
		for (int i=0; i<facetFields.size(); i++) {
			if (facetFields.get(i).getFieldName().equals(fieldName)){
				return facetFields.get(i);
			}
		}
		return null;
	}

}
