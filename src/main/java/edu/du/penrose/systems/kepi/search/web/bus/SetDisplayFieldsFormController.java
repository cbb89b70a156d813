package edu.du.penrose.systems.kepi.search.web.bus;

import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Controller for choosing which fields show in the results. It edits the command stored with the
 * session's search results.
 */
public class SetDisplayFieldsFormController extends SimpleFormController {
	
	
		

	// ---------------------------------------------------------------
	protected Object formBackingObject(HttpServletRequest request) throws Exception {

		SolrSearchCmd formDefault = null;

		
		//see if any results have been returned in the current user session
		//if yes, use the command associated with the last search that was execute
		SolrSearchResults solrResults = (SolrSearchResults) request.getSession().getAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE);
		if (solrResults != null)
		{
			//this search was from last search
			formDefault = solrResults.getSolrSearchCommand();
			
			
		}
		else
		{
			//if search results are null then create form to be loaded into request
			formDefault = new SolrSearchCmd(request.getRequestURI(), true);
		}
		//at this point formDefault shoudl be populated with info from last set command          TODO might need to set other fields

		return formDefault;
	}
	// ---------------------------------------------------------------
	@Override
	protected boolean isFormChangeRequest(HttpServletRequest request)
	{
		boolean changeFormRequest = false;
		
		// The setAll and clearAll buttons change the form without submitting it.
		if (request.getParameter("setAll") != null || request.getParameter("clearAll") != null)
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
		SolrSearchCmd indexerSearchCmd = (SolrSearchCmd) command;
		
		if (request.getParameter("setAll") != null)
		{
			//user wants all fields in current search to be displayed
			indexerSearchCmd.setDisplayAllFields();
		}
		
		if (request.getParameter("clearAll") != null)
		{
			indexerSearchCmd.clearDisplayAllFields();
		}
		
		// The changed command is written back to the stored results so the choice survives the
		// form redisplay.
		SolrSearchResults solrResults = (SolrSearchResults) request.getSession().getAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE);
		if (solrResults != null)
		{
			solrResults.setSolrSearchCommand(indexerSearchCmd);
		}
	}
	
	// ---------------------------------------------------------------

	@Override
	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		
		SolrSearchResults solrResults = (SolrSearchResults) request.getSession().getAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE);
		SolrSearchCmd facetSearchCmd = null;
		// With no results or no command in session there is nothing to update, so it just
		// redirects.
		if (solrResults == null)
		{
			//no search results, cannot set the displayed fields
			//take no action
			return new ModelAndView(new RedirectView("/"
					+ Constants.getWebApplicatonName() + getSuccessView()));
		}
		
		//pull facet search cmd from results
		facetSearchCmd = solrResults.getSolrSearchCommand();
		
		if (facetSearchCmd == null)
		{
			//no search command, so just return to previous page
			return new ModelAndView(new RedirectView("/"
					+ Constants.getWebApplicatonName() + getSuccessView()));
		}
		
		//a field is displayed if the request contains a parameter with its name
	
		Iterator<String> searchFieldIterator = facetSearchCmd.getPrimaryFieldNamesIterator();
		String fieldName = null;
		
		while (searchFieldIterator.hasNext())
		{
			fieldName = searchFieldIterator.next();
			// Checkbox semantics: an unchecked box sends no parameter, so every field absent from
			// the request is hidden.
			if (request.getParameter(fieldName) != null)
			{
				//set field display to true
				facetSearchCmd.setPrimaryFieldDisplay(fieldName, true);
			}
			else
			{
				//set field display to false
				facetSearchCmd.setPrimaryFieldDisplay(fieldName, false);
			}
			
		}
		
		//save search command to session
		solrResults.setSolrSearchCommand(facetSearchCmd);
		request.getSession().setAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE, solrResults);
		
		//redirect to the success view
		return new ModelAndView(new RedirectView("/"
				+ Constants.getWebApplicatonName() + getSuccessView()));
	
	}

}
