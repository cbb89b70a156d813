package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * SearchResultFieldForRPC holds the details of a given metadata field
 *
 * Note: use the FacetedSearchFacetForRPC object for the facet
 * menu, and radio button choices on the basic search page.
 *
 */

public class SearchResultFieldForRPC implements IsSerializable {

    /**
     * Defaults to empty strings so getters return non-null until a setter is called with null.
     */
    private String fieldName = "";
    private String fieldLabel = "";
    private String fieldValue = "";

    /**
     * Every flag starts false; a new field is not displayed, sorted on, or on any menu until set.
     */
    private boolean displayInResults = false;

    // Used as part of the dialog that enables a field to be displayed
    // on the results page.
    private boolean displayDisabled = false;
    // True if this field is currently a sorting field.
    private boolean sortField = false;

    // True if this field is already on the search menu
    private boolean isOnStartMenu = false;
    // True if this field currently exists on the sort menu
    private boolean isOnSortMenu = false;
    // True if this field is a facet field on the left side menu on the results page
    private boolean isOnFacetMenu = false;

    /**
     * @return Returns the name of the field
     */
    public String getFieldName() {
        // Used by SearchResultsMapForRPC as the map key, so it should be set before the field is
        // added.
        return fieldName;
    }

    /**
     *
     * @return Returns the label of the field
     */
    public String getFieldLabel() {
        return fieldLabel;
    }

    /**
     * value can be empty
     * @return Returns the value. Can be null.
     */
    public String getFieldValue() {
        // Empty by default; it returns null only when setFieldValue(null) was called.
        return fieldValue;
    }

    /**
     * Must set the field name.
     * @param fieldName sets the fieldName
     */
    public void setFieldName(String fieldName) {
        // Changing the name after the field is in a SearchResultsMapForRPC does not re-key the
        // entry.
        this.fieldName = fieldName;
    }

    /**
     * This should always be called.
     * @param fieldLabel sets the fieldLabel
     */
    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    /**
     * May be optionally set.
     * @param fieldValue sets the fieldValue
     */
    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    /**
     * @return Returns true if a user wants the field rendered
     *         on the results page.
     */
    public boolean isDisplayInResults() {
        return displayInResults;
    }

    /**
     * @param displayable  true if the field should be rendered on the
     *         results page.
     */
    public void setDisplayInResults(boolean displayable) {
        this.displayInResults = displayable;
    }

    /**
     * @return Returns true if this field is currently to be used
     *             for sorting.
     */
    public boolean isSortField() {
        return sortField;
    }

    /**
     * @param sortField set true if this field is to be used for sorting.
     */
    public void setSortField(boolean sortField) {
        this.sortField = sortField;
    }

    /**
     * @return Returns true if a field is currently on the start menu. Used as a sort-of
     *          field validation for the RPC service.
     */
    public boolean isOnStartMenu() {
        // Tracked separately from isOnSortMenu and isOnFacetMenu; one field can be on several
        // menus at once.
        return isOnStartMenu;
    }

    /**
     * @param isOnStartMenu set to true if this field is on the start menu.
     */
    public void setOnStartMenu(boolean isOnStartMenu) {
        this.isOnStartMenu = isOnStartMenu;
    }

    /**
     * @return  Returns true if this field is currently on the sort menu.
     */
    public boolean isOnSortMenu() {
        return isOnSortMenu;
    }

    /**
     * @param isOnSortMenu   set true if this field is on the sort menu.
     */
    public void setOnSortMenu(boolean isOnSortMenu) {
        this.isOnSortMenu = isOnSortMenu;
    }

    /**
     * @return Returns true if this field is currently on the facet menu.
     */
    public boolean isOnFacetMenu() {
        return isOnFacetMenu;
    }

    /**
     * @param isOnFacetMenu set true if this field is currently on the facet menu.
     */
    public void setOnFacetMenu(boolean isOnFacetMenu) {
        this.isOnFacetMenu = isOnFacetMenu;
    }

    /**
     * @return Returns true if this field should have its display enabled/disabled
     * menu item set to the disabled state.
     */
    public boolean isDisplayDisabled() {
        // Independent of displayInResults; this marks only the menu item's state.
        return displayDisabled;
    }

    /**
     * @param displayDisabled set true if this menu item should be disabled.
     */
    public void setDisplayDisabled(boolean displayDisabled) {
        this.displayDisabled = displayDisabled;
    }


}
