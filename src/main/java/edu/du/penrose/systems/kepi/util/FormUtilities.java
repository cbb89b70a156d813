package edu.du.penrose.systems.kepi.util;

import edu.du.penrose.systems.exceptions.FatalException;
import edu.du.penrose.systems.fedoraApp.ProgramProperties;
import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.bus.SolrQueryBuilder;
import edu.du.penrose.systems.kepi.search.web.data.BuildSolrDocumentSearchFieldsFromXMLfile;
import edu.du.penrose.systems.kepi.search.web.data.SearchTerm;
import edu.du.penrose.systems.kepi.search.web.data.SolrDocumentDescription;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;
import edu.du.penrose.systems.kepi.search.web.data.facet.FacetFieldSelectionGroup;
import edu.du.penrose.systems.kepi.search.web.data.facet.FacetUserSelection;
import edu.du.penrose.systems.kepi.search.web.data.solrField.CompoundSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.DateSpanSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.MultiFacetField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchFieldInf;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.TabIconInfo;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.util.KepiGwtUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Static helpers that turn the search command and results held in the session into HTML fragments
 * for paging, search history and document icons, and that copy submitted form parameters back into
 * a SolrSearchCmd.
 */
public class FormUtilities {

	static final String COLON = ":";
	/**
	 * A request parameter that starts with this prefix is a request to show the primary field
	 * named by the rest of the parameter name. It is not a search value.
	 */
	public static String DISPLAY_FIELD_MARKER = "_DISPLAY_";

	/**
	 * Builds the "Results x - y of n" label for a page. Example: startRow 20, 10 rows per page and
	 * 25 found gives "Results 21 - 25 of 25".
	 */
	protected static String getPageResultCountString(
			SolrSearchResults solrSearchResults) {

		StringBuffer pagingString = new StringBuffer("");

		int startRow = solrSearchResults.getSolrSearchCommand().getStartRow();
		int rowsPerPage = solrSearchResults.getSolrSearchCommand()
				.getNumberOfRows();
		int totalDocuments = solrSearchResults.getNumberOfDocumentsFound();

		int firstResultOnPage = startRow + 1;
		// Calculate last page result. Might be different than numRows IF the number of documents found is
		// not a multiple of the rows per page. That is, the last result set may be smaller.
		int lastResultOnPage = startRow + rowsPerPage;
		// Clamp to the total so that a short last page does not report rows past the end.
		if (lastResultOnPage > totalDocuments) {
			lastResultOnPage = totalDocuments;
		}

		// A page holding a single document gets the singular "Result n of n" form.
		if (firstResultOnPage == lastResultOnPage) {
			pagingString.append("&nbsp;&nbsp;Result "
					+ lastResultOnPage + " of "
					+ totalDocuments);
		} else {


			pagingString.append("&nbsp;&nbsp;Results "
					+ (startRow + 1) + " - "
					+ lastResultOnPage + " of "
					+ totalDocuments);
		}
		pagingString.append("&nbsp;&nbsp;");

		return (pagingString.toString());

	}

	/**
	 * documentNumber is zero-based within the current page. Adding startRow + 1 makes it one-based
	 * across all results, so index 2 with startRow 20 gives "Result 23 of n".
	 */
	protected static String getSingleResultCountString(
			SolrSearchResults solrSearchResults, int documentNumber) {

		StringBuffer resultString = new StringBuffer("");

		int totalDocuments = solrSearchResults.getNumberOfDocumentsFound();

		documentNumber = documentNumber + solrSearchResults.getSolrSearchCommand().getStartRow() + 1;
		
		resultString.append("Result "
				+ documentNumber  + " of "
				+ totalDocuments);

		return (resultString.toString());

	}

	
	
	
	

