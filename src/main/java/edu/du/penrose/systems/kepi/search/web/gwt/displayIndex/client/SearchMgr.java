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
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.SessionData;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsServiceAsync;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.util.KepiGwtUtils;

import java.util.ArrayList;

/**
 * SearchMgr is the class responsible for displaying and managing
 * the forms on the basicSearch page.
 *
 */

public class SearchMgr {
    private static final String SUBMIT_BTN_TITLE = "Submit button";

    private static final String LABEL_ERROR_TITLE = "Error label";
    private static final String LABEL_ERROR_CSS = "errorLabel";

    private static final String ERROR_EMPTY_SEARCH = " Invalid search!";

    /**
     * Shared static so the update form's onSubmit can read the checkbox state; every call to
     * loadSearchPanel replaces it, so only the most recently loaded panel's checkbox is seen.
     */
    static CheckBox displayOfflineContent = null;

    /**
     * Builds two forms into panelToLoad: newSearchForm holds every visible widget, and
     * updateSearchForm stays empty apart from its hidden field, posting only the offline-content
     * setting.
     */
    static Panel loadSearchPanel(Panel panelToLoad, SessionData sessionData) {

        Panel searchPanel = new VerticalPanel();
        Panel searchBoxPanel = new HorizontalPanel();

        Label searchLabel = new Label("New search: ");
        // Error messaging widget when search is invalid.
        final Label errorLabel = new Label("");
        errorLabel.setTitle(LABEL_ERROR_TITLE);
        errorLabel.setStyleName(LABEL_ERROR_CSS);

        final TextBox searchBox = new TextBox();
        // The server reads the search text under this request parameter name, so renaming it here
        // breaks the search.
        searchBox.setName(KepiGwtConstants.START_FACET_SEARCH_FIELD_VALUE_PARAMETER); // via request parameter.
        searchBox.setWidth("200px");

        final FormPanel updateSearchForm = new FormPanel();
        setupUpdateForm(updateSearchForm);

        final FormPanel newSearchForm = new FormPanel();
        // Must run before the form is submitted, because its onSubmit handler is what blocks an
        // empty search box.
        setupNewSearchForm(newSearchForm, searchBox, errorLabel);


        final Hidden searchFieldName = new Hidden();
        searchFieldName.setName(KepiGwtConstants.START_FACET_SEARCH_FIELD_NAME_PARAMETER);
        // Request parameter sent with every new search; the search field name is always "all" from
        // this panel.
        searchFieldName.setValue(KepiGwtConstants.START_FACET_SEARCH_FIELD_NAME_PARAMETER_VALUE);

        final Hidden sortFieldName = new Hidden();
        sortFieldName.setName(KepiGwtConstants.SORT_FIELD_NAME);
        sortFieldName.setValue(KepiGwtConstants.SORT_FIELD_VALUE);

        // This is relative to the context root of the app in the WEB SERVER
        newSearchForm.setAction("/" + KepiGwtUtils.getWebApplicationName() +
        		KepiGwtConstants.FORM_ACTION_NEW_PENROSE_SEARCH);
        newSearchForm.setMethod(FormPanel.METHOD_POST);

        // Created before the click listener that submits updateSearchForm, and setupUpdateForm's
        // handler reads this static at submit time, not at setup time.
        displayOfflineContent = new CheckBox(
                " Include non-digital content in results.");
        displayOfflineContent.setName(KepiGwtConstants.DIGITAL_CONTENT_AND_OFFLINE_CONTENT);
        if ( sessionData.isDisplayOfflineContent()) {
            displayOfflineContent.setChecked(true);
        } else {
            displayOfflineContent.setChecked(false);
        }
        // Clicking toggles the checkbox and submits updateSearchForm at once, so the session
        // setting changes without a new search.
        displayOfflineContent.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
               updateSearchForm.submit();
            }

        });

        // Hidden fields count as form inputs only because this panel ends up inside newSearchForm.
        searchBoxPanel.add(searchFieldName); // hidden
        searchBoxPanel.add(sortFieldName); // hidden

        searchBoxPanel.add(new HTML("&nbsp;"));
        searchBoxPanel.add(searchLabel);
        searchBoxPanel.add(searchBox);

        // Submitting goes through the FormHandler, which may cancel an empty search before any
        // request is made.
        searchBoxPanel.add(new Button("Go!", new ClickListener() {
            public void onClick(Widget sender) {
                newSearchForm.submit();
            }

        }));

        searchBoxPanel.add(new HTML("&nbsp;"));
        searchBoxPanel.add(displayOfflineContent);
        searchBoxPanel.add(new HTML("&nbsp;"));
        searchBoxPanel.add(errorLabel);

        searchPanel.add(searchBoxPanel);

        HorizontalPanel linkPanel = new HorizontalPanel();

        StringBuffer linkHtmlText = new StringBuffer();
        linkPanel.add(new HTML("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                "&nbsp;&nbsp;&nbsp;&nbsp;"));

        linkHtmlText.append("<a href=\"/" +
        		KepiGwtUtils.getWebApplicationName() +
        		"/newPenroseSearch.htm?").
                      append("updateSearch=yes\">Advanced Search</a>");
        linkHtmlText.append("&nbsp;|&nbsp;");
        linkHtmlText.append("<a href=\"/" +
        		KepiGwtUtils.getWebApplicationName() +
        		"/lib-basicSearch.htm").append("\">Home</a>");

        HTML linkHTML = new HTML(linkHtmlText.toString());

        linkPanel.add(linkHTML);

        searchPanel.add(linkPanel);
        // A FormPanel holds one widget, so the whole panel is wrapped as that single child.
        newSearchForm.add(searchPanel);

        panelToLoad.add(newSearchForm);

        // Added last as a sibling, not nested, because HTML forms cannot contain forms.
        panelToLoad.add(updateSearchForm);

        return panelToLoad;

    }


    /**
     * Wires validation and the redirect for newSearchForm; searchBox and errorLabel must be the
     * widgets that form contains.
     */
    private static void setupNewSearchForm(final FormPanel form,
            final TextBox searchBox, final Label errorLabel) {

         // Register an event handler to receive form events.
         form.addFormHandler(new FormHandler() {



             public void onSubmit(FormSubmitEvent event) {
                 String errorMsg = "";
                 boolean hasError = false;

                 // This event is fired just before the form is submitted.
                 // We can take this opportunity to perform validation.
                 if (searchBox.getText().length() == 0) {
                     hasError = true;
                     errorMsg = ERROR_EMPTY_SEARCH;
                     event.setCancelled(true);
                 }

                 // The label is never cleared here, so an earlier error message stays visible
                 // after a later valid submit.
                 if ( hasError) { errorLabel.setText(errorMsg); }
             }

             public void onSubmitComplete(FormSubmitCompleteEvent event) {
                 // When the form submission is successfully completed, this
                 // event is
                 // fired. Assuming the service returned a response of type
                 // text/html,
                 // we can get the result text here (see the FormPanel
                 // documentation for
                 // further explanation).
                 event.getResults();

                // The response body is ignored; success always sends the browser to the view-all
                // page.
                Window.Location.assign("/" +
                		KepiGwtUtils.getWebApplicationName() +
                		KepiGwtConstants.VIEW_ALL_PAGE_URL);

             }

         });

    }

    /**
     * Sets up the form that posts the offline-content flag; displayOfflineContent must be assigned
     * before this form submits, or onSubmit fails on null.
     */
    private static void setupUpdateForm(final FormPanel form) {

        // Figure out the context root for the form action itself.
        form.setAction("/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.FORM_ACTION_UPDATE_PENROSE_SEARCH);
        form.setMethod(FormPanel.METHOD_POST);

        // Hidden field carrying the checkbox state.
        final Hidden checkBoxHiddenField = new Hidden();
        // Shares the checkbox's parameter name, so the server reads "on" or "off" the same way
        // from either form.
        checkBoxHiddenField.setName(KepiGwtConstants.DIGITAL_CONTENT_AND_OFFLINE_CONTENT);
        form.add(checkBoxHiddenField);

        // Register an event handler to receive form events.
        form.addFormHandler(new FormHandler() {


            public void onSubmit(FormSubmitEvent event) {
                // This event is fired just before the form is submitted.
                // Copy the checkbox state into the hidden field.
                String cbValue = "off";
                // Sends "off" explicitly, because an unchecked HTML checkbox would send no value
                // at all.
                if (displayOfflineContent.isChecked()) {
                    cbValue = "on";
                }
                checkBoxHiddenField.setValue(cbValue);
            }

            public void onSubmitComplete(FormSubmitCompleteEvent event) {
                // When the form submission is successfully completed, this
                // event is
                // fired. Assuming the service returned a response of type
                // text/html,
                // we can get the result text here (see the FormPanel
                // documentation for
                // further explanation).

                // The forward to the results page is done right here,
                // after the session data has been refreshed.

                event.getResults();

                // Chains an RPC after the post so session data is refreshed before the page
                // changes; redirecting straight away could show stale results.
                SearchResultsServiceAsync searchResultsService =
                    ResultsMgr.getSearchResultService();
                final AsyncCallback callBackResults = new AsyncCallback() {

                    public void onFailure(Throwable exception) {
                        DisplayFacetSearch.handleException( exception);
                    }

                    public void onSuccess(Object searchResults) {

                               Window.Location.assign("/" +
                            		   KepiGwtUtils.getWebApplicationName() +
                            		   KepiGwtConstants.VIEW_ALL_PAGE_URL);

                    }
                };


                try {
                    // Field names requested along with the session data when the tab info is
                    // cleared.
                    ArrayList<String> extraFields = new ArrayList<String>();
                    extraFields.add(KepiGwtConstants.TAB_FIELD);
                    extraFields.add(KepiGwtConstants.PCO_FIELD);
                    extraFields.add(KepiGwtConstants.UNIQUE_SOLR_ID_FIELD);

                    searchResultsService.clearTabInfoAndGetSessionData(
                            extraFields, callBackResults);
                } catch (Exception e) {

                   // Covers exceptions thrown while starting the call; failures after that arrive
                   // through onFailure.
                   DisplayFacetSearch.handleException(e);
                }

            }

        });

    }

}
