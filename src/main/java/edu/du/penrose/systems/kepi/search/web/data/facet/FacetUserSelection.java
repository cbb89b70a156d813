/*
 * Holds one facet selection as an ordered list of field groups. addGroup appends a group, and
 * getGroup reads one by position, throwing for an index outside the list. getAllFacetGroups
 * returns the live list.
 */
package edu.du.penrose.systems.kepi.search.web.data.facet;

import java.util.ArrayList;

/**
 * This class holds the user's facet selections as groups of terms.
 * 
 * @see FacetFieldSelectionGroup
 * 
 *
 */
public class FacetUserSelection {

	ArrayList<FacetFieldSelectionGroup> myFacetSelectionGroups = null;
	
	public FacetUserSelection() {
		myFacetSelectionGroups = new ArrayList<FacetFieldSelectionGroup>();
	}
	
	
	
	
	public  ArrayList<FacetFieldSelectionGroup> getAllFacetGroups() {
		return myFacetSelectionGroups;
	}
	
	public void addGroup( FacetFieldSelectionGroup group ) {
		getAllFacetGroups().add( group );
	}

	public FacetFieldSelectionGroup getGroup( int index ) {
		return getAllFacetGroups().get( index );
	}
}
