package edu.du.penrose.systems.kepi.search.web.data;

import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchField;

/**
 * A field name and value with the way the value is searched: as a word, a phrase or a date.
 */
public class SolrSearchTerm {
	/**
	 * All three fields stay null until they are set. Nothing here checks that the value suits the
	 * search type.
	 */
	private String fieldName = null;
	private String fieldValue = null;
	private SolrSearchField.SearchType searchType = null;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public SolrSearchField.SearchType getSearchType() {
		return searchType;
	}

	public void setSearchType(SolrSearchField.SearchType searchType) {
		this.searchType = searchType;
	}
}
