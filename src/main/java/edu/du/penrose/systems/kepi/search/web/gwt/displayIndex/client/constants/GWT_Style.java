/*
 * Holds the CSS style-name strings for paging, result counts, search history, icons and anchors,
 * each with the gwt- prefix, plus one integer setting for the paging info display.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants;

public class GWT_Style {
	public static final String PAGING_LABEL = "gwt-pagingLabel";
	public static final String PAGING_INFO = "gwt-pagingNumber";
	public static final String PAGING_INFO_BOLD = "gwt-pagingNumberBold";
	public static final String PAGING_ARROW = "gwt-pagingArrow";
	public static final String NUM_RESULTS_INFO = "gwt-numResultInfo";
	public static final String SEARCH_HISTORY_LABEL = "gwt-searchHistoryLabel";
	
	/**
	 * A count, not a style name; unlike every other member here it is an int.
	 */
	public static final int RESULT_PAGING_INFO_TRAILING_SPACES = 2;
	
	public static final String GWT_IMAGE_OBJ = "gwt-image";
	public static final String GWT_TITLE_OBJ = "gwt-title";
	
	public static final String KEPI_ANCHOR_TAG_STYLE = "gwt-kepi-Anchor"; 
	public static final String GENERIC_ICON_STYLE = "gwt-genericIcon";
	
	public static final String ICON_ERROR_STYLE = "gwt-icon-error-style";

}
