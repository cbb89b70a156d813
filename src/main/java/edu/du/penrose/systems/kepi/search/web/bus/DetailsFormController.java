/*
 * Prepares the session state that the details page reads, then redirects on submit.
 * formBackingObject takes the requested document number from the request, and the last search
 * results and GWT tab container from the session. When the tab container exists, it first reruns
 * the facet search for the active tab. A numeric document number is stored in the session.
 * Otherwise the nextPage or prevPage parameter shifts the start row by one page and reruns the
 * search, through SearchResultsServiceImpl when tabs exist or SolrQueryBuilder and
 * SolrSearchHandler when not. It then resets the current-document attribute and saves the new
 * start row on the active tab.
 */
package edu.du.penrose.systems.kepi.search.web.bus;

import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfoContainer;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.server.SearchResultsServiceImpl;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

public class DetailsFormController extends SimpleFormController {

	/**
	 * All the work here is done as side effects on the session; the returned object carries no
	 * data.
	 */
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		
		String documentNumber = request.getParameter(Constants.DETAILS_CURRENT_DOCUMENT_ATTRIBUTE);
		// Null when no search has been stored in this session; the paging counters below then stay
		// 0 and no search is rerun.
		SolrSearchResults solrSearchResults = (SolrSearchResults)request.getSession().getAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE);
		
		TabInfoContainer gwtTabInfoContainer = (TabInfoContainer)request.getSession().getAttribute(KepiGwtConstants.TAB_INFO_SESSION_ATTRIBUTE);
			
		//	 If the GWT tab container has been created, then set the session search variable for the details 
		//	 index column. The site map can change the rows without using the tab container, so only include 
		//	 this code if the tab container exists.
		if(gwtTabInfoContainer != null){
			// Every search setting here comes from the currently active tab, so the rows searched
			// follow whichever tab the user last selected.
			int numRows = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getNumRows();
			String facetFieldLabel = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getLabel();
			String facetValue = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getMyFacetValue();
			// A tab with no facet value of its own uses its label as the value. The "all" tab
			// keeps a null value, so its search is not narrowed by tab.
			if((facetValue == null) && (!facetFieldLabel.equalsIgnoreCase(KepiGwtConstants.TAB_ALL_LABEL))){
				facetValue = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getLabel();
			}
			int startRow = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getStartRow();
			boolean popFacetAfterSearch = true;
			ArrayList<String> extraFields = new ArrayList<String>();
			extraFields.add(KepiGwtConstants.TAB_FIELD);
			extraFields.add(KepiGwtConstants.PCO_FIELD);
			extraFields.add(KepiGwtConstants.UNIQUE_SOLR_ID_FIELD);
			SearchResultsServiceImpl searchResultsServiceImpl = new SearchResultsServiceImpl();
			// The local solrSearchResults was read before this call, so the paging code below
			// works from that earlier object, not from anything this search stores.
			searchResultsServiceImpl.performFacetSearchAndStoreResultsInSession(request, extraFields, KepiGwtConstants.TAB_FIELD, facetValue, startRow, numRows, popFacetAfterSearch);
		}
					
		int numberOfResults = 0;
		int resultsPerPage = 0;
		int currentStartRow = 0;
		int documentNumberInt = 0;
		if(solrSearchResults != null){
			numberOfResults = solrSearchResults.getNumberOfDocumentsFound();
			resultsPerPage = solrSearchResults.getSolrSearchCommand().getNumberOfRows();
			currentStartRow = solrSearchResults.getSolrSearchCommand().getStartRow();
		}
		try{
			// parseInt also throws on a missing parameter, so a request without a document number
			// falls through to the page-change handling.
			documentNumberInt = Integer.parseInt(documentNumber);
			// The original string is stored, so the session holds the same text the request sent,
			// such as "3".
			request.getSession().setAttribute(Constants.DETAILS_CURRENT_DOCUMENT_ATTRIBUTE, documentNumber);
		}catch (NumberFormatException e){
			int newStartRow = -1;
			
			String nextPage = request.getParameter("nextPage");
			if(nextPage != null){
				documentNumberInt = resultsPerPage;
				if(solrSearchResults != null){
					// With 45 results, 20 per page and start 20, the new start is 40, which is
					// below 45 and is kept.
					newStartRow = documentNumberInt + currentStartRow;
					// Paging past the end stays on the last page. With 45 results, 20 per page and
					// start 40, 60 becomes 40.
					if(newStartRow >= numberOfResults){
						newStartRow = currentStartRow;
					}
					SolrSearchCmd formInputs = solrSearchResults.getSolrSearchCommand();
					// Changes the search command held by the session results, so the rerun search
					// below uses the new start row.
					formInputs.setStartRow(newStartRow);
					
					if(gwtTabInfoContainer != null){
						int numRows = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getNumRows();
						String facetValue = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getMyFacetValue();
						if((facetValue == null) && (!gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getLabel().equalsIgnoreCase(KepiGwtConstants.TAB_ALL_LABEL))){
							facetValue = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getLabel();
						}
						boolean popFacetAfterSearch = true;
						ArrayList<String> extraFields = new ArrayList<String>();
						extraFields.add(KepiGwtConstants.TAB_FIELD);
						extraFields.add(KepiGwtConstants.PCO_FIELD);
						extraFields.add(KepiGwtConstants.UNIQUE_SOLR_ID_FIELD);
						SearchResultsServiceImpl searchResultsServiceImpl = new SearchResultsServiceImpl();
						searchResultsServiceImpl.performFacetSearchAndStoreResultsInSession(request, extraFields, KepiGwtConstants.TAB_FIELD, facetValue, newStartRow, numRows, popFacetAfterSearch);
					}else{
						// create a solr query builder class that produces a SolrQuery
						SolrQueryBuilder solrQueryBuilder = new SolrQueryBuilder(formInputs);
						SolrSearchHandler.performSolrSearchSaveResultsToSession(solrQueryBuilder, request);
					}
					
					// After moving forward, the details view opens on the first document of the
					// new page.
					request.getSession().setAttribute(Constants.DETAILS_CURRENT_DOCUMENT_ATTRIBUTE, "0");
				}			
			}

			String prevPage = request.getParameter("prevPage");
			if(prevPage != null){
				documentNumberInt = resultsPerPage;
				if(solrSearchResults != null){
					// Paging back from the first page stays on it.
					newStartRow = currentStartRow - resultsPerPage;
					// With start 10 and 20 per page, 10 - 20 gives -10, which is raised to 0.
					if(newStartRow < 0){
						newStartRow = 0;
					}
					SolrSearchCmd formInputs = solrSearchResults.getSolrSearchCommand();
					formInputs.setStartRow(newStartRow);
					
					if(gwtTabInfoContainer != null){
						int numRows = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getNumRows();
						String facetValue = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getMyFacetValue();
						if((facetValue == null) && (!gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getLabel().equalsIgnoreCase(KepiGwtConstants.TAB_ALL_LABEL))){
							facetValue = gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).getLabel();
						}
						boolean popFacetAfterSearch = true;
						ArrayList<String> extraFields = new ArrayList<String>();
						extraFields.add(KepiGwtConstants.TAB_FIELD);
						extraFields.add(KepiGwtConstants.PCO_FIELD);
						extraFields.add(KepiGwtConstants.UNIQUE_SOLR_ID_FIELD);
						SearchResultsServiceImpl searchResultsServiceImpl = new SearchResultsServiceImpl();
						searchResultsServiceImpl.performFacetSearchAndStoreResultsInSession(request, extraFields, KepiGwtConstants.TAB_FIELD, facetValue, newStartRow, numRows, popFacetAfterSearch);
					}else{
						// create a solr query builder class that produces a SolrQuery
						SolrQueryBuilder solrQueryBuilder = new SolrQueryBuilder(formInputs);
						SolrSearchHandler.performSolrSearchSaveResultsToSession(solrQueryBuilder, request);
					}
					// After moving back, the details view opens on the last document of the page,
					// index 19 when there are 20 per page.
					request.getSession().setAttribute(Constants.DETAILS_CURRENT_DOCUMENT_ATTRIBUTE, String.valueOf(resultsPerPage -1));
				}			
			}
			// Only a page change moves the tab's start row.
			if(gwtTabInfoContainer != null && newStartRow != -1){
				// The top of this method searches from the tab's start row, so saving it here
				// keeps later requests on the page just chosen.
				gwtTabInfoContainer.getTabInfo(gwtTabInfoContainer.getActiveTab()).setStartRow(newStartRow);
			}
		}
		// An empty object is enough because the form binds no fields.
		Object command = new Object();
		return command;
	}//formBackingObject

	/**
	 * getWebApplicatonName falls back to "kepi" when no actual context is set, so a success view
	 * of "/x.htm" redirects to "/kepi/x.htm".
	 */
	@Override
	public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException errors) throws Exception {

		// prefix the success view with the web application name
		return  new ModelAndView(new RedirectView("/"+ Constants.getWebApplicatonName() + getSuccessView())) ;
	}// onSubmit

}// DetailsFormController
