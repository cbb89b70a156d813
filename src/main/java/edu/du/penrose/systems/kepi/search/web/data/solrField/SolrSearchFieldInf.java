/*
 * Common contract for a search field: its name, search type, label and value, with
 * getFieldValueCleanTextForDisplay giving the value in displayable form. The primary and secondary
 * interfaces extend it.
 */
package edu.du.penrose.systems.kepi.search.web.data.solrField;

public interface SolrSearchFieldInf {

	public abstract void setFieldName(String fieldName);

	public abstract String getFieldName();
	
	public abstract void setSearchType(SolrSearchField.SearchType searchType);
	
	public abstract SolrSearchField.SearchType getSearchType();

	public abstract void setFieldLabel(String fieldLabel);

	public abstract String getFieldLabel();
	
	public abstract void setFieldValue( String fieldValue );
	
	public abstract String getFieldValue();
	
	public abstract String getFieldValueCleanTextForDisplay();
}