	/**
	 *  Based on the searchResults, this method will create the paging indicates which tell the user
	 *  which page of results are currently being displayed.
	 *  Note: the facetIndex will be set to -1 for the results (VS a specific search term (searchTermIndex) of 0 - facetStackSize -1).
	 */
	protected static String getPageString(
			SolrSearchResults solrSearchResults, String pageName) {

		StringBuffer pagingString = new StringBuffer("");
		if(solrSearchResults == null) {
			return(pagingString.toString());
		}

		int startRow = solrSearchResults.getSolrSearchCommand().getStartRow();
		int numRows = solrSearchResults.getSolrSearchCommand().getNumberOfRows();
		int totalFound = solrSearchResults.getNumberOfDocumentsFound();

		// Reads the number of page links shown on each side of the current page. A missing or
		// non-numeric property makes parseInt throw here.
		int pagesAroundCurrentPage = Integer
		.parseInt(ProgramProperties
				.getInstance(Constants.getProgramPropertiesURL())
				.getProperty(Constants.SOLR_PAGING_SIDE_COUNT_PROPERTY));

		// Determine the page that is being viewed ('currentPage')
		int currentPage = 1; 
		// numRows must be non-zero, or this division throws. Example: startRow 30 with 10 rows
		// gives page 4.
		if (startRow >= numRows) {
			currentPage = (startRow / numRows) + 1;
		}

		// Determine the starting point in the paging indicator and the ending point. The pagesAroundCurrentPage
		// controls how many page-counts are before and after the 'current page being viewed'.
		int startPage = 1;
		// The window start never drops below page 1.
		if (currentPage > pagesAroundCurrentPage) {
			startPage = currentPage - pagesAroundCurrentPage;
		}
		int endPage = currentPage + pagesAroundCurrentPage;

		// Limit the end page to the last page that holds results.
		if (endPage * numRows >= totalFound + numRows) {
			endPage = (totalFound + numRows - 1) / numRows;
		}

		// Display the page numbers. If there is only one page, just display '1' in the page location.
		int pageNumber;
		// If there are more rows to show than can be displayed on one page, than do 'full page number display'.
		// Else, just display the '1'.
		if (numRows < totalFound) {
			pagingString.append("&nbsp;&nbsp;Page: ");
			for (pageNumber = startPage; pageNumber <= endPage; pageNumber++) {

				// Make the 'current page' bold
				if (pageNumber == currentPage) {
					pagingString.append("<strong>");
				}
				// The link uses facet index -1 to mark paging over the results, as opposed to a
				// facet stack entry. startRow is rebuilt as (page - 1) * numRows.
				pagingString
				.append("<a href=\""
						+ pageName
						+ "?updateSearch=yes&" + Constants.FACET_INDEX_PARAMETER + "=-1&startRow="
						+ ((pageNumber - 1) * numRows) + "&numRows="
						+ numRows + "\">");

				pagingString.append(pageNumber);
				pagingString.append("</a> ");

				if (pageNumber == currentPage) {
					pagingString.append("</strong>");
				}
			}
		}
		else {
			// When everything fits on one page, a single bold link to page 1 is shown.
			pagingString.append(" Page: <strong>");
			pagingString
			.append("<a href=\""
					+ pageName
					+ "?updateSearch=yes&" + Constants.FACET_INDEX_PARAMETER + "=-1&startRow="
					+ 0 + "&" + "numRows="
					+ numRows + "\">");
			pagingString.append("1");
			pagingString.append("</a> ");
			pagingString.append("</strong>");
		}
		// If there are more records before (behind) the current page, display a left arrow.
		if (startRow > 0) {
			pagingString
			.append("<a href=\""
					+ pageName
					+ "?updateSearch=yes&" + Constants.FACET_INDEX_PARAMETER + "=-1&startRow="
					+ (startRow - numRows) + "&"
					+ "numRows=" + numRows + "\">");
			pagingString
			.append("<img src=\"/kepi/images/arrow-left.gif\" border=\"0\" hspace=\"5\" width=\"9\" height=\"7\" alt=\"previous results\" title=\"previous\" /></a>");
		}
		// If there are more records beyond (ahead of) the current page, display a right arrow.
		if (startRow + numRows < solrSearchResults.getNumberOfDocumentsFound()) {
			pagingString
			.append("<a href=\""
					+ pageName
					+ "?updateSearch=yes&" + Constants.FACET_INDEX_PARAMETER + "=-1&startRow="
					+ (startRow + numRows) + "&"
					+ "numRows=" + numRows + "\">");
			pagingString
			.append("<img src=\"/kepi/images/arrow-right.gif\" border=\"0\" hspace=\"5\" width=\"9\" height=\"7\" alt=\"next results\" title=\"next\" /></a>");
		}
		return(pagingString.toString());
	}

