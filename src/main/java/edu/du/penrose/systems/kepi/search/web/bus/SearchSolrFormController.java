package edu.du.penrose.systems.kepi.search.web.bus;

import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;
import edu.du.penrose.systems.kepi.util.FormUtilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

public class SearchSolrFormController extends SimpleFormController {

/*
 * ---------------------------------------------------------------
 * Handle onBind and onSubmit
 * ---------------------------------------------------------------
 * Check onBind method and onSubmit method which help to bind the values
 * with the corresponding Bean instance
 * 
 */
// ---------------------------------------------------------------
protected Object formBackingObject(HttpServletRequest request) throws Exception {
	SolrSearchCmd formDefault = null;
	
	//see if simple search page is to be reset
	String updateSearch = request.getParameter("updateSearch");
	
	String startFacetSearchFieldName = null;
	
	startFacetSearchFieldName = request.getParameter(Constants.START_FACET_SEARCH_FIELD_NAME);
	
	String startRow = request.getParameter("startRow");
	String numRows = request.getParameter("numRows");
	
	//see if any results have been returned in the current user session
	//if yes, use the command associated with the last search that was execute
	//and show the results.
		SolrSearchResults solrResults = (SolrSearchResults) request.getSession().getAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE);
		// Without updateSearch, any previous results get a fresh command that keeps only the
		// display field list, so the simple search page opens reset. With updateSearch, the
		// previous command is reused.
		if (updateSearch == null && solrResults != null)
		{
			//CASE1: very first search, clear out and any existing commands and reload new
			
			formDefault = new SolrSearchCmd(request.getRequestURI(), false);
			
			//TODO get rest of critical values from existing session
			//get list of fields to display from session
			formDefault.setDisplayFieldList(solrResults.getSolrSearchCommand().getFieldsToDisplay());
			solrResults.setSolrSearchCommand(formDefault);
			
			request.getSession().setAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE, solrResults);
		}
		else if (solrResults != null)
		{
			//this search was from last search
			formDefault = solrResults.getSolrSearchCommand();
			
		}
		else
		{
			//CASE2: if search results are null then create form to be loaded into request
			formDefault = new SolrSearchCmd(request.getRequestURI(), false);
		}
		// Unlike the facet controller, a missing startRow keeps the row from the reused command
		// and does not reset it to 0.
		if ( startRow != null)
		{
			//TODO verify input
			formDefault.setStartRow(Integer.parseInt(startRow));
			
		}
		
		if ( numRows != null)
		{
			formDefault.setNumberOfRows(Integer.parseInt(numRows));
		}
		
		return formDefault;
	
	}
// ---------------------------------------------------------------
protected void onBind(HttpServletRequest request, Object command, BindException errors) throws Exception {

	SolrSearchCmd formInputs = (SolrSearchCmd)command;
	
	//binding generic fields
	FormUtilities.setGenericSearchFields(formInputs, request);

}

// ---------------------------------------------------------------
protected void onBindAndValidate(HttpServletRequest request, Object command, BindException errors) throws Exception 
{

	SolrSearchCmd formInputs = (SolrSearchCmd)command;
	SolrSearchResults solrResults = null;
	
	//see if errors on form from command
	if (errors.hasErrors())
	{
		//get solr command from last search because form search command has error at this point
		solrResults = (SolrSearchResults) request.getSession().getAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE);
	}
	
	if (solrResults != null)
	{
		solrResults.setSolrSearchCommand(formInputs);
	}
	else if (errors.hasErrors())
	{
		//no search results in session, keep the command in the session
		request.getSession().setAttribute(Constants.SOLR_FORM_CMD_WITH_ERRORS_ATTRIBUTE, formInputs);
	}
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
