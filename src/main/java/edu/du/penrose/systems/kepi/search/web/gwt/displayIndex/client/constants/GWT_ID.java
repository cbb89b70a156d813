/*
 * Holds the string identifiers the display-index client uses for its page elements. Search boxes,
 * facets and material tabs each come as a vertical and a horizontal pair. The class has no state
 * or behaviour beyond these fixed values.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants;

public class GWT_ID {
	public static final String SOLR_ADMIN_FORM = "solrAdminForm";
	public static final String SEARCH_BOX_VERTICAL = "searchBoxVertical";
	public static final String SEARCH_BOX_HORIZONTAL = "searchBoxHorizontal";

	
	public static final String EXPANDABLE_FACETS_VERTICAL = "expandableFacetsVertical";
	public static final String EXPANDABLE_FACETS_HORIZONTAL = "expandableFacetsHorizontal";
	public static final String MATERIAL_TABS_VERTICAL = "materialTabsVertical";
	public static final String MATERIAL_TABS_HORIZONTAL = "materialTabsHorizontal";
	public static final String FACET_HISTORY = "facetHistory";
	public static final String STATUS_BOX = "statusBox";
	public static final String RESULT_COUNT = "resultCount";
	public static final String PAGING_INFO = "pagingInfo";
	public static final String PAGING_INFO_2 = "pagingInfo2";
	public static final String SEARCH_RESULTS = "searchResults";
	public static final String INGEST_DESCRIPTION_TABLE = "ingestDescrptionTable";
	/**
	 * The value is "submit", not the constant's name, so any element looked up through GO_BTN must
	 * carry the id submit.
	 */
	public static final String GO_BTN = "submit";
	public static final String RESULTS_TABLE = "resultsTable";
	public static final String YEAR_SLIDER = "yearSlider";

	/**
	 * Kept apart from the page identifiers above and used only under the name TEST.
	 */
	public static final String TEST = "forTestOnly";
	
}