	/**
	 * In the jsp form there is a parameter pair for each of the configured search fields. 
	 * The name of a search field must match up with one of the fields defined in the search fields config file.
	 * In the jsp form, if the fieldParameter Key is not one of these config field names
	 * the fieldParameter is a display (or fascet ) field request (not an inputed search query).
	 * 
	 * @param formInputs The object holding the search query information
	 * @param request The request object coming off the form.
	 */
	public static void setGenericSearchFields(SolrSearchCmd formInputs, HttpServletRequest request) {

		String fieldName = null;
		String fieldValue = null;

		// Display flags are cleared first, so only the _DISPLAY_ parameters present in this
		// request switch fields back on.
		formInputs.clearDisplayAllFields();

		Set entrySet = request.getParameterMap().entrySet();
		Iterator fieldsAndValuesIterator = entrySet.iterator();
		while (fieldsAndValuesIterator.hasNext()) {
			Map.Entry MapfieldNameAndValue = (Map.Entry) fieldsAndValuesIterator
			.next();
			fieldName = (String) MapfieldNameAndValue.getKey();
			// Only the first value of a multi-valued parameter is used.
			fieldValue = ((String[]) MapfieldNameAndValue.getValue())[0];

			// If this is search field value, set it in the query.
			// Else, we are dealing with a search result facet parameter.
			if (formInputs.isPrimaryFieldExists(fieldName)) {

				// Only set the field value when it differs from the value already held.
				//TODO can the 'initialiSearchFields and compare valkues' be taken oput of the loop?
				if (! formInputs.getPrimaryFieldValue(fieldName).equals(fieldValue)) {
					// Fields marked for value retrieval only never take a value from the form.
					if (!formInputs.getPrimarySearchField(fieldName).isForValueRetreivalOnly() ) {
						formInputs.setPrimarySolrSearchFieldValue(fieldName, fieldValue);
					}
				}
				else {
					// Indicate that this value is the entered search value. It is not a left-over value
					// from another search interface still residing in the current session object.
					//TODO This marker is set in many methods (here and above) AND is dependent on the search always begin initialized before setting search field values. This is a BAD IDEA!!!
					formInputs.setPrimaryFieldValueValid(fieldName, true);
				}
			}
			else if (fieldName.startsWith(DISPLAY_FIELD_MARKER)){
				// replace removes every occurrence of the marker, not only the leading one.
				fieldName = fieldName.replace(DISPLAY_FIELD_MARKER, "");

				// Display the display name field 
				formInputs.setPrimaryFieldDisplay(fieldName, true);

			}
		}
	}

