/*
 * Declares the name, label, sort menu flag and raw value of a date field; DateSpanSolrSearchField
 * pairs two of these as a begin date and an end date.
 */
package edu.du.penrose.systems.kepi.search.web.data.solrField;

public interface DateSolrSearchFieldInf {

	public abstract void setFieldName(String fieldName);

	public abstract String getFieldName();

	public abstract void setFieldLabel(String fieldLabel);

	public abstract String getFieldLabel();

	public abstract void setOnSortMenu(boolean onSortMenu);

	public abstract boolean isOnSortMenu();

	public abstract void setFieldValue(String fieldValue);

	public abstract String getFieldValue();

}
