/*
 * Contract for a secondary field, declaring value setting and display text again from the base.
 */
package edu.du.penrose.systems.kepi.search.web.data.solrField;

public interface SecondarySolrSearchFieldInf extends SolrSearchFieldInf {
	
	public void setFieldValue( String fieldValue );
	
	public String getFieldValueCleanTextForDisplay();

}
