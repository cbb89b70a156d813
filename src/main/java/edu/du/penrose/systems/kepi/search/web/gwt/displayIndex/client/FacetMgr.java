/*
 * Builds the left-hand facet panel: a tree with one branch per facet field, each holding a
 * checkbox for every facet value. The tab field is left out, so it gets no branch. The tree sits
 * inside a POST form, and an update button submits it, so the checked boxes are posted under their
 * field:value names. Once the post completes, the form's handler calls an RPC that clears the tab
 * data and returns fresh session data, and on success it loads the view-all page.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FormHandler;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.FormSubmitCompleteEvent;
import com.google.gwt.user.client.ui.FormSubmitEvent;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.AllFieldsFacetResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.FacetResultAndCount;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.SearchFieldFacetResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsServiceAsync;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.util.KepiGwtUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class FacetMgr  implements ClickListener {

	private static final String FACET_PANEL_WIDTH = "225px";

    
	public FacetMgr() {
		super();
	}
	

	/**
	 * Returns a vertical panel holding the update button above the form, with the facet tree
	 * inside the form.
	 */
	public Panel loadExpandableFacetPanel(AllFieldsFacetResults facetResults) {
		
		Tree t = null;
		final VerticalPanel vp;
		
		vp = new VerticalPanel();

		final FormPanel form = new FormPanel();
		t = new Tree();

		Set<String> facetFields = facetResults.getFacetFieldNames();
		
        Iterator<String> facetFieldIterator = facetFields.iterator();
        // Walks the fields in the order of the facet result's key set.
        while (facetFieldIterator.hasNext()) {
       	   
     	   String facetFieldName = facetFieldIterator.next();

     	   //EXCLUDE this facet field, it is displayed as tabs
     	   if (facetFieldName.compareToIgnoreCase(KepiGwtConstants.TAB_FIELD) != 0) {
     	   
     	  		// The field label is escaped with SafeHtmlUtils.fromString, so it shows as plain
     	  		// text and not as markup.
     	  		TreeItem root = new TreeItem(com.google.gwt.safehtml.shared.SafeHtmlUtils.fromString(facetResults.getFacetCountsForField(facetFieldName).getFieldLabel()));
     	   		
     	   		SearchFieldFacetResults facetFieldResults = facetResults.getFacetCountsForField(facetFieldName);
     	   		Iterator<FacetResultAndCount> facetCountIterator = facetFieldResults.getFacetCountIterator();
     	   
     	   		while (facetCountIterator.hasNext()) {

     	   			FacetResultAndCount facetCounts = facetCountIterator.next();

     	   			String aPhrase = facetCounts.getFacetValue();
     	   			Integer phraseCount = facetCounts.getFacetCount();
     	   
     	   			// Values with a zero count or empty text get no checkbox; a field whose values
     	   			// are all skipped still gets an empty branch.
     	   			if (phraseCount > 0 && aPhrase.length() > 0) {
     	   
     	   				// The caption joins the value and its count, e.g. value 2007 with count 3
     	   				// shows as 2007(3).
     	   				CheckBox cb = new CheckBox(aPhrase + "(" + phraseCount + ")");
     	   				// Using field:fieldValue, for example volYear:2007
     	   				cb.setName(facetFieldName + ":" + aPhrase);
     	   				cb.setTitle(facetFieldName + ":" + aPhrase);
     	   	        	// This instance is the click listener for every checkbox, which is why
     	   	        	// onClick casts its sender to CheckBox.
     	   	        	cb.addClickListener(this);
     	   	        	root.addItem(new TreeItem(cb));
     	   			}
     	   		}
     	   		t.addItem(root);
     	   }
        }

        // The button sits outside the form but submits it directly, which posts the checked facet
        // boxes.
        vp.add(new Button(KepiGwtConstants.UPDATE_FACET_SEARCH_BTN_LABEL, new ClickListener() {
            public void onClick(Widget sender) {
               form.submit();
            }
          }));

		form.setAction("/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.FORM_ACTION_UPDATE_PENROSE_SEARCH);
		form.setMethod(FormPanel.METHOD_POST);
		
		form.addFormHandler(new FormHandler() {
			public void onSubmit(FormSubmitEvent event) {
					
			}
			
			// Runs after the facet post to the update action has finished, so the server has the
			// new facet choices before the RPC below.
			public void onSubmitComplete(FormSubmitCompleteEvent event) {
					
				event.getResults();
						
				// Call the server side RPC method that clears the tabs and associated data,
			    // then returns the new set of session data
				SearchResultsServiceAsync searchResultsService = ResultsMgr.getSearchResultService();

				AsyncCallback<Object> callBackResults = new AsyncCallback<Object>() {

					public void onFailure(Throwable exception) {

						DisplayFacetSearch.handleException(exception);
					}

					public void onSuccess(Object searchResults) {
									
							        // Navigates to the view-all page whatever the returned session
							        // data contains, and that page shows the new results.
							        Window.Location.assign("/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.VIEW_ALL_PAGE_URL);
									
								}
							};

				// Make the call.
				try {

					ArrayList<String> extraFields = new ArrayList<String>();
					// The same three extra fields that DetailsPage requests.
					extraFields.add(KepiGwtConstants.TAB_FIELD);
					extraFields.add(KepiGwtConstants.PCO_FIELD);
					extraFields.add(KepiGwtConstants.UNIQUE_SOLR_ID_FIELD);
					    
  	                searchResultsService.clearTabInfoAndGetSessionData(extraFields, callBackResults);

				} catch (Exception exception) {

						DisplayFacetSearch.handleException(exception);
						}
				}
		});
				
		vp.add(form);
		// The tree goes inside the form, so its checkboxes are part of the post.
		form.add(t);

		
		return vp;
	}



	
    /**
     * Within this class it is registered only on facet checkboxes, so the cast holds; the check
     * state itself is read when the form posts.
     */
    @Override
    public void onClick(Widget sender) {
        final CheckBox cb = (CheckBox) sender;
       
     }

		
}
