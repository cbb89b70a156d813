package edu.du.penrose.systems.kepi.search.web.data.facet;

import edu.du.penrose.systems.kepi.search.web.data.SearchTerm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A last-in, first-out stack of facet selections, where each push is one user action that can be
 * undone by popping it.
 */
public class FacetUserSelectionStack {
		
	final static String EMPTY_STRING = "";
	
	ArrayList<FacetUserSelection>  facetSelectionStack = null;
	
	private ArrayList<FacetUserSelection> getMyStack() {
		return facetSelectionStack;
	}
	
	public FacetUserSelectionStack() {
		facetSelectionStack = new ArrayList<FacetUserSelection> ();
	}
	
	public  ArrayList<FacetUserSelection> getAllFacetSelections() {
		return facetSelectionStack;
	}
	
	public void pushFacetSelection( FacetUserSelection facetSelection ) {
		getMyStack().add( facetSelection );
	}

	/**
	 * Popping an empty stack never fails; it returns a fresh empty selection and leaves the stack
	 * unchanged.
	 */
	public FacetUserSelection popFacetSelection(){
		if (getMyStack().size() == 0 ) {
			return new FacetUserSelection();
		} 
		FacetUserSelection top =  getMyStack().remove( getMyStack().size()-1 );
		return top;
	}
	
	/**
	 * The count is capped at the stack size, so asking for more than are held just empties the
	 * stack. A zero or negative count removes nothing.
	 */
	public void popFacetSelections( int numberToRemove ) {
		if ( numberToRemove > getMyStack().size()) {
			numberToRemove = getMyStack().size();
		}
		for(int i=0; i< numberToRemove; i++) {
			popFacetSelection();
		}
	}
	
	public int getSize() {
		return getMyStack().size();
	}

	/**
	 * Add a single search term to the user's facet selections, pushed as a new selection holding one group.
	 * @param fieldName From the spring configured fields.
	 * @param searchString Maybe a single word, phrase or a date. 
	 */
	public void addFacetSelectionTerm(String fieldName, String searchString) {
		// Uses an empty label when none is given.
		addFacetSelectionTerm(fieldName, searchString, EMPTY_STRING);
	}
	
	public void addFacetSelectionTerm(String fieldName, String searchString, String fieldLabel) {
		SearchTerm searchTerm = new SearchTerm(fieldName, searchString, fieldLabel);
		FacetFieldSelectionGroup selectionGroup = new FacetFieldSelectionGroup(searchTerm);
		FacetUserSelection allFacetSelections = new FacetUserSelection();
		allFacetSelections.addGroup(selectionGroup);
		this.pushFacetSelection(allFacetSelections);
	}
	
	public void addFacetSelectionTerm(SearchTerm searchTerm) {
		FacetFieldSelectionGroup selectionGroup = new FacetFieldSelectionGroup(searchTerm);
		addFacetSelectionGroup(selectionGroup);
	} 
	
	public void addFacetSelectionGroup(FacetFieldSelectionGroup selectionGroup) {
		FacetUserSelection allFacetSelections = new FacetUserSelection();
		allFacetSelections.addGroup(selectionGroup);
		this.pushFacetSelection(allFacetSelections);
	}
	
	
	/**
	 * Groups the search terms by field name, one group per field, and pushes all groups as a single facet selection.
	 * @param facetSelectionTerms
	 */
	public void addFacetSelectionTerms(ArrayList<SearchTerm> facetSelectionTerms) {
		//first we have to sort the terms according to field name.
		FacetUserSelection allFacetSelections = new FacetUserSelection();
		
		// A HashMap is used, so the order of the resulting groups is not the order of the input
		// terms. A null field name is allowed as a key and forms its own group.
		Map<String, ArrayList<SearchTerm>> sortMap = new HashMap<String, ArrayList<SearchTerm>>();
		for(int i=0; i< facetSelectionTerms.size(); i++) {
			ArrayList<SearchTerm> fieldValues = sortMap.get(facetSelectionTerms.get(i).getFieldName());
			if (fieldValues == null) {
				ArrayList<SearchTerm> groupTerms = new ArrayList<SearchTerm> ();
				groupTerms.add(facetSelectionTerms.get(i));
				sortMap.put(facetSelectionTerms.get(i).getFieldName(), groupTerms);
			} else {
				fieldValues.add(facetSelectionTerms.get(i));
			}
		}
		
		Iterator<Map.Entry<String, ArrayList<SearchTerm>>> allTermsIterator =
			sortMap.entrySet().iterator();
		while (allTermsIterator.hasNext()) {
			allFacetSelections.addGroup(new FacetFieldSelectionGroup(allTermsIterator.next().getValue()));
		}
		
		// An empty input list still pushes a selection, one with no groups.
		this.pushFacetSelection(allFacetSelections);

	}

}
