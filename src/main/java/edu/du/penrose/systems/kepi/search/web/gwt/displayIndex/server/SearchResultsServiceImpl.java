package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.du.penrose.systems.fedoraApp.ProgramProperties;
import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.bus.SolrQueryBuilder;
import edu.du.penrose.systems.kepi.search.web.bus.SolrSearchHandler;
import edu.du.penrose.systems.kepi.search.web.data.SolrDocumentDescription;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResultsXMLimpl;
import edu.du.penrose.systems.kepi.search.web.data.solrField.PrimarySolrSearchFieldInf;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.SearchResultFieldForRPC;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.SearchResultsMapForRPC;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.SessionData;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfoContainer;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.AllFieldsFacetResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsService;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SessionTimeoutException;
import edu.du.penrose.systems.kepi.util.FormUtilities;
import edu.du.penrose.systems.solr.SolrCommands;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.gwtwidgets.server.spring.ServletUtils;

/**
 * GWT RPC servlet that reads the search results, facet counts and tab state kept in the HTTP
 * session under fixed attribute names and repackages them as RPC-serializable objects. Every entry
 * point that needs results throws SessionTimeoutException when the session or its
 * "solrSearchResults" attribute is absent.
 */
public class SearchResultsServiceImpl extends RemoteServiceServlet implements
		SearchResultsService {

	private static final long serialVersionUID = 1L;
	// Set up logging
	protected static final Log logger = LogFactory
			.getLog("edu.du.penrose.systems.kepi.search.web.bus.SolrSearchHandler");

	/**
	 * Returns an empty AllFieldsFacetResults rather than null when no "facetCounts" are stored, so
	 * callers can always put the value into SessionData.
	 */
	private AllFieldsFacetResults getFacetResultsFromCurrentResultsInSession(
			HttpServletRequest request) throws Exception {
		HttpSession currentSession = request.getSession();
		AllFieldsFacetResults facetResults = (AllFieldsFacetResults) currentSession
				.getAttribute(Constants.SOLR_FACET_RESULTS_ATTRIBUTE);
		if (facetResults == null) {
			facetResults = new AllFieldsFacetResults();
		}
		return facetResults;

	}

	/**
	 * This retrieves the formInputs from the request and translates it to a
	 * display query for GWT
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getCurrentSearchQueryForDisplayFromCurrentResultsInSession()
			throws Exception {
		// getSolrSearchResults throws SessionTimeoutException when nothing is stored, so the null
		// check below only matters if that rule changes.
		SolrSearchResults searchResults = getSolrSearchResults(getRequest());
		if (searchResults == null) {
			return "";
		}
		String currentSearch = "";
		try {
			// Any failure while building the display string yields the empty string instead of an
			// error to the client.
			currentSearch = new SolrQueryBuilder(
					searchResults.getSolrSearchCommand())
					.getCurrentSearchForDisplay();
		} catch (Exception e) {
			// ignore exceptions
		}
		return currentSearch;
	}

	/**
	 * Returns a list of facet search terms used thus far
	 * 
	 * @param setActiveTabToZero
	 *            set to true to force the current display active tab to the main
	 *            tab
	 */
	public String getFacetHistoryForGwtFromCurrentResultsInSession(
			boolean setActiveTabToZero) throws Exception {
		// Link target for history entries, e.g. "/" + app name + "/displayFacetSearchGWT.htm".
		String gwtPath = "/" + Constants.getWebApplicatonName()
				+ "/displayFacetSearchGWT.htm";
		return FormUtilities.getSearchHistory(getRequest().getSession(),
				gwtPath, setActiveTabToZero);
	}

	private Integer getNumberOfDocumentsFoundFromCurrentResultsInSession(
			HttpServletRequest request) throws Exception {
		SolrSearchResults searchResults = getSolrSearchResults(request);
		if (searchResults == null) {
			// Zero documents found is reported when no results object is available.
			return new Integer(0);
		}
		return new Integer(searchResults.getNumberOfDocumentsFound());
	}

	/**
	 * Returns a list of all the available fields in a document with values those
	 * fields marked for display
	 * 
	 * @param documentNumber
	 *            is relative to the batch returned in the start row/number of
	 *            rows requested
	 * @return key/value pair SearchResultsMapForRPC
	 */
	public SearchResultsMapForRPC getDisplayableResultFieldsAndValuesFromCurrentResultsInSession(
			int documentNumber) throws Exception {
		return getDisplayableResultFieldsAndValuesFromCurrentResultsInSession(
				getRequest(), documentNumber);
	}

	/**
	 * Returns a list of all the available fields in a document with values those
	 * fields marked for display
	 * 
	 * @param documentNumber
	 *            is relative to the batch returned in the start row/number of
	 *            rows requested
	 * @return key/value pair SearchResultsMapForRPC
	 */
	public SearchResultsMapForRPC getDisplayableResultFieldsAndValuesFromCurrentResultsInSession(
			HttpServletRequest request, int documentNumber) throws Exception {
		SolrSearchResults searchResults = getSolrSearchResults(request);
		// Only fields flagged displayInResults are returned; documentNumber is relative to the
		// current batch, not to all hits.
		return translateResultsToRPCmap(searchResults, documentNumber, true);
	}

	/**
	 * @param searchResults
	 * @param documentNumber
	 * @param getDisplayableFieldsOnly
	 *            -- set so only displayable fields are returned
	 * @return
	 */
	private SearchResultsMapForRPC translateResultsToRPCmap(
			SolrSearchResults searchResults, int documentNumber,
			boolean getDisplayableFieldsOnly) {
		// Stays null if the document lookup throws, which skips the loop and returns an empty map.
		Iterator<String> fieldNames = null;
		// create the return return object
		SearchResultsMapForRPC returnMap = new SearchResultsMapForRPC();
		// no results means return an empty array
		if (searchResults == null
				|| searchResults.getNumberOfDoucmentsReturned() < 1) {
			return returnMap;
		}
		// Null for non-existent document forces to return an empty array
		try {
			fieldNames = searchResults.getSolrDocumentDescription(documentNumber)
					.getFieldNamesIterator();
		} catch (Exception e1) {
			// ignore
		}
		// GWT can not handle a map like this so convert it......
		while (fieldNames != null && fieldNames.hasNext()) {
			String fieldName = fieldNames.next();
			SearchResultFieldForRPC searchField = getSingleField(searchResults,
					documentNumber, fieldName);
			// With getDisplayableFieldsOnly false every field is copied; otherwise hidden fields
			// are dropped.
			if (getDisplayableFieldsOnly) {
				if (searchField.isDisplayInResults()) {
					returnMap.addField(searchField);
				} else {
					continue;
				}
			} else {
				returnMap.addField(searchField);
			}
		}
		// return results in RPC safe format
		return returnMap;
	}

	/**
	 * Returns a list of all the available fields in a document with values those
	 * fields marked for display for all the records in the current search
	 * results.
	 * 
	 * @return key/value pair SearchResultsMapForRPC
	 */
	private ArrayList<SearchResultsMapForRPC> getDisplayableResultFieldsAndValuesForAllDocumentsFromCurrentResultsInSession()
			throws Exception {
		SolrSearchResults searchResults = getSolrSearchResults(getRequest());
		ArrayList<SearchResultsMapForRPC> allSearchResults = new ArrayList<SearchResultsMapForRPC>();
		if (searchResults == null
				|| searchResults.getNumberOfDoucmentsReturned() < 1) {
			return allSearchResults;
		}
		// Loops over the documents returned in this batch, e.g. start row 20 and 10 rows gives
		// indexes 0 to 9.
		int totalDocumentsReturned = searchResults.getNumberOfDoucmentsReturned();
		// populate the array with documents
		for (int index = 0; index < totalDocumentsReturned; index++) {
			SearchResultsMapForRPC oneDocument = getDisplayableResultFieldsAndValuesFromCurrentResultsInSession(index);
			// check if we went beyond the set of documents
			if (oneDocument == null) {
				return allSearchResults;
			}
			// Add it to the return set
			allSearchResults.add(oneDocument);
		}
		return allSearchResults;
	}

	/**
	 * Returns all of the available fields in a document with their values
	 * 
	 * @param documentNumber
	 *            is relative to the batch returned in the start row/number of
	 *            rows requested
	 * @return key/value pair SearchResultsMapForRPC
	 */
	public SearchResultsMapForRPC getAllResultFieldsAndValuesFromCurrentResultsInSession(
			int documentNumber) throws Exception {
		SolrSearchResults searchResults = getSolrSearchResults(getRequest());
		Iterator<String> fieldNameIterator = null;
		// create the return return object
		SearchResultsMapForRPC returnMap = new SearchResultsMapForRPC();
		// no results or beyond return an empty array
		if (searchResults.getNumberOfDoucmentsReturned() < 1) {
			return returnMap;
		}
		// Null for non-existent document forces to return an empty array
		try {
			fieldNameIterator = searchResults.getSolrDocumentDescription(documentNumber)
					.getFieldNamesIterator();
		} catch (Exception e) {
			// ignore
		}
		// GWT can not handle a map like this so convert it......
		while (fieldNameIterator != null && fieldNameIterator.hasNext()) {
			String fieldName = fieldNameIterator.next();

			SearchResultFieldForRPC searchField = getSingleField(searchResults,
					documentNumber, fieldName);
			returnMap.addField(searchField);
		}
		// return results in RPC safe format
		return returnMap;
	}

	/**
	 * Fetch specific set of fields for a specific document
	 * 
	 * @param documentNumber
	 *            is relative to the batch returned in the start row/number of
	 *            rows requested
	 * @return ArrayList<SearchResultFieldForRPC>
	 * @throws Exception
	 */
	public ArrayList<SearchResultFieldForRPC> getFieldsFromCurrentResultsInSession(
			int documentNumber, ArrayList<String> fieldNames) throws Exception {
		ArrayList<SearchResultFieldForRPC> results = new ArrayList<SearchResultFieldForRPC>(
				fieldNames.size());
		// Fields that cannot be resolved come back as null and are left out, so the result may be
		// shorter than fieldNames.
		for (int index = 0; index < fieldNames.size(); index++) {
			SearchResultFieldForRPC resultField = getSingleFieldFromCurrentResultsInSession(
					documentNumber, fieldNames.get(index));
			if (resultField != null) {
				results.add(resultField);
			}

		}

		return results;
	}

	/**
	 * Returns a single field from the currently active set of search results
	 * 
	 * @param documentNumber
	 *            is relative to the batch returned in the start row/number of
	 *            rows requested
	 * @return SearchResultFieldForRPC
	 */
	public SearchResultFieldForRPC getSingleFieldFromCurrentResultsInSession(
			int documentNumber, String fieldName) throws Exception {
		SolrSearchResults searchResults = getSolrSearchResults(getRequest());
		return getSingleField(searchResults, documentNumber, fieldName);
	}

	/**
	 * Returns a single indexed field
	 * 
	 * @param searchResults
	 * @param documentNumber
	 * @param fieldName
	 * @return
	 */
	private SearchResultFieldForRPC getSingleField(
			SolrSearchResults searchResults, int documentNumber, String fieldName) {
		PrimarySolrSearchFieldInf searchResultField = null;
		SearchResultFieldForRPC resultField = new SearchResultFieldForRPC();
		try {
			// Any failure, such as a bad document index or an unknown field name, turns into a
			// null return instead of an exception.
			searchResultField = searchResults.getSolrDocumentDescription(
					documentNumber).getPrimaryField(fieldName);
			resultField = getSearchResultFieldForRPC(searchResultField);

		} catch (Exception e) {
			resultField = null;
		}
		return resultField;
	}

	/**
	 * For the passed solr field, create the fieldForRPC to send back to GWT
	 * 
	 * @param searchResultField
	 * @return
	 */
	private SearchResultFieldForRPC getSearchResultFieldForRPC(
			PrimarySolrSearchFieldInf searchResultField) {
		// A null field is logged here; the setters below still dereference it, and getSingleField
		// converts the resulting exception into null.
		if (searchResultField == null) {
			logger.warn("Passed a null searchResultField");
		}
		SearchResultFieldForRPC resultField = new SearchResultFieldForRPC();
		resultField.setFieldName(searchResultField.getFieldName());
		resultField.setFieldLabel(searchResultField.getFieldLabel());
		// The value sent is the cleaned display text, not the raw indexed value.
		resultField.setFieldValue(searchResultField.getFieldValueCleanTextForDisplay());
		resultField.setDisplayInResults(searchResultField.isDisplayInResults());
		resultField.setDisplayDisabled(searchResultField.isDisplayDisabled());
		resultField.setOnFacetMenu(searchResultField.isOnFacetMenu());
		resultField.setOnSortMenu(searchResultField.isOnSortMenu());
		resultField.setOnStartMenu(searchResultField.isOnStartMenu());
		return resultField;
	}

	/**
	 * Fetch a set of fields for all of the documents included in the current
	 * result set.
	 * 
	 * @param fieldNames
	 *            the fields to be returned
	 * @return a ArrayList<SearchResultsMapForRPC> From the current result set in the
	 *         session
	 * @throws Exception
	 */
	private ArrayList<SearchResultsMapForRPC> getSearchFieldsForAllDocumentsFromCurrentResultsInSession(
			ArrayList<String> fieldNames) throws Exception {
		SolrSearchResults searchResults = getSolrSearchResults(getRequest());
		ArrayList<SearchResultsMapForRPC> results = new ArrayList<SearchResultsMapForRPC>();
		// Iterates over the total number of documents found, not the batch count, so indexes
		// beyond the batch produce empty maps.
		int numDocuments = searchResults.getNumberOfDocumentsFound();
		for (int documentNumber = 0; documentNumber < numDocuments; documentNumber++) {
			SearchResultsMapForRPC returnMap = new SearchResultsMapForRPC();
			// fetch the fields for this document
			ArrayList<SearchResultFieldForRPC> resultFields = getFieldsFromCurrentResultsInSession(
					documentNumber, fieldNames);
			// put all the fields into one map
			for (int fieldNumber = 0; fieldNumber < resultFields.size(); fieldNumber++) {
				returnMap.addField(resultFields.get(fieldNumber));
			}
			// add the document to the return list
			results.add(returnMap);
		}
		return results;
	}

	/**
	 * Returns a data access images HTML wrapped in hyperlink for the viewer
	 * 
	 * @param documentNumber
	 *            ranges from 0 - numberOfDocuments returned from solr
	 * @return String containing the HTML
	 */
	private String getADRaccessImageHTMLwithViewerLinkFromCurrentResultsInSession(
			int documentNumber) throws Exception {
		SolrSearchResults searchResults = getSolrSearchResults(getRequest());
		SolrDocumentDescription solrDocument;
		try {
			// An index outside the current batch yields an empty string rather than an error.
			solrDocument = searchResults
					.getSolrDocumentDescription(documentNumber);
		} catch (Exception e) {
			return "";
		}
		return FormUtilities.getADRaccessImageHTML(solrDocument,
				KepiGwtConstants.TOOL_TIP_ADR_IMAGE);
	}

	/**
	 * Returns the HTML for the page selection block
	 * 
	 * @param pageName
	 *            is the name of the form
	 */
	private String getPagingHtmlStringFromCurrentResultsInSession(
			Boolean displayResultCounts, String pageName) throws Exception {
		SolrSearchResults searchResults = getSolrSearchResults(getRequest());
		return FormUtilities.getPagingHtmlString(searchResults,
				displayResultCounts, pageName);
	}

	/**
	 * This method will execute a search and return the requested document. The
	 * requested document may not be in the current listing or result set and
	 * this will get it.
	 * 
	 * @param request
	 * @param currentSearchResults
	 *            the results to translate into one document
	 * @param absoluteDocumentNumber
	 *            refers to the record number out of ALL of the possible records
	 *            found
	 * @return a document description containing all of the fields
	 */
	public SolrDocumentDescription getDocumentOutsideOfCurrentResultSet(
			HttpServletRequest request,
			SolrSearchResults currentSearchResults, int absoluteDocumentNumber) {

		// Runs a one-row query at absoluteDocumentNumber, reusing the session's search command and
		// the active tab's facet, then restores the command's paging and facet stack.
		boolean facetedSearch = false;
		String query = null;
		SolrSearchResults solrResults = null;
		String facetName = null;
		String facetValue = null;
		// put active facet query term , if a facetSearch, on top of the stack
		// to keep in the query appendFacetQueryTerm

		TabInfoContainer allTabInfo = (TabInfoContainer) request.getSession()
				.getAttribute(
						KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE);
		if (allTabInfo != null) {
			try {
				// The facet field is always "typeOfResource"; the value comes from the active tab,
				// and lookup failures leave the value null so no facet is added.
				facetName = KepiGwtConstants.TAB_FIELD;
				facetValue = allTabInfo.getTabInfo(allTabInfo.getActiveTab())
						.getMyFacetValue();
			} catch (Exception e) {
			}
		}
		// put active facet query term , if a facetSearch, on top of the stack
		// to keep in the query appendFacetQueryTerm

		SolrSearchCmd searchCmd = currentSearchResults.getSolrSearchCommand();
		// The facet term is pushed only when both name and value are present; the finally block
		// pops under the same condition so the stack stays balanced.
		if (facetName != null && facetValue != null) {
			searchCmd.setAppendFacetQueryTerm(facetName, facetValue);
		}
		SolrDocumentDescription docDescription = null;
		int startRowSave = 0;
		int numberReqeustedResultsSave = 0;
		try {
			// record the original values so we can restore query later
			startRowSave = searchCmd.getStartRow();
			numberReqeustedResultsSave = searchCmd.getNumberOfRows();
			// set to the seek this one record
			searchCmd.setStartRow(absoluteDocumentNumber);
			// Start row is absolute across all hits, e.g. 137 with one row fetches the 138th
			// match.
			searchCmd.setNumberOfRows(1);
			// build a new query form inputs
			SolrQueryBuilder solrQuery = new SolrQueryBuilder(searchCmd);

			query = solrQuery.getQueryComplete();
			// execute the query
			String server = ProgramProperties.getInstance(
					Constants.getProgramPropertiesURL()).getProperty(
					Constants.SOLR_SERVER_PROPERTY);
			String port = ProgramProperties.getInstance(
					Constants.getProgramPropertiesURL()).getProperty(
					Constants.SOLR_SERVER_PORT_PROPERTY);
			// The URl of the server that will handle search requests

			String xmlResults = new SolrCommands(server, port)
					.sendSearchQuery(query);
			// The returned batch holds at most one document, so index 0 is the requested one.
			solrResults = new SolrSearchResultsXMLimpl(xmlResults);
			// return the first document
			docDescription = solrResults.getSolrDocumentDescription(0);
		} catch (Exception e) {
			// ignore exceptions and return a null for no records returned
			logger.error(e.getMessage());
			// Any failure, including no document at that position, is logged and returns null;
			// finally still restores the command.
			docDescription = null;
			return docDescription;
		} finally {
			// restore query to original state
			searchCmd.setStartRow(startRowSave);
			searchCmd.setNumberOfRows(numberReqeustedResultsSave);
			if (facetName != null && facetValue != null) {
				searchCmd.getFacetQueryStack().popFacetSelection();
			}
		}
		return docDescription;

	}

	/**
	 * Returns the current results from the session
	 */
	private SolrSearchResults getSolrSearchResults(HttpServletRequest request)
			throws Exception {
		// Single source for session results; every caller depends on it throwing instead of
		// returning null.
		SolrSearchResults searchResults = (SolrSearchResults) request
				.getSession().getAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE);
		// everything returning search result will need to check the
		// results exist or call for timeout exception
		testNull(searchResults);
		return searchResults;
	}

	/**
	 * Fetches the thread's current request; a missing request or session is reported as a session
	 * timeout.
	 */
	private static HttpServletRequest getRequest() throws Exception {
		// check for existance
		HttpServletRequest theRequest = ServletUtils.getRequest();
		testNull(theRequest);
		// check for existence in session
		HttpSession currentSession = ServletUtils.getRequest().getSession();
		testNull(currentSession);
		// return the request object
		return theRequest;
	}

	/**
	 * All missing-object conditions are reported to the client as "Session timed out".
	 */
	private static void testNull(Object object) throws SessionTimeoutException {
		if (object == null) {
			throw new SessionTimeoutException("Session timed out");
		}

	}

	private ArrayList getSearchFieldsAndDisplayableForAllDocumentsFromCurrentResultsInSession(
			ArrayList<String> fieldNames) throws Exception {
		return getSearchFieldsAndDisplayableForAllDocumentsFromCurrentResultsInSession(
				getRequest(), fieldNames);
	}

	/**
	 * This retrieves the search results from the session and returns all
	 * displayable fields along with the additionalFields requested.
	 * 
	 * @param fieldNames
	 * @return
	 * @throws Exception
	 */
	private ArrayList getSearchFieldsAndDisplayableForAllDocumentsFromCurrentResultsInSession(
			HttpServletRequest request, ArrayList<String> fieldNames)
			throws Exception {
		SolrSearchResults searchResults = getSolrSearchResults(request);
		ArrayList<SearchResultsMapForRPC> allSearchResults = new ArrayList<SearchResultsMapForRPC>();
		if (searchResults == null
				|| searchResults.getNumberOfDoucmentsReturned() < 1) {
			return allSearchResults;
		}
		// Each document gets its displayable fields plus the requested extra fields; extras that
		// cannot be resolved are skipped.
		int totalDocumentsReturned = searchResults.getNumberOfDoucmentsReturned();
		// populate the array with documents
		for (int documentNumber = 0; documentNumber < totalDocumentsReturned; documentNumber++) {
			SearchResultsMapForRPC returnFields = getDisplayableResultFieldsAndValuesFromCurrentResultsInSession(
					request, documentNumber);
			// check if we went beyond the set of documents
			if (returnFields == null) {
				return allSearchResults;
			}
			// add on the additional fields
			for (int fieldNumber = 0; fieldNumber < fieldNames.size(); fieldNumber++) {
				// An extra field that is already displayable may be added a second time; the map
				// decides how duplicates are handled.
				SearchResultFieldForRPC oneField = getSingleField(searchResults,
						documentNumber, fieldNames.get(fieldNumber));
				if (oneField != null) {
					returnFields.addField(oneField);
				}
			}
			// Add it to the return set
			allSearchResults.add(returnFields);
		}
		return allSearchResults;
	}

	/**
	 * The current details document is cleared before searching so getSessionData will not point
	 * GWT at a document from the previous page.
	 */
	public SessionData performSearchAfterClearCurrentDocumentAndStoreResultsInSession(
			ArrayList<String> extraFields, Integer startRow,
			Integer numberOfRows) throws Exception {

		// clear the session attribute for current document
		getRequest().getSession().removeAttribute(Constants.DETAILS_CURRENT_DOCUMENT_ATTRIBUTE);

		// run the search
		return performFacetSearchAndStoreResultsInSession(extraFields, null,
				null, startRow, numberOfRows, false);
	}

	/**
	 * Reuses and mutates the session's search command: optional facet term, start row and row
	 * count, where null leaves the stored value unchanged.
	 */
	public SessionData performFacetSearchAndStoreResultsInSession(
			HttpServletRequest request, ArrayList<String> extraFields,
			String facetName, String facetValue, Integer startRow,
			Integer numberOfRows, boolean popFacet) throws Exception {
		// open up the session results
		SolrSearchResults searchResults = (SolrSearchResults) request
				.getSession().getAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE);
		// check if session results exist and return exception if we don't;
		testNull(searchResults);

		// repack form inputs from search results
		SolrSearchCmd formInputs = searchResults.getSolrSearchCommand();
		// process a facet search by setting it on the query
		if (facetName != null && facetValue != null) {
			// With popFacet false the term stays on the facet stack and narrows later searches
			// too.
			formInputs.setAppendFacetQueryTerm(facetName, facetValue);
		}
		// set the start row from the calling params
		if (startRow != null) {
			formInputs.setStartRow(startRow);
		}
		// set the max rows from the calling params
		if (numberOfRows != null) {
			formInputs.setNumberOfRows(numberOfRows);
		}
		// perform the search and store results to the session
		try {

			// Save the facet details
			AllFieldsFacetResults facetResultsSAVE = (AllFieldsFacetResults) request
					.getSession().getAttribute(Constants.SOLR_FACET_RESULTS_ATTRIBUTE);
			// Replaces "solrSearchResults" (and "facetCounts") in the session with the new
			// results.
			SolrSearchHandler.performSolrSearchSaveResultsToSession(
					new SolrQueryBuilder(formInputs), request);
			// restore the old counts for the normal browse
			if (facetResultsSAVE != null)
				request.getSession().setAttribute(Constants.SOLR_FACET_RESULTS_ATTRIBUTE,
						facetResultsSAVE);

		} catch (Exception e) {
			// translate all exceptions into a session timeout as that is the
			// most likely
			throw new SessionTimeoutException(e.getMessage());
		} finally {
			// !! important, we can not leave this on the stack
			if (facetName != null && facetValue != null && popFacet) {
				formInputs.getFacetQueryStack().popFacetSelection();
			}
		}

		// Send everything back as session data
		return getSessionData(request, extraFields);
	}

	public SessionData performFacetSearchAndStoreResultsInSession(
			ArrayList<String> extraFields, String facetName,
			String facetValue, Integer startRow, Integer numberOfRows,
			boolean popFacet) throws Exception {

		HttpServletRequest request = getRequest();

		return performFacetSearchAndStoreResultsInSession(request, extraFields,
				facetName, facetValue, startRow, numberOfRows, popFacet);
	}

	public SessionData getSessionData(ArrayList<String> extraFields)
			throws Exception {
		HttpServletRequest request = getRequest();
		return getSessionData(request, extraFields);
	}

	/**
	 * compiles and returns a set of data from the session including and
	 * addiontal fields
	 * 
	 * @return a session data object ready for transfer to GWT
	 * @throws Exception
	 */
	public SessionData getSessionData(HttpServletRequest request,
			ArrayList<String> extraFields) throws Exception {
		SessionData sessionData = new SessionData();
		// fetch the tab information from the session variable
		HttpSession sesionVariable = request.getSession();
		// Tab info and the current details document are set only when tab info exists in the
		// session.
		if (sesionVariable
				.getAttribute(KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE) != null) {
			sessionData
					.setTabInfo((TabInfoContainer) sesionVariable
							.getAttribute(KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE));
			// get the current documents number
			String currentDocumentNumberString = (String) sesionVariable
					.getAttribute(Constants.DETAILS_CURRENT_DOCUMENT_ATTRIBUTE);
			// "detailsCurrentDocument" is stored as a String; a non-numeric value or a missing
			// active tab is ignored.
			if (currentDocumentNumberString != null) {
				try {
					// set the current details document number for GWT to
					// display
					int currentDocumentNumber = Integer
							.parseInt(currentDocumentNumberString);
					int activeTab = sessionData.getTabsInfoContainer()
							.getActiveTab();
					sessionData.getTabsInfoContainer()
							.getTabInfo(activeTab)
							.setCurrentDocumentNumber(currentDocumentNumber);

				} catch (Exception e) {
					// ignore carry on
				}
			}
		}

		// A null extraFields list is treated as no extra fields.
		if (extraFields == null) {
			extraFields = new ArrayList<String>();
		}

		sessionData
				.setSearchResultData(getSearchFieldsAndDisplayableForAllDocumentsFromCurrentResultsInSession(
						request, extraFields));
		sessionData
				.setFacetResults(getFacetResultsFromCurrentResultsInSession(request));
		sessionData
				.setTotalNumberOfDocumentsFound(getNumberOfDocumentsFoundFromCurrentResultsInSession(request));
		// Calls getSolrSearchResults again, so it throws SessionTimeoutException if the results
		// are gone.
		sessionData.setDisplayOfflineContent(getSolrSearchResults(request)
				.getSolrSearchCommand().isDisplayOfflineContent());
		return sessionData;
	}

	/**
	 * Stores the object for retrieval on the next HTTP round trip.
	 * @param tabInfo
	 * @throws Exception
	 */
	public void storeTabInfoToSesssion(TabInfoContainer tabInfo)
			throws Exception {
		// record the information to display to the session variable
		HttpSession sessionVariable = getRequest().getSession();

		// Same attribute name that getSessionData and getDocumentOutsideOfCurrentResultSet read;
		// keep these in step.
		sessionVariable
				.setAttribute(
						KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE, tabInfo);

	}

	/**
	 * Cleans out all of the key session variables used in searching
	 * See clearSearchSessionAttributes(HttpSession sessionVariable)
	 * 
	 * @throws Exception
	 */
	public static void clearSearchSessionAttributes() throws Exception {
		HttpSession sessionVariable = getRequest().getSession();
		clearSearchSessionAttributes(sessionVariable);

	}

	/**
	 * Clears out the key session variables used for searching. This method
	 * should be called when the user runs a new search and NOT on the
	 * continuation of an existing search.
	 * 
	 * These variables that are cleaned are listed below
	 * "facetCounts" , "detailsCurrentDocument",
	 * "edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.
	 * TabInfo" , "GWTreturnFromDetailsPage"
	 * 
	 * @throws Exception
	 */
	public static void clearSearchSessionAttributes(HttpSession sesionVariable)
			throws Exception {
		// Leaves "solrSearchResults" in place; only facet, detail and tab state are reset.
		sesionVariable.removeAttribute(Constants.SOLR_FACET_RESULTS_ATTRIBUTE);
		sesionVariable.removeAttribute(Constants.DETAILS_CURRENT_DOCUMENT_ATTRIBUTE);
		sesionVariable
				.removeAttribute(KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE);
		sesionVariable.removeAttribute(KepiGwtConstants.GWT_RETURNING_FROM_DETAILS_PAGE);

	}

	/**
	 * This code is used by GWT to clear the session attributes about the current
	 * tab information and search status data. It preserves the previous search.
	 */
	public SessionData clearTabInfoAndGetSessionData(ArrayList<String> extraFields) throws Exception {
		HttpSession sessionVariable = getRequest().getSession();

		// Only tab state is dropped; the stored search results and facet counts are reused.
		sessionVariable
				.removeAttribute(KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE);

		SessionData returnSessionData = getSessionData(extraFields);

		return returnSessionData;

	}

	/**
	 * This code is used by GWT to search and save the result in the session
	 * 
	 * @param facetFieldName
	 * @param displayNonDigitalContent
	 * @throws Exception
	 */
	public SessionData performNewSearchAndStoreResultsInSession(String url,
			ArrayList<String> extraFields, String searchFieldName,
			String searchFieldValue, String facetFieldName,
			boolean displayNonDigitalContent) throws Exception {

		// Uses the request directly without the existence checks in getRequest, since the new
		// search stores the results it later reads.
		HttpServletRequest request = ServletUtils.getRequest();

		// set up the search
		SolrSearchCmd formInputs = new SolrSearchCmd(url, true);
		formInputs.setDisplayOfflineContent(displayNonDigitalContent);
		formInputs.setCurrentFacetField(facetFieldName);
		// Search terms are combined with AND.
		formInputs.setLogicalOperator(SolrSearchCmd.LOGICAL_AND_LABEL);
		formInputs.setPrimarySolrSearchFieldValue(searchFieldName,
				searchFieldValue);

		// perform the search and store results to the session
		try {
			SolrSearchHandler.performSolrSearchSaveResultsToSession(
					new SolrQueryBuilder(formInputs), request);
		} catch (Exception e) {
			// translate all exceptions into a session timeout as that is the
			// most likely
			System.out.println(e.getLocalizedMessage());
			// The failure is printed to standard output and then reported to the client as a
			// session timeout.
			throw new SessionTimeoutException(e.getMessage());
		}
		// Send everything back as session data
		return getSessionData(request, extraFields);
	}

}
