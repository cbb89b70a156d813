/*
 * Pairs a begin date field and an end date field that together describe a date range search. The
 * span counts as searchable only when both ends carry a non-empty value.
 */
package edu.du.penrose.systems.kepi.search.web.data.solrField;

public class DateSpanSolrSearchField {
	private DateSolrSearchFieldInf beginDateField = null;
	private DateSolrSearchFieldInf endDateField = null;
	
	@SuppressWarnings("unused")
	private DateSpanSolrSearchField() {}
	
	/**
	 * Package-private, so code outside this package gets spans from
	 * SolrSearchFieldFactory.getDateSpanSolrSearchFields.
	 */
	DateSpanSolrSearchField( DateSolrSearchFieldInf beginDate, DateSolrSearchFieldInf endDate ) {
		beginDateField = beginDate;
		endDateField = endDate;
	}
	public DateSolrSearchFieldInf getBeginDateField() {
		return beginDateField;
	}
	public DateSolrSearchFieldInf getEndDateField() {
		return endDateField;
	}
	
	public void setBeginDateField(DateSolrSearchFieldInf beginDateField) {
		this.beginDateField = beginDateField;
	}

	public void setEndDateField(DateSolrSearchFieldInf endDateField) {
		this.endDateField = endDateField;
	}
	
	/**
	 * Both fields must be set before this is called, because their values are read without
	 * checking the fields themselves for null.
	 */
	public boolean isHaveSearchData() {
		boolean haveData = false;
		if ((beginDateField.getFieldValue() != null) 
					&& (endDateField.getFieldValue() != null)
					&& (beginDateField.getFieldValue().length() > 0)
					&& (endDateField.getFieldValue().length() > 0)) {
			haveData = true;
		}
		return haveData;
	}

	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("Begin date=" + getBeginDateField().getFieldValue());
		out.append(", End date=" + getEndDateField().getFieldValue());
		return out.toString();
	}
	
}
