package edu.du.penrose.systems.kepi.search.web.bus;

import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfoContainer;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.server.SearchResultsServiceImpl;
import edu.du.penrose.systems.kepi.util.FormUtilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Form controller for the faceted search pages. The backing object can run a facet search itself
 * on GET requests, while form-encoded posts go through bind and submit.
 */
public class SearchSolrFacetFormController extends SimpleFormController  {

	// ---------------------------------------------------------------

		protected final Log logger = LogFactory.getLog(getClass());
		public final String FORM_ENCODING = "x-www-form-urlencoded";

		// ---------------------------------------------------------------
		SearchSolrFacetFormController() {}
		// ---------------------------------------------------------------
		protected Object formBackingObject(HttpServletRequest request) throws Exception {
			SolrSearchCmd formDefault = null;
		
			String facetFieldNameFieldValuePair = null;
			String updateSearch = null;
			String facetIndex = null;
			String startRow = null;
			String numRows = null;
			String clearButton = null;
			
			// clear any current document from session
			request.getSession().removeAttribute(Constants.DETAILS_CURRENT_DOCUMENT_ATTRIBUTE);
			
			//----------- get request parameters ---------------
			
			facetFieldNameFieldValuePair = request.getParameter("facetSelection");
			updateSearch = request.getParameter("updateSearch");
			facetIndex = request.getParameter(Constants.FACET_INDEX_PARAMETER);
			startRow = request.getParameter("startRow");
			numRows = request.getParameter("numRows");
			String httpReferer = request.getHeader("referer");
			clearButton = request.getParameter(Constants.CLEAR_BUTTON_NAME);
			
			//------------ do general transformations using request parameters --------
			if (clearButton != null)
			{
				facetFieldNameFieldValuePair = null;
				updateSearch = null;
				facetIndex = null;
				startRow = null;
				numRows = null;
			}
			
			//GWT requesting page parameters are in table info class
			//pull current start row from table info class
			String gwtReturnFromDetailsPage = request.getParameter(KepiGwtConstants.GWT_RETURNING_FROM_DETAILS_PAGE);			//verify return from details page by fact that startRow is passed in
			// Both parameters must be present; the tab info is updated only when the GWT page has
			// stored it.
			if (gwtReturnFromDetailsPage != null  && startRow != null
					&& request.getSession().getAttribute(KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE) != null)
			{
				TabInfoContainer tabInfoContainter = (TabInfoContainer) request.getSession().getAttribute(KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE);
				tabInfoContainter.getTabInfo(tabInfoContainter.getActiveTab()).setNoCurrentDocument();
				
				//setting the start row information
				int startRowInt = Integer.valueOf(startRow);
				tabInfoContainter.getTabInfo(tabInfoContainter.getActiveTab()).setStartRow(startRowInt);
				request.getSession().setAttribute(KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE, tabInfoContainter);
				request.getSession().removeAttribute(KepiGwtConstants.GWT_RETURNING_FROM_DETAILS_PAGE);
			}
			
			//------------ check for active tab parameter ----------------------
			String setActiveTab = request.getParameter(KepiGwtConstants.GWT_SET_ACTIVE_TAB_TO_ZERO_PARAMETER);
			// Requires a referer as well, so only navigation from another page resets the active
			// tab.
			if ( (setActiveTab != null) && startRow != null && httpReferer != null)
			{
				TabInfoContainer tabInfoContainter = (TabInfoContainer) request.getSession().getAttribute(KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE);
				if (tabInfoContainter != null)
				{
					
					tabInfoContainter.setActiveTab(0);
					
					//keep current document and paging information on the other tabs
					tabInfoContainter.setAllTabsExceptZeroToNoDataKeepCurrentDocumentAndPagingInfo();
					
				}
				
			}
			
			//set up search command
			
			//see if entry from facet or new search page
			SolrSearchResults solrResults = (SolrSearchResults) request.getSession().getAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE);
			if (solrResults != null)
			{
				formDefault = solrResults.getSolrSearchCommand();
				
				// Landing on one of the new-search pages without updateSearch starts over. The
				// display field list and current facet field are carried over from the previous
				// command, and the other search session attributes are cleared.
				if ((request.getRequestURI().endsWith(Constants.NEW_FACET_SEARCH_PAGE) == true  ||
						request.getRequestURI().endsWith(Constants.NEW_FACET_GWT_SEARCH_PAGE) == true  ||
						request.getRequestURI().endsWith(Constants.NEW_PENROSE_SEARCH_PAGE) == true 
					) && updateSearch == null)
				{
					//very first search, clear out and any existing commands and reload new
					
					formDefault = new SolrSearchCmd(request.getRequestURI(), true);
					
					//TODO get rest of critical values from existing session
					//get list of fields to display from session
					formDefault.setDisplayFieldList(solrResults.getSolrSearchCommand().getFieldsToDisplay());
					formDefault.setCurrentFacetField(solrResults.getSolrSearchCommand().getCurrentFacetField());
					solrResults.setSolrSearchCommand(formDefault);
					SearchResultsServiceImpl.clearSearchSessionAttributes(request.getSession());
					request.getSession().setAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE, solrResults);
				
				}
			
			}
			
			if (formDefault == null)
			{
				//create from input parameters
				formDefault = new SolrSearchCmd(request.getRequestURI(), true);
			}
			
			//------------ get config request parameters from call ---------------
			
			//TODO there should be some error handling on this call
			
			if ( startRow != null)
			{
				// A non-numeric startRow throws NumberFormatException out of this method.
				formDefault.setStartRow(Integer.parseInt(startRow));
				
			}
			else
			{
				//no start row given, start a new search at the first row
				formDefault.setStartRow(SolrQueryBuilder.SOLR_DEFAULT_START_ROW);
			}
			
			if ( numRows != null)
			{
				formDefault.setNumberOfRows(Integer.parseInt(numRows));
			}
			
			//always make sure logic operator is AND
			formDefault.setLogicalOperator(SolrSearchCmd.LOGICAL_AND_LABEL);
			
			//------------perform facet search and set up search results-----------------
			//do this if we get a selected facet field:value pair or facet index
			if ( facetFieldNameFieldValuePair != null )
			{
				// Expects "field:value"; the value may itself contain ':'.
				String[] facetFieldNameSplit = facetFieldNameFieldValuePair.split(":", 2);
				
				if (facetFieldNameSplit.length != 2)
				{
					return formDefault;				//TODO handle error
					
				}
				String facetFieldName = facetFieldNameSplit[0];
				String facetFieldQueryTerm = facetFieldNameSplit[1];
				formDefault.setAppendFacetQueryTerm(facetFieldName, facetFieldQueryTerm);
				// The search runs here only for non-form requests, such as facet links.
				// Form-encoded posts are searched in onSubmit instead, so running it here too
				// would search twice.
				if (request.getContentType() == null)
				{
					SolrQueryBuilder solrQueryBuilder = new SolrQueryBuilder(formDefault);
					SolrSearchHandler.performSolrSearchSaveResultsToSession(solrQueryBuilder, request);
				}
				else if ( request.getContentType().contains(FORM_ENCODING) != true)
				{	
					SolrQueryBuilder solrQueryBuilder = new SolrQueryBuilder(formDefault);
					SolrSearchHandler.performSolrSearchSaveResultsToSession(solrQueryBuilder, request);
				}
			
			}
			
			// A facet index with no specific facet value still runs a search, using the current
			// command.
			if ( facetIndex != null && facetFieldNameFieldValuePair == null  )
			{
				//see if facet index was requested but not a specific facet                 //TODO handle multiple facets
				
				SolrQueryBuilder solrQueryBuilder = new SolrQueryBuilder(formDefault);
				SolrSearchHandler.performSolrSearchSaveResultsToSession(solrQueryBuilder, request);
			
			}
			
			//see if user requested facet search by supplying a url that would initiate
			//the search.
			String urlSearch = request.getParameter(Constants.URL_SEARCH_PARAMETER);
			
			if (urlSearch != null)
			{
				//this is search via url, set offline content to be displayed
				formDefault.setDisplayOfflineContent(true);
			}
			
			return formDefault;
		}
		
		// ---------------------------------------------------------------
		@Override
		protected boolean isFormChangeRequest(HttpServletRequest request)
		{
			boolean changeFormRequest = false;
			
			//if user pressed clear to blank out form, then this is a form change
			String clearButton = request.getParameter(Constants.CLEAR_BUTTON_NAME);
			// Only the Clear button counts as a form change, which sends the request to
			// onFormChange instead of submit.
			if (clearButton != null)
			{
				changeFormRequest = true;
			}
			
			return changeFormRequest;
		}
		// ---------------------------------------------------------------
		@Override
		protected void onFormChange(
				HttpServletRequest request,
				HttpServletResponse response,
				Object command,
				BindException errors)
				throws Exception 
		{
			SolrSearchCmd formCommand = (SolrSearchCmd) command;
			
			formCommand.clearFormInputs();
		}
		// ---------------------------------------------------------------
		@Override
		protected boolean isFormSubmission(HttpServletRequest request)
		{
			//see if user requested facet search by supplying a url that would initiate
			//the search, if so then this is a form submission
			boolean isSubmit = false;
			String urlSearch = request.getParameter(Constants.URL_SEARCH_PARAMETER);
			
			if (urlSearch != null)
			{
				//this is search via url
				isSubmit = true;
			}
			
			// Either a urlSearch parameter or a form-encoded body makes this a submission; a plain
			// GET only renders the form.
			if (request.getContentType() != null && request.getContentType().contains(FORM_ENCODING))
			{
				isSubmit = true;
			}
			
			return isSubmit;
			
		}
		// ---------------------------------------------------------------
		protected void onBind(HttpServletRequest request, Object command, BindException errors) throws Exception {

			SolrSearchCmd formInputs = (SolrSearchCmd)command;
			
			
			//if faceted search, get form field values if any
			
			//binding facet related fields
			if (formInputs.isFacetedSearch() == true)
			{
				
				String startFacetSearchFieldName = null;				
				String startFacetSearchFieldValue = null;				
				
				//set start search field name and value
				startFacetSearchFieldName = request.getParameter(Constants.START_FACET_SEARCH_FIELD_NAME);
				startFacetSearchFieldValue = request.getParameter(Constants.START_FACET_SEARCH_FIELD_VALUE);
				if (startFacetSearchFieldName != null && startFacetSearchFieldValue != null)
				{
					formInputs.setPrimarySolrSearchFieldValue(startFacetSearchFieldName, startFacetSearchFieldValue);
				}
				
				//displayOfflineContent, set value from input box
				String displayOfflineValue = request.getParameter(KepiGwtConstants.DIGITAL_CONTENT_AND_OFFLINE_CONTENT);
				
				// Values other than "on" or "off", and an absent parameter, leave the current
				// offline setting unchanged.
				if (displayOfflineValue != null && displayOfflineValue.equalsIgnoreCase("on"))
				{
					formInputs.setDisplayOfflineContent(true);
				}
				
				if (displayOfflineValue != null && displayOfflineValue.equalsIgnoreCase("off"))
				{
					formInputs.setDisplayOfflineContent(false);
				}
				//set multi facet form values to default search
				FormUtilities.setMultiFacetFields(formInputs, request);
			}
					
					
			//set generic solr fields
			FormUtilities.setGenericSearchFields(formInputs, request);
			
			//set the primary search fields date values
			FormUtilities.setSearchDateFields(formInputs, request);
		
		}
		
		// ---------------------------------------------------------------
		
		
		
		public ModelAndView onSubmit(HttpServletRequest request,
				HttpServletResponse response, Object command, BindException errors)
				throws Exception {

			//
			// The CommandBean parameter to this onSubmit method in form FormInputs contains the
			// binded items from the JSP page
			//
			
			SolrSearchCmd formInputs = (SolrSearchCmd)command;
			
			SolrQueryBuilder solrQueryBuilder = new SolrQueryBuilder(formInputs);
			
			SolrSearchHandler.performSolrSearchSaveResultsToSession(solrQueryBuilder, request);

			
			//redirect to the success view
			return new ModelAndView(new RedirectView("/"
					+ Constants.getWebApplicatonName() + getSuccessView()));
		}
	

}
