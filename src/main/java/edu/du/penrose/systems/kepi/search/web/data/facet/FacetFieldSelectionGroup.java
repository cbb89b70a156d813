package edu.du.penrose.systems.kepi.search.web.data.facet;

import edu.du.penrose.systems.kepi.search.web.data.SearchTerm;

import java.util.ArrayList;

/**
 * This class is used to organise search field terms into groups indexed by the solr field name.
 * 
 * @see FacetUserSelection
 *
 */
public class FacetFieldSelectionGroup {
	
 public static enum BoolenOperator { OR, AND };
	
	private String fieldName = null;
	private ArrayList<SearchTerm> myTerms = null;
	/**
	 * Terms within the group are combined with OR unless changed.
	 */
	private BoolenOperator groupLogicalOperator = BoolenOperator.OR;
	
	@SuppressWarnings("unused")
	private FacetFieldSelectionGroup() {
	}

	/**
	 * The list is kept by reference, not copied, so later changes by the caller show up in this
	 * group and duplicates in it are kept.
	 */
	public FacetFieldSelectionGroup(ArrayList<SearchTerm> terms) {
		myTerms = terms;
		
	}
	
	public FacetFieldSelectionGroup(SearchTerm singleSearchterm) {
		myTerms = new ArrayList<SearchTerm>();
		myTerms.add(singleSearchterm);
	}

	//----------------------------------------------------------------------------------------------------
	/**
	 * This adds a search term if it is not a duplicate of an existing term.
	 * @param searchTerm To add.
	 */
	private void addSearchTermUnique(SearchTerm searchTerm) {
		// Linear scan, so adding n terms costs O(n²) comparisons; equality is decided by
		// SearchTerm.sameAs, not equals.
		for(int index=0; index< myTerms.size(); index++) {
			if (getSearchTerm(index).sameAs(searchTerm)) {
				return;
			}
		}	
		myTerms.add(searchTerm);
	}
	
	/**
	 * Returns the live list; adding through it skips the duplicate check.
	 */
	public ArrayList<SearchTerm> getAllSearchTerms() {
		return myTerms;
	}

	public void addSearchTerm( SearchTerm searchTerm ) {
		addSearchTermUnique( searchTerm );
	}
	
	public void addSearchTerm( String fieldName, String fieldValue ) {
		addSearchTermUnique( new SearchTerm( fieldName, fieldValue ));
	}
	
	public SearchTerm getSearchTerm( int index ) {
		return getAllSearchTerms().get( index );
	}

	public BoolenOperator getGroupLogicalOperator() {
		return groupLogicalOperator;
	}

	public void setGroupLogicalOperator(BoolenOperator groupLogicalOperator) {
		this.groupLogicalOperator = groupLogicalOperator;
	}
	
	
}
