/*
 * Carries the inputs of one search: paging, row count, sort field and order, logical operator,
 * start and facet field choices, display flags and, for faceted searches, a stack of facet
 * selections. The constructor stores the new-search URI and the faceted flag, then setup reads the
 * field descriptions through inherited iterators. From them it builds the start, facet and sort
 * menus, plus the map from each facet key to its Solr field names. The getters and setters then
 * hold whatever is bound to them, and clearFormInputs returns the search-specific inputs to their
 * defaults before a new search.
 */
package edu.du.penrose.systems.kepi.search.web.data;

import edu.du.penrose.systems.exceptions.FatalException;
import edu.du.penrose.systems.fedoraApp.ProgramProperties;
import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.data.facet.FacetUserSelectionStack;
import edu.du.penrose.systems.kepi.search.web.data.solrField.CompoundSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.MultiFacetField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrFacetFieldInf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SolrSearchCmd extends SolrSearchDocumentFields {
	protected final Log logger = LogFactory.getLog(getClass());

	public final static String FIELD_pcoLocation = "pcoLocation";
	public final static String FIELD_score = "score";
	public final static String LOGICAL_AND_LABEL  = "AND";
	public final static String LOGICAL_OR_LABEL  = "OR";
	/**
	 * Set in setup to the first primary field name the inherited iterator yields; clearFormInputs
	 * and setFacetedSearch fall back to it.
	 */
	public String DEFAULT_FACET_FIELD = null;
	private String   startFacetSearchFieldValue = null;

	/**
	 * Fixed at construction and decides whether setup creates a FacetUserSelectionStack; when it
	 * is false, getFacetQueryStack returns null.
	 */
	private boolean facetedSearch = true;
	private List<String> display_field_list = null;
	private FacetUserSelectionStack facetQueryStack = null;
	private int numberOfRows;
	private int startRow = 0;
	private boolean highLight = false;
	private Map<String, String> logicalOperatorOptions = null;
	private Map<String, String> startFieldOptions = null;
	private Map<String, String> facetFieldOptions = null;
	private Map<String, String> sortFieldOptions = null;
	private Map<String, String> sortOrderOptions = null;
	private String sortField = Constants.DEFAULT_SORT_FIELD;
	private String sortOrder = Constants.DEFAULT_SORT_ORDER;
	private String logicalOperator = LOGICAL_OR_LABEL;
	private String startFacetSearchFieldName = null;
	private String currentFacetField = null;
	private String currentSortField = null;
	private boolean display_score = false;
	private boolean displayOfflineContent = false;
	/**
	 * Maps a facet menu key to the Solr field names it covers; it is filled in setup and read by
	 * getCurrentFacetFields.
	 */
	private Map<String, String[]> facetFieldToMultiple = null;
	private String newSearchURI = null;

	@SuppressWarnings("unused")
	private SolrSearchCmd () throws FatalException{
		
		// don't allow this constructor
	}
	
	public SolrSearchCmd (String newSearchURI,  boolean facetedSearch) throws FatalException{

		this.newSearchURI = newSearchURI;
		this.facetedSearch = facetedSearch;
		this.setup();
		
	}
	
	private void setup(){

		if (this.facetedSearch)
			this.facetQueryStack = new FacetUserSelectionStack();

		// next() throws NoSuchElementException when no primary fields are described, so at least
		// one must exist.
		this.DEFAULT_FACET_FIELD = this.getPrimaryFieldNamesIterator().next();
		// Integer.parseInt throws NumberFormatException when the row-count property is missing or
		// not a whole number, and nothing here catches it.
		this.numberOfRows = Integer.parseInt(
				ProgramProperties.getInstance(Constants.getProgramPropertiesURL())
				.getProperty(Constants.SOLR_DEFAULT_NUMBER_OF_ROWS_PROPERTY));
		this.currentFacetField = this.DEFAULT_FACET_FIELD;

		this.sortFieldOptions = new HashMap<String, String>();
		this.sortOrderOptions = new HashMap<String, String>();
		this.logicalOperatorOptions = new HashMap<String, String>();
		// The start, facet and sort menus use LinkedHashMap so entries keep the order setup adds
		// them in. The sort-order and logical-operator maps are plain HashMaps with no fixed
		// order.
		this.startFieldOptions = new LinkedHashMap<String, String>();
		this.facetFieldOptions = new LinkedHashMap<String, String>();
		this.sortFieldOptions = new LinkedHashMap<String, String>();
		this.sortOrderOptions.put(Constants.SORT_ORDER_OPTION_ASCENDING, Constants.SORT_ORDER_OPTION_ASCENDING_LABEL);
		this.sortOrderOptions.put(Constants.SORT_ORDER_OPTION_DESCENDING, Constants.SORT_ORDER_OPTION_DESCENDING_LABEL);
		this.logicalOperatorOptions.put(LOGICAL_AND_LABEL, LOGICAL_AND_LABEL);
		this.logicalOperatorOptions.put(LOGICAL_OR_LABEL, LOGICAL_OR_LABEL);
		this.facetFieldToMultiple = new HashMap<String, String[]>();

		// set startFieldOptions
		Iterator<CompoundSolrSearchField> compoundFieldIterator =	this.getCompoundSearchFieldIterator();
		CompoundSolrSearchField compoundField = null;
		while (compoundFieldIterator.hasNext()){

			compoundField = compoundFieldIterator.next();
			// The start menu takes primary fields flagged for it, keyed by field name with the
			// label as value.
			if (compoundField.getPrimarySearchField().isOnStartMenu())
				startFieldOptions.put(compoundField.getPrimarySearchField().getFieldName(), compoundField.getPrimarySearchField().getFieldLabel());
		}

		// set facetFieldOptions
		for (Iterator<Map.Entry<String,MultiFacetField>> multiFacetFieldIterator = this.getAllMultiFacetFields().entrySet().iterator(); multiFacetFieldIterator.hasNext();){

			// Every multi-facet field is mapped to its member field names whether or not it is on
			// the facet menu; for example, a key whose facet fields are a and b maps to {a, b}.
			// Only flagged ones also go on the menu, with the key as both value and label.
			Map.Entry<String, MultiFacetField> multiFacetField = multiFacetFieldIterator.next();
			ArrayList<SolrFacetFieldInf> facetFields = multiFacetField.getValue().getFacetFields();
			String[] facetFieldNames = new String [facetFields.size()];
			
			for (int i = 0; i < facetFields.size(); i++)
				facetFieldNames[i] = facetFields.get(i).getFieldName();

			this.facetFieldToMultiple.put(multiFacetField.getKey(), facetFieldNames);

			// optionally put in on the menu

			if (multiFacetField.getValue().isOnFacetMenu())
				facetFieldOptions.put(multiFacetField.getKey(), multiFacetField.getKey());

		}

		// Compound fields on the facet menu are appended after the multi-facet entries, keyed by
		// primary name with its label.
		compoundFieldIterator =	this.getCompoundSearchFieldIterator();
		while (compoundFieldIterator.hasNext()){

			compoundField = compoundFieldIterator.next();
			if (compoundField.getPrimarySearchField().isOnFacetMenu())
				this.facetFieldOptions.put(compoundField.getPrimarySearchField().getFieldName(), compoundField.getPrimarySearchField().getFieldLabel());
		}

		// map each facet menu field to all of its search field names

		compoundFieldIterator =	this.getCompoundSearchFieldIterator();
		// A flagged compound field maps to all its search field names. If its primary name equals
		// a multi-facet key, this later put replaces the multi-facet entry.
		while (compoundFieldIterator.hasNext()){

			compoundField = compoundFieldIterator.next();

			if (compoundField.getPrimarySearchField().isOnFacetMenu())
				this.facetFieldToMultiple.put(compoundField.getPrimarySearchField().getFieldName(), compoundField.getAllSearchFieldNames());

		}

		// set sortFieldOptions
		compoundFieldIterator =	this.getCompoundSearchFieldIterator();
		// The sort menu lists flagged compound primary fields first, then the date span's begin
		// and end fields, each only if flagged for sorting.
		while (compoundFieldIterator.hasNext()){

			compoundField = compoundFieldIterator.next();

			if (compoundField.getPrimarySearchField().isOnSortMenu())
				sortFieldOptions.put(compoundField.getPrimarySearchField().getFieldName(), compoundField.getPrimarySearchField().getFieldLabel());
		}

		// date fields can be on sort menu
		if (this.getDateSpanSearchFields().getBeginDateField().isOnSortMenu())
			sortFieldOptions.put(this.getDateSpanSearchFields().getBeginDateField().getFieldName(), this.getDateSpanSearchFields().getBeginDateField().getFieldLabel());


		if (this.getDateSpanSearchFields().getEndDateField().isOnSortMenu())
			sortFieldOptions.put(this.getDateSpanSearchFields().getEndDateField().getFieldName(), this.getDateSpanSearchFields().getEndDateField().getFieldLabel());

	}
	
	/**
	 * Restores the defaults set at construction for rows, paging, sort and facet field. The logical
	 * operator, display flags and facet stack are left as they are.
	 */
	public void clearFormInputs(){
		
		this.setStartFacetSearchFieldValue(null);
		this.setStartRow(0);
		// The default row count is read from the properties again on every call, so a parse
		// failure can surface here as well as at construction.
		this.numberOfRows = Integer.parseInt(
				ProgramProperties.getInstance(Constants.getProgramPropertiesURL())
				.getProperty(Constants.SOLR_DEFAULT_NUMBER_OF_ROWS_PROPERTY));
		// The begin, end and exact date values are also set to null, so no date filter value
		// remains from the previous search.
		this.getDateSpanSearchFields().getBeginDateField().setFieldValue(null);
		this.getDateSpanSearchFields().getEndDateField().setFieldValue(null);
		this.getDateSearchField().getPrimarySearchField().setFieldValue(null);
		this.setSortField(Constants.DEFAULT_SORT_FIELD);
		this.setSortOrder(Constants.DEFAULT_SORT_ORDER);
		this.setCurrentFacetField(this.DEFAULT_FACET_FIELD);
	}

	public boolean isHighLight() {
		return highLight;
	}
	public void setHighLight(boolean highLight) {
		this.highLight = highLight;
	}
	/**
	 * These getters return the map objects themselves, so a caller that edits one edits the menu
	 * this command offers.
	 */
	public Map getLogicalOperatorOptions(){

		return logicalOperatorOptions;

	}

	public Map getSortFieldOptions(){

		return this.sortFieldOptions;

	}
	
	public Map getSortOrderOptions(){

		return this.sortOrderOptions;
	}

	public String getSortField(){

		return this.sortField;

	}
	public String getSortOrder(){

		return this.sortOrder;

	}		
	public void setSortField(String sortField){

		this.sortField = sortField;

	}
	public void setSortOrder(String sortOrder){

		this.sortOrder = sortOrder;

	}

	public void setLogicalOperator(String logicalOperator){

		this.logicalOperator = logicalOperator;
	}

	public String getLogicalOperator(){

		return this.logicalOperator;
	}

	public String getCurrentFacetField(){

		return this.currentFacetField;
	}

	public void setCurrentFacetField(String facetField){

		this.currentFacetField = facetField;

	}

	/**
	 * Expands the current facet key through facetFieldToMultiple. A key with no entry becomes a
	 * one-element array holding itself; for example, a current field x that is not in the map
	 * yields {x}.
	 */
	public String[] getCurrentFacetFields(){

		String[] facetFields = this.facetFieldToMultiple.get(this.getCurrentFacetField());

		if (facetFields == null){
			facetFields = new String[1];		
			facetFields[0] = this.getCurrentFacetField();
		}

		return facetFields;
	}

	public Map<String, String> getFacetFieldOptions(){
		return this.facetFieldOptions;
	}
	/**
	 * Paging inputs are stored as given, with no range check.
	 */
	public int getStartRow(){
		return startRow;
	}
	public void setStartRow( int startRow ){
		this.startRow = startRow;
	}

	public int getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(int numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	public void setDisplayAllFields(){

		this.setAllDisplayFields(true);

	}

	public void clearDisplayAllFields(){

		this.setAllDisplayFields(false);
	}

	/**
	 * Sets the display flag on each compound field's primary field; secondary fields are left
	 * untouched.
	 */
	private void setAllDisplayFields(boolean displayValue){

		Iterator<CompoundSolrSearchField> compoundFieldIterator =	this.getCompoundSearchFieldIterator();

		while (compoundFieldIterator.hasNext()){

			CompoundSolrSearchField entry = compoundFieldIterator.next();
			entry.getPrimarySearchField().setDisplayInResults(displayValue);

		}
	}

	/**
	 * Builds a new list on each call from the primary fields whose display flag is set, in the
	 * inherited iterator's order, and keeps it in display_field_list.
	 */
	public List<String> getFieldsToDisplay(){

		this.display_field_list = new ArrayList<String>();
		Iterator<CompoundSolrSearchField> compoundFieldIterator =	this.getCompoundSearchFieldIterator();

		while (compoundFieldIterator.hasNext()){

			CompoundSolrSearchField entry = compoundFieldIterator.next();
			if (entry.getPrimarySearchField().isDisplayInResults())
				this.display_field_list.add(entry.getPrimarySearchField().getFieldName());
		}

		return this.display_field_list;
	}

	/**
	 * Only switches display on, and only for listed names that are primary fields. Unknown names
	 * are skipped and unlisted fields keep their current flag, so call clearDisplayAllFields first
	 * to get exactly the given set.
	 */
	public void setDisplayFieldList(List<String> displayList) {

		Iterator<String> fieldNameIterator = displayList.iterator();

		while (fieldNameIterator.hasNext())	{

			String fieldName = fieldNameIterator.next();

			if (isPrimaryFieldExists(fieldName)){
				this.setPrimaryFieldDisplay(fieldName, true);
			}
		}

	}
	public boolean isFacetedSearch() {
		return facetedSearch;
	}

	private void setFacetedSearch(boolean facetedSearch) {
		if (! facetedSearch)
			this.currentFacetField = EMPTY_FIELD_VALUE;
		else
			this.currentFacetField = this.DEFAULT_FACET_FIELD;

		this.facetedSearch = facetedSearch;
	}

	public boolean isDisplayScore() {
		return display_score;
	}

	public void setDisplayScore(boolean display_score) {
		this.display_score = display_score;
	}

	/**
	 * Returns false regardless of the fields' display flags.
	 */
	public boolean isDisplayAllFields() {

		return false;
	}
	/**
	 * A true argument sets every primary field's display flag; false leaves all flags as they are.
	 */
	public void setDisplayAllFields( boolean displayAllFields ) {

		if (displayAllFields)	{

			Iterator<CompoundSolrSearchField> searchFieldIterator =	this.getCompoundSearchFieldIterator();

			while (searchFieldIterator.hasNext()){

				CompoundSolrSearchField searchField = searchFieldIterator.next();
				searchField.getPrimarySearchField().setDisplayInResults(true);	
			}
		}
	}

	/**
	 * Pushes a facet field and its search string onto the facet stack. This needs a faceted
	 * command, because the stack is null otherwise and the call would throw NullPointerException.
	 */
	public void setAppendFacetQueryTerm(String facetField, String facetSearchString) {

		getFacetQueryStack().addFacetSelectionTerm(facetField, facetSearchString);
	}

	public String getStartFacetSearchFieldName() {
		return startFacetSearchFieldName;
	}

	public void setStartFacetSearchFieldName(String startSearchField) {
		this.startFacetSearchFieldName = startSearchField;
	}

	public Map<String, String> getStartFieldOptions() {
		return startFieldOptions;
	}

	public String getStartFacetSearchFieldValue() {
		return startFacetSearchFieldValue;
	}

	public void setStartFacetSearchFieldValue(String newFacetSearchFieldValue) {
		this.startFacetSearchFieldValue = newFacetSearchFieldValue;
	}

	public FacetUserSelectionStack getFacetQueryStack() {
		return facetQueryStack;
	}

	public String getNewSearchURI() {
		return newSearchURI;
	}
	public boolean isDisplayOfflineContent() {
		
		return this.displayOfflineContent;
	}
	public void setDisplayOfflineContent(boolean displayOfflineContent) {
		this.displayOfflineContent = displayOfflineContent;
		
	}

}