	/**
	 * 
	 * * Initialize the facet form fields. 
	 * * Note: from the html facet html fields information. 
	 * 		The key portion from the Map Entry contains the field name, ':' and the field value. 
	 * 		EX: language:English
	 * * The search field name forms the hashMap key to the FacetFieldSelectionGroup which contains
	 * the field value in a search term 
	 * 
	 * @param formInputs The object holding the search query information
	 * @param request The request object coming off the form.
	 */
	public static void setMultiFacetFields(SolrSearchCmd formInputs, HttpServletRequest request) {

		String fieldName = null;
		String fieldValue = null;

		// Use a hash map since this is not synchronized (more quickly acessed than the hash table).
		// The two department facets, for instance, is hashed under one entry. It is not necessary to know
		// these are separate entries since they are all OR's under one search term (which is 'ANDed' with
		// other facet search term selections.   
		// Solr fieldName ---- the list of user selected field values.
		Map<String, FacetFieldSelectionGroup> groupMap = new HashMap<String, FacetFieldSelectionGroup>();

		// vF is never read.
		ArrayList<Map.Entry> vF = new ArrayList<Map.Entry>();

		Set entrySet = request.getParameterMap().entrySet();
		Iterator parameterMapIterator = entrySet.iterator();
		while (parameterMapIterator.hasNext()) {
			Map.Entry parameterNameAndValue = (Map.Entry) parameterMapIterator.next();

			fieldName = (String) parameterNameAndValue.getKey();
			fieldValue = ((String[]) parameterNameAndValue.getValue())[0];

			// field name should look like this:  "language:English"
			int colonIndex = fieldName.indexOf(FormUtilities.COLON);
			// A colon at index 0 or no colon at all means the parameter is not a facet selection.
			// Only the first colon splits the name, so values may contain colons.
			if (colonIndex > 0) {
				// Parse out the field name and the field value.
				String searchFieldName = fieldName.substring(0, colonIndex);
				String searchFieldValue = fieldName.substring(colonIndex + 1);

				Iterator<MultiFacetField> multiFacetFieldIterator = formInputs.getAllMultiFacetFields().values().iterator();
				// Look for the multi facet object that has a field name matching the name from the HTTP request.
				// This object will help us save the label for this field.
				while (multiFacetFieldIterator.hasNext()) {
					MultiFacetField mutilFacetField = multiFacetFieldIterator.next();
					// If more than one multi-facet field contains this name, the same term is
					// added once for each match.
					if (mutilFacetField.containsField(searchFieldName)) {
						String label = mutilFacetField.getFacetField(searchFieldName).getFieldLabel();

						// Create the search term from this user input
						SearchTerm searchTerm = new SearchTerm(searchFieldName, searchFieldValue, label);

						// If this facet group has already been created, and is being filled in.
						if (groupMap.containsKey(searchFieldName)) {
							FacetFieldSelectionGroup group = groupMap.get(searchFieldName);
							group.addSearchTerm(searchTerm);
						}
						// Else, create a new facet group.
						else {
							FacetFieldSelectionGroup newGroup = new FacetFieldSelectionGroup(searchTerm);
							groupMap.put(searchFieldName, newGroup);
						}
					}
				}
			}
		}

		// Get the facet selections from the HashMap 
		FacetUserSelection entireFacetSelection = null;
		// Add the facet selections(which will contain, for example, the 'department' facet fields entered here)
		for (Iterator<String> groupIterator = groupMap.keySet().iterator(); groupIterator.hasNext(); ) {
			// The selection is created lazily, so a request with no facet parameters pushes
			// nothing onto the stack.
			if (entireFacetSelection == null) {
				entireFacetSelection = new FacetUserSelection();
			}

			// Extract the entered form values from the hash table
			FacetFieldSelectionGroup oneFacetSelectionGroup = groupMap.get(groupIterator.next());
			// Add a field selection group (the facet fields entered here).
			entireFacetSelection.addGroup(oneFacetSelectionGroup);
		}

		// Note: if no facets were entered on the form, the entered selections will be null.
		// Add these facet selections to what is currently stored in the selection stack in session.
		if (entireFacetSelection != null) {
			formInputs.getFacetQueryStack().pushFacetSelection(
					entireFacetSelection);
		}
	}

	
	/**
	 * 
	 * * Initialize the date search fields - both the exact date search field and the span date search field. 
	 * * Note: If the date form fields have entered values, the field values will be saved to the search object.
	 * 
	 * @param formInputs The object holding the search query information
	 * @param request The request object coming off the form.
	 */
	public static void setSearchDateFields(SolrSearchCmd formInputs, 
			HttpServletRequest request) throws Exception{

		String beginDateValue = null;
		String endDateValue = null;

		// Handle date span selection fields.
		DateSpanSolrSearchField searchDateFields = formInputs.getDateSpanSearchFields();

		if (searchDateFields != null) {
			beginDateValue = request.getParameter(searchDateFields.getBeginDateField()
					.getFieldName());
			endDateValue = request.getParameter(searchDateFields
					.getEndDateField().getFieldName());

			// The date span is set only when both ends are submitted. A single end leaves the
			// earlier values in place.
			if ((beginDateValue != null) && (endDateValue != null)) {

				searchDateFields.getBeginDateField().setFieldValue(
						beginDateValue);
				searchDateFields.getEndDateField().setFieldValue(
						endDateValue);
			}
		}

		// Add the exact date from the form.
		String exactDateValue = null;
		CompoundSolrSearchField compoundDateField = 
			formInputs.getDateSearchField();
		if (compoundDateField != null) {

			SolrSearchFieldInf exactDateField = compoundDateField.getPrimarySearchField();
			exactDateValue = request.getParameter(exactDateField.getFieldName());
			if (exactDateValue != null) {

				exactDateField.setFieldValue(exactDateValue);
			}
		}
		//should we do this to the session at this time?
		formInputs.setSearchDateSpanFields(searchDateFields);       
	}

	
	/**
	 * Builds the breadcrumb HTML. The first link goes back to the primary search with facet index
	 * 0. Each facet selection on the stack links to its own index, counting from 1.
	 * setActiveTabToZero adds an extra query parameter ahead of the others.
	 */
	public static String getSearchHistory(HttpSession currentSession, String pagePath, boolean setActiveTabToZero) {

		SolrSearchResults searchResults = (SolrSearchResults) currentSession.getAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE);
		if (searchResults == null) {
			return("");
		}

