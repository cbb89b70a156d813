/*
 * Carries one Solr field's name, label, search type, current value and display flags, and is the
 * one implementation behind the primary, secondary, date and facet field interfaces. setFieldValue
 * trims the value and escapes quotes on the way in, and getFieldValueCleanTextForDisplay undoes
 * the escaping on the way out. Every value change clears the validated flag. A static counter
 * gives each field built by the two argument-taking constructors a rising display order, and
 * SolrSearchFieldOrder sorts fields by that order.
 */
package edu.du.penrose.systems.kepi.search.web.data.solrField;

import java.util.Comparator;

public class SolrSearchField implements PrimarySolrSearchFieldInf, SecondarySolrSearchFieldInf, DateSolrSearchFieldInf, SolrFacetFieldInf {
	
	public static final String XML_TRUE = "TRUE";
	public static final boolean ALLOW_FACET = true;
	public static final boolean NO_FACET = false;
	public static final boolean DISPLAY_FIELD = true;
	public static final boolean DO_NOT_DISPLAY = false;
	
	public static final String QUOTE = "\"";
	public static final String QUOTE_ESCAPED = "\\\"";
	
	public static enum SearchType { WORD, PHRASE, DATE };  
		
	
	public static final String XML_SEARCH_EXACT_DATE_ELEMENT = "searchDateField";
	public static final String XML_SEARCH_DATE__SPAN_ELEMENT = "searchDateSpanFields";
	public static final String XML_END_DATE_ELEMENT = "endDateField";
	public static final String XML_BEGIN_DATE_ELEMENT = "startDateField";
	public static final String XML_EXACT_DATE_ELEMENT = "dateField";
	public static final String XML_PRIMARY_FIELD_ELEMENT = "primaryField";
	public static final String XML_SECONDARY_FIELD_ELEMENT = "secondaryField";
	public static final String XML_MULTI_FACET_FIELD_ELEMENT = "multiFacetField";
	
	public static final String XML_NAME_ATTRIBUTE = "name";
	public static final String XML_LABEL_ATTRIBUTE = "label";
	public static final String XML_SEARCHTYPE_ATTRIBUTE = "searchType";
	public static final String XML_INITIAL_DISPLAY_ATTRIBUTE = "setInitialDisplay";
	public static final String XML_DISABLE_DISPLAY_ATTRIBUTE = "disableDisplay";
	public static final String XML_START_MENU_ATTRIBUTE = "onStartMenu";
	public static final String XML_FACET_MENU_ATTRIBUTE = "onFacetMenu";
	public static final String XML_SORT_MENU_ATTRIBUTE = "onSortMenu";
	public static final String XML_FOR_VALUE_RETRIEVAL_ONLY_ATTRIBUTE = "forValueRetrievalOnly";

	
	/**
	 * Sorts fields by ascending display order, and equal orders compare as 0. Because this is a
	 * non-static inner class, creating an instance needs an enclosing SolrSearchField.
	 */
	public class SolrSearchFieldOrder implements Comparator<SolrSearchField> { 
		
		public int compare(SolrSearchField first, SolrSearchField second) {
			if (first.getMyDisplayOrder() < second.getMyDisplayOrder()) {
				return -1;
			} 
			if (first.getMyDisplayOrder() > second.getMyDisplayOrder()) {
				return 1;
			}
			return 0;
		}
	}
	
	public static String EMPTY_STRING = "";
	public static int NOT_INITIALIZED = -1;
	
	/**
	 * Shared by all instances and advanced by post-increment, so the first field built by an
	 * argument-taking constructor gets -1, the next gets 0, then 1.
	 */
	private static int DISPLAY_ORDER_COUNT = NOT_INITIALIZED;

	private SearchType searchType = SearchType.WORD;
	
	private String fieldName = EMPTY_STRING;
	
	private String fieldValue = EMPTY_STRING;
	
	private String fieldLabel = EMPTY_STRING;
	
	private boolean disableFieldDisplay = false;
	
	private boolean displayMe = false;
	
	boolean  onStartMenu = true;
	
	private boolean onFacetMenu = true;
	
	private boolean onSortMenu = true;
	
	// Set sequentially ascending as fields are created; used to display the fields in a consistent order in the UI.
	private int myDisplayOrder = 0;
	
	private boolean valueValidated = false;
	
	private boolean forValueRetreivalOnly = false;
	
	/**
	 * Package-private default constructor used by the factory. It keeps every default (WORD
	 * search, empty strings, menu flags true, display off) and leaves the counter alone, so the
	 * display order stays 0.
	 */
	SolrSearchField() {}
	
