/*
 * Bundles one primary search field with any number of secondary fields so they can be searched
 * together. The constructor and addSecondarySolrSearchField each record a field's name and label
 * in a shared map, which getLabelForField reads. getSearchTypeForField checks the primary first,
 * then the secondaries in the order they were added. Only the primary's value decides whether the
 * group holds search data.
 */
package edu.du.penrose.systems.kepi.search.web.data.solrField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CompoundSolrSearchField {

	private PrimarySolrSearchFieldInf myPrimarySearchField = null;
	private ArrayList<SecondarySolrSearchFieldInf> mySecondayFields = null;
	/**
	 * Maps a field name to its label; a later field with the same name replaces the earlier label.
	 */
	private Map<String, String> fieldNameLabelMap = null; 
	
	CompoundSolrSearchField( PrimarySolrSearchFieldInf primarySearchField ) {
		myPrimarySearchField = primarySearchField;
		mySecondayFields = new ArrayList<SecondarySolrSearchFieldInf>();
		fieldNameLabelMap = new HashMap<String, String>();
		fieldNameLabelMap.put(primarySearchField.getFieldName(), primarySearchField.getFieldLabel());
	}
	
	/**
	 * Returns null for a name that no field in this group has.
	 */
	public String getLabelForField(String fieldName) {
		String label = fieldNameLabelMap.get(fieldName);
		return label;
	}

	public boolean isHaveSearchData() {
		boolean haveData = false;
		if ((getPrimarySearchField().getFieldValueCleanTextForDisplay() != null) 
					&& (getPrimarySearchField().getFieldValueCleanTextForDisplay().length() > 0)) {
			haveData = true;
		}
		return haveData;
	}

	
	/**
	 * Returns this so calls can be chained while building the group.
	 */
	public CompoundSolrSearchField addSecondarySolrSearchField(SecondarySolrSearchFieldInf searchField) {
		mySecondayFields.add(searchField);
		fieldNameLabelMap.put(searchField.getFieldName(), searchField.getFieldLabel());
		return this;
	}
	

	public PrimarySolrSearchFieldInf getPrimarySearchField() {
		return myPrimarySearchField;
	}

	public ArrayList<SecondarySolrSearchFieldInf> getSecondarySearchFields() {
		return mySecondayFields;
	}
	
	public String[] getAllSearchFieldNames(){
		// Puts the primary name at index 0 and the secondaries after it in the order added; with
		// two secondaries the array has length 3.
		String[] result = new String[ getSecondarySearchFields().size() + 1 ];
		
		result[0] = getPrimarySearchField().getFieldName();
		for (int i=1; i< (getSecondarySearchFields().size()+1); i++) {
			result[i] = getSecondarySearchFields().get(i-1).getFieldName();
		}
		return result;
	}
	
	public Set<String> getAllSearchFieldNamesInSet(){
		// Holds the same names as getAllSearchFieldNames but in no order, and a name shared by two
		// fields appears only once.
		Set<String> nameSet = new HashSet<String> ();
		
		nameSet.add(getPrimarySearchField().getFieldName());
		for (int i=1; i< (getSecondarySearchFields().size()+1); i++) {
			nameSet.add(getSecondarySearchFields().get(i-1).getFieldName());
		}
		return nameSet;
	}

	/**
	 * If the fieldname is not in the object null is returned.
	 * @param fieldName
	 * @return
	 */
	
	public SolrSearchField.SearchType getSearchTypeForField(String fieldName) {
		if (myPrimarySearchField.getFieldName().equals(fieldName)) {
			return myPrimarySearchField.getSearchType();
		}
		for(int i=0; i< mySecondayFields.size(); i++) {
			if (mySecondayFields.get(i).getFieldName().equals(fieldName)) {
				return mySecondayFields.get(i).getSearchType();
			}
		}
		return null;
	}
	
}