		StringBuffer facetHistory = new StringBuffer();

		ArrayList<FacetUserSelection> allFacetSelections = searchResults.getSolrSearchCommand().getFacetQueryStack().getAllFacetSelections();
		
		String DELIMETER = "?";
		if (setActiveTabToZero) {
			DELIMETER = "?" + KepiGwtConstants.GWT_SET_ACTIVE_TAB_TO_ZERO_PARAMETER + "=0&";
		}
		
		// Get the current search string for display.
		String currentSearchString = null;
		try {
			currentSearchString = (new SolrQueryBuilder(searchResults.getSolrSearchCommand())).getCurrentSearchForDisplay();
		} catch (Exception e) {
			currentSearchString = "ERROR: Retrieving current search string.";
		}

		
		 // CONVERT DATES TO READABLE RATHER THAN SOLR STRING FORMAT FOR DISPLAY
		Iterator<String> allSolrFieldsIterator = searchResults.getSolrSearchCommand().getPrimaryFieldNamesIterator();
		while (allSolrFieldsIterator.hasNext()){
			
			String solrFieldName=allSolrFieldsIterator.next();
			String solrFieldLabel=searchResults.getSolrSearchCommand().getPrimaryFieldLabel(solrFieldName);
			String solrFieldValue=searchResults.getSolrSearchCommand().getPrimaryFieldValue(solrFieldName);
			SolrSearchField.SearchType  searchType=searchResults.getSolrSearchCommand().getPrimaryFieldType(solrFieldName);
			
			// If DATE
			if (searchType== SolrSearchField.SearchType.DATE ){
				
				// Only do this if a search value is present in the field
				if ( solrFieldValue!= null && solrFieldValue.length()>1 ){
				try{
					
					// get date string from the solrQueryString which need to be repalce with the search value
					String solrDateSearchString = "";
					
					
					// If this is a span date query, recognize the string has been replaced with a " TO ".		
					if (solrFieldValue.toLowerCase().contains(" to ")) {
						
						// For a span search, this cuts the Solr date range out of the display
						// string. It runs from just after the field name, colon and opening quote
						// up to the "z" ending the second date. This assumes the date field comes
						// first in the search string.
						int toCount=currentSearchString.toLowerCase().indexOf(" to ");
						
						int endCount=currentSearchString.toLowerCase().indexOf("z",toCount);
						
						solrDateSearchString=currentSearchString.substring(solrFieldName.length()+2,endCount+1);	
					}
					else // search value is a single date.
					{
						Date searchDate=DateParser.getDateUsingConfigFilePatterns(solrFieldValue);
						
						//get solr date string for replacement
						solrDateSearchString = DateParser.getSolrDateString(searchDate);
					}
					// Any parse failure in this block is ignored, and the Solr date format stays
					// in the display string.
					currentSearchString = currentSearchString.replace(solrDateSearchString, solrFieldValue);	
					
				}
				catch(Exception e){
					
				}
				}
			}	

			//now substitute the field label from the field name in the query string
			currentSearchString = currentSearchString.replaceAll(solrFieldName, solrFieldLabel);
		}
		
		

		

