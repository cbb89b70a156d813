package edu.du.penrose.systems.kepi.search.web.data;

/**
 * A simple class for managing search terms.
 *  
 */
public class SearchTerm {
	public static final String SPACE = " ";
	public static final String QUOTE = "\"";
	String field = null;
	String value = null;
	String label = "";

	public SearchTerm(String key, String value) {
		field = key;
		this.value = value;
	}

	/**
	 * Goes through setValue, so this constructor quotes multi-word values, while the two-argument
	 * constructor stores the value as given.
	 */
	public SearchTerm(String fieldName, String searchValue, String fieldLabel) {
		this.setFieldName(fieldName);
		this.setValue(searchValue);
		this.setLabel(fieldLabel);
	}

	public String getFieldName() {
		return field;
	}

	public void setFieldName(String key) {
		this.field = key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of this search term, if the user has put a multiple word
	 * search in the function will surround the search with quotes.
	 * 
	 * @param searchString
	 */
	public void setValue(String searchString) {
		// "big dog" becomes "\"big dog\"". Values already holding any quote are left alone, as are
		// single words. A null value throws a NullPointerException.
		if (searchString.contains(SearchTerm.SPACE)
				&& !searchString.contains(SearchTerm.QUOTE)) {
			searchString = SearchTerm.QUOTE + searchString + SearchTerm.QUOTE;
		}
		this.value = searchString;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean sameAs(SearchTerm searchTerm){
		// Compares the stored, possibly quoted values, and ignores labels. A null field or value
		// on this term throws a NullPointerException.
		if (this.field.equals(searchTerm.getFieldName()) && this.value.equals(searchTerm.getValue())){
			return true;
		}
		return false;
	}
}