	/**
	 * Package-private. It takes every flag explicitly, starts with an empty value and takes the
	 * next display order.
	 */
	SolrSearchField(String fieldName, String fieldLabel, SearchType searchType, boolean disableDisplay,
						boolean display, boolean onStartMenu, boolean onFacetMenu, boolean onSortMenu ) {
		this.fieldName = fieldName;
		this.fieldLabel = fieldLabel;
		this.searchType = searchType;
		this.disableFieldDisplay = disableDisplay;
		this.displayMe = display;
		this.onStartMenu = onStartMenu;
		this.onFacetMenu = onFacetMenu;
		this.onSortMenu = onSortMenu;
		this.fieldValue = EMPTY_STRING;
		myDisplayOrder = DISPLAY_ORDER_COUNT++;
	}
	
	/**
	 * Creates a field without a label that is not displayed in results and not on the facet menu.
	 * @param fieldName
	 * @param searchType
	 */
	public SolrSearchField(String fieldName, SearchType searchType ) {
		// The start menu and sort menu flags keep their default of true.
		this.fieldName = fieldName;
		this.searchType = searchType;
		fieldLabel = EMPTY_STRING;
		// NO_FACET is false, so this only turns off display in results.
		displayMe = NO_FACET;
		onFacetMenu = false;
		fieldValue = EMPTY_STRING;
		myDisplayOrder = DISPLAY_ORDER_COUNT++;
	}


	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * Reverses the escaping done by setFieldValue: for a stored value of say \"hi\" it returns say
	 * "hi".
	 */
	public String getFieldValueCleanTextForDisplay() {
		// replace escaped quotes with normal quote
		String QUOTE = "\"";
		String EMPTY_STRING = "";
		String ESCAPED_QUOTE = "\\\"";
		String cleanString = fieldValue.replace( ESCAPED_QUOTE, QUOTE );
		return cleanString;
	}
		
	public String getFieldValue() {
		return fieldValue;
	}

	/**
	 * Null becomes the empty string. Otherwise the value is trimmed and each double quote gets a
	 * backslash, so the input  a "b"  is stored as a \"b\". The validated flag is cleared on every
	 * call, even when the new value equals the old one.
	 */
	public void setFieldValue(String fieldValue) {
		// clean up the string by trimming then escaping quotes
		if (fieldValue == null) {
			fieldValue = EMPTY_STRING;
		} else {
			fieldValue = fieldValue.trim();
			fieldValue = fieldValue.replace( QUOTE, QUOTE_ESCAPED );
		}
		
		// If value data changed it can no longer be validated.
		setValueValidated(false);
		this.fieldValue = fieldValue;
		
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}
	
	/**
	 * True only when the field is marked for display and display is not disabled;
	 * disableFieldDisplay overrides displayMe.
	 */
	public boolean isDisplayInResults() {
		if (displayMe && (!disableFieldDisplay)) {
			return true;
		}
		return false;
	}

	public void setDisplayInResults(boolean displayMe) {
		this.displayMe = displayMe;
	}
	
	public void setOnFacetMenu(boolean allowFacet) {
		this.onFacetMenu = allowFacet;
	}

	public int getMyDisplayOrder() {
		return myDisplayOrder;
	}

	public SearchType getSearchType() {
		return searchType;
	}

	public boolean isValueValidated() {
		return valueValidated;
	}

	public void setValueValidated(boolean valueValidated) {
		this.valueValidated = valueValidated;
	}

	public boolean isOnStartMenu() {
		return onStartMenu;
	}

	public boolean isOnFacetMenu() {
		return onFacetMenu;
	}

	public boolean isOnSortMenu() {
		return onSortMenu;
	}
	
	public boolean isForValueRetreivalOnly() {
		return forValueRetreivalOnly;
	}

	public boolean isDisplayDisabled() {
		return disableFieldDisplay;
	}

	public void setDisplayDisabled(boolean disableDisplay) {
		this.disableFieldDisplay = disableDisplay;
	}

	public void setOnSortMenu(boolean onSortMenu) {
		this.onSortMenu = onSortMenu;
	}

	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

	public void setOnStartMenu(boolean onStartMenu) {
		this.onStartMenu = onStartMenu;
	}
	
	public void setForValueRetreivalOnly(boolean forValueRetrievalOnly) {
		this.forValueRetreivalOnly = forValueRetrievalOnly;
	}
	
}