		facetHistory.append("<span class=\"facetHistoryAnchor\"><a href=\""+ pagePath + DELIMETER + "updateSearch=yes&"
				+ Constants.FACET_INDEX_PARAMETER + "=0&startRow=0"
				+ "\">" + escapeHtml(currentSearchString.replace("%5c:", FormUtilities.COLON)) + "</a>");

		if (allFacetSelections.size() > 0) {
			facetHistory.append("+");
		}
		// If there are multiple facet 'selection sets', AND them together in the UI display.
		ArrayList<SearchTerm> facetQueryTerms = new ArrayList<SearchTerm>();

		for (int facetSelectionNumber = 0; facetSelectionNumber < allFacetSelections.size(); facetSelectionNumber ++) {
			// Each facet selection set gets its own link back to that point in the search.
			FacetUserSelection oneSelection = allFacetSelections.get(facetSelectionNumber);

			// The index is facetSelectionNumber + 1, because index 0 means the search with no
			// facets applied.
			facetHistory.append("[<a href=\"" + pagePath + DELIMETER
					+ "updateSearch=yes&"  + Constants.FACET_INDEX_PARAMETER + "=" + (facetSelectionNumber+1) + "&startRow=0"
					+ "\">");

			// The item(s) in the OR group.
			ArrayList<FacetFieldSelectionGroup> allGroups = oneSelection.getAllFacetGroups();

			for (int groupNumber = 0; groupNumber < allGroups.size(); groupNumber++) {

				facetHistory.append("(");

				ArrayList<SearchTerm> allSearchTerms = allGroups.get(groupNumber).getAllSearchTerms();

				for (int searchTermNumber = 0; searchTermNumber < allSearchTerms.size(); searchTermNumber++) {

					// Collect the facet search term.
					facetQueryTerms.add(allSearchTerms.get(searchTermNumber));

					// Get the facet label from the solr search field configuration
					String fieldName = allSearchTerms.get(searchTermNumber).getFieldName();
					String fieldLabel;
					try {
						// Use the first document's description if there is one, else the configuration file.
						if (searchResults.getSolrDocumentDescription(0) != null) {
							fieldLabel = searchResults.getSolrDocumentDescription(0).getFieldLabel(fieldName);
						}
						else {
							fieldLabel = (BuildSolrDocumentSearchFieldsFromXMLfile.getInstance()).getFieldLabel(fieldName);
						}
					} catch (Exception e) {
						fieldLabel = "ERROR:";
					}
					facetHistory.append(fieldLabel + FormUtilities.COLON + escapeHtml(allSearchTerms.get(searchTermNumber).getValue()));

					if (searchTermNumber+1 < allSearchTerms.size()) {
						// Terms within a group are joined by the group's own logical operator in
						// lower case.
						facetHistory.append(" " + allGroups.get(groupNumber).getGroupLogicalOperator().toString().toLowerCase() + " ");
					}
				}
				// Every group is closed; a "+" joins it to the next.
				facetHistory.append(")");
				if ((groupNumber+1) < allGroups.size()) {
					facetHistory.append("+");
				}
			}
			facetHistory.append("</a>]");
			if ((facetSelectionNumber+1) < allFacetSelections.size()) {
				facetHistory.append(" + ");
			}
		}

