/*
 * Creates each field object as a SolrSearchField and returns it typed as whichever interface the
 * caller asks for. It also creates the compound and date span holders, whose constructors are
 * package-private.
 */
package edu.du.penrose.systems.kepi.search.web.data.solrField;

public class SolrSearchFieldFactory {
	
	/**
	 * The no-argument variants use the default constructor, so these fields keep display order 0
	 * and do not advance the shared counter.
	 */
	public static SolrFacetFieldInf getNewFacetField() {
		return new SolrSearchField();
	}
	
	public static SolrSearchField getGenericSolrSearchField() {
		return new SolrSearchField();
	}

	public static SolrSearchFieldInf getNewPrimaryField() {
		return new SolrSearchField();
	}
	
	/**
	 * The named variants go through the public two-argument constructor, which advances the
	 * display order counter.
	 */
	public static SolrSearchFieldInf getNewPrimaryField( String fieldName, SolrSearchField.SearchType searchType ) {
		return new SolrSearchField( fieldName, searchType );
	}

	public static SecondarySolrSearchFieldInf getNewSecondaryField() {
		return new SolrSearchField();
	}
	
	public static DateSolrSearchFieldInf getDateSolrSearchField() {
		return new SolrSearchField();
	}
	
	public static SecondarySolrSearchFieldInf getNewSecondaryField( String fieldName, SolrSearchField.SearchType searchType ) {
		return new SolrSearchField( fieldName, searchType );
	}
	
	/**
	 * The label is set after construction because the two-argument constructor always starts it
	 * empty.
	 */
	public static SecondarySolrSearchFieldInf getNewSecondaryField( String fieldName, String fieldLabel, SolrSearchField.SearchType searchType ) {
		SolrSearchField newSecondaryField = new SolrSearchField( fieldName, searchType );
		newSecondaryField.setFieldLabel(fieldLabel);
		return  newSecondaryField;
	}
	
	public static CompoundSolrSearchField getCompoundSolrSearchField( PrimarySolrSearchFieldInf primarySearchField ) {
		return new CompoundSolrSearchField( primarySearchField );
	}
	
	public static DateSpanSolrSearchField getDateSpanSolrSearchFields( DateSolrSearchFieldInf beginDate, DateSolrSearchFieldInf endDate ) {
		return new DateSpanSolrSearchField( beginDate, endDate );
	}
}
