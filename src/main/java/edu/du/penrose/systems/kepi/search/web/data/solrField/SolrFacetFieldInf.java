/*
 * Name, label and value contract for a facet field; MultiFacetField groups these and matches them
 * by name.
 */
package edu.du.penrose.systems.kepi.search.web.data.solrField;

public interface SolrFacetFieldInf {

	public abstract void setFieldName(String fieldName);

	public abstract String getFieldName();

	public abstract void setFieldLabel(String fieldLabel);

	public abstract String getFieldLabel();
	
	public abstract void setFieldValue( String fieldValue );
	
	public abstract String getFieldValueCleanTextForDisplay();
}