		facetHistory.append("</span>");
		return(facetHistory.toString());
	}
	
	public static String getPagingHtmlString(SolrSearchResults solrSearchResults, 
			Boolean displayResultCounts, String pageName, String documentNumber) {

		StringBuffer pagingString = new StringBuffer("&nbsp;");
		int documentNumberINT = 0;
		
		if(solrSearchResults == null) {
			return(pagingString.toString());
		}

		// A non-numeric document number returns just the leading non-breaking space, with no
		// counts or page links.
		try {
			documentNumberINT = Integer.parseInt(documentNumber);
		} catch (NumberFormatException e) {
			return(pagingString.toString());
		}
		
		// If the flag is set, display number of results
		if (displayResultCounts) {
			pagingString.append(getSingleResultCountString(solrSearchResults, documentNumberINT));
		}
		
		pagingString.append(getPageString(solrSearchResults, pageName));
		
		return (pagingString.toString());
	}

	
	public static String getPagingHtmlString(SolrSearchResults solrSearchResults, Boolean displayResultCounts,
			String pageName) {

		StringBuffer pagingString = new StringBuffer("&nbsp;");
		if(solrSearchResults == null) {
			return(pagingString.toString());
		}
		// If the flag is set, display number of results
		if (displayResultCounts) {
			pagingString.append(getPageResultCountString(solrSearchResults));
		}
		
		pagingString.append(getPageString(solrSearchResults, pageName));
		
		return (pagingString.toString());
	}
	
	
	/**
	 * Needs the pcoLocation and adrPid fields. If either cannot be read, a non-breaking space is
	 * returned in place of an image. A null linkOverride is passed on as is.
	 */
	protected static String getADRaccessImageHTML(SolrDocumentDescription solrDocument, String linkOverride, String titleText) {

		String link = linkOverride;
		String pcoLocationValue = null;
		String pid = null;
		String fileName = null;

		StringBuffer html = new StringBuffer();
		try {
			pcoLocationValue = solrDocument.getPrimaryField(KepiGwtConstants.PCO_FIELD).getFieldValueCleanTextForDisplay();
			pid = solrDocument.getPrimaryField(KepiGwtConstants.ADR_PID_FIELD).getFieldValueCleanTextForDisplay();
		} catch (Exception e) {
			// return an empty space when values cannot be retreived.
			return("&nbsp;");
		}
		return(KepiGwtUtils.getADRaccessImageHTML(Constants.getWebApplicatonName(), pid, pcoLocationValue, getDocumentIcon(solrDocument), linkOverride, titleText));
	}
	
	
	public static String getADRaccessImageHTML(SolrDocumentDescription solrDocument, String titleText) {
		return(FormUtilities.getADRaccessImageHTML(solrDocument, null, titleText));
	}
	
	public static String getADRaccessImageHTML_specifyAnchorLinkURL(SolrDocumentDescription solrDocument, String linkOverride, String titleText) {
		return(FormUtilities.getADRaccessImageHTML(solrDocument, linkOverride, titleText));
	}

	/**
	 * Escapes the five HTML-significant characters so that user search text cannot add markup to
	 * the history links. Null passes through as null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '&': escaped.append("&amp;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&#39;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public static TabIconInfo getDocumentIcon(SolrDocumentDescription document) {
		TabIconInfo documentIcon;
		try {
			// Documents whose typeOfResource field throws FatalException get the default icon.
			// Other exceptions propagate.
			String tabFieldFacetValue = document.getPrimaryField(KepiGwtConstants.TAB_FIELD).getFieldValueCleanTextForDisplay();;
			documentIcon = KepiGwtConstants.getTabIconPath(tabFieldFacetValue);
		} catch (FatalException e) {
			// Fall back to the default icon.
			documentIcon = KepiGwtConstants.getTabIconPath(KepiGwtConstants.DEFAULT_ICON_INFO);
		}
		return documentIcon;
	}
}
