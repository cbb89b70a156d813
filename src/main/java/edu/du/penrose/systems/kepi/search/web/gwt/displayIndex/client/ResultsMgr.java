package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ErrorEvent;
import com.google.gwt.event.dom.client.ErrorHandler;
import com.google.gwt.event.dom.client.HandlesAllMouseEvents;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.HistoryListener;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DecoratedTabPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabListener;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.GWT_ID;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.GWT_Style;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.ClickListenerFactoryInf;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.SessionData;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfo;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfoContainer;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.AllFieldsFacetResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.FacetResultAndCount;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.SearchFieldFacetResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsService;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsServiceAsync;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.util.KepiGwtUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ResultsMgr implements TabListener {

	/**
	 * Once currentRecoveryCount exceeds this, that is after five failed checks in a row,
	 * checkValidState stops comparing counts and reports the state valid.
	 */
	static final int MAX_ERROR_RECOVERY_ATTEMPTS = 4;

	/**
	 * Milliseconds between the pointer entering a result title and the metadata request; leaving
	 * or pressing the title within that time cancels the request.
	 */
	static final int META_WINDOW_MILLI_SECONDS_DELAY = 1000;

	/**
	 * Row width in pixels at which the gallery wraps to a new row; also the width of the
	 * placeholder panels and the floor returned by getACTUAL_GALLERY_WIDTH.
	 */
	static final int MIN_GALLERY_WIDTH = 800;

	/**
	 * Widest row width seen so far, raised by addAllDocumentsToPanel when a row wraps; static, so
	 * it carries across loads and instances, and stays zero until some row wraps.
	 */
	private static int ACTUAL_GALLERY_WIDTH = 0;

	private static final String NO_RESULTS_LABEL = "No results found.";

	/*
	 * Thumbnail cell sizes (FlexTable cell widths and heights), in pixels.
	 */
	static final int THUMBNAIL_CELL_WIDTH = 150;

	/**
	 * With two pixels of padding each cell takes 152 px, so five fit under the 800 px limit (5 *
	 * 152 = 760) and a sixth would make 912.
	 */
	static final int THUMBNAIL_WIDTH_PLUS_PADDING = THUMBNAIL_CELL_WIDTH + 2;

	static final int THUMBNAIL_CELL_HEIGHT = 110;

	static final int THUMBNAIL_HEIGHT_PLUS_PADDING = THUMBNAIL_CELL_HEIGHT + 2;

	static final int THUMNAIL_AND_TITLE_HEIGHT = THUMBNAIL_HEIGHT_PLUS_PADDING + 138;

	/**
	 * Pixel width given to each field value shown in the metadata popup.
	 */
	static final int META_POPUP_WIDTH = 500;

	static final String BTN_NAME = "howdy";

	/**
	 * Used as the title of the metadata popup.
	 */
	static final String META_WINDOW_NAME = "meta window";

	static final String SEARCH_RESULT = "document";

	/**
	 * Number of checkValidState calls in a row that found a mismatch; a passing check resets it to
	 * zero.
	 */
	private int currentRecoveryCount = 0;

	/**
	 * The single metadata popup on screen, shared by all title handlers; each successful fetch
	 * closes the old one before showing a new one.
	 */
	private MyPopup metaWindow = null;

	/**
	 * Field names requested from the server for the metadata popup; the constructor puts
	 * "abstract" in it.
	 */
	private ArrayList<String> FIELDS_DISPLAYED_IN_META_WINDOW = null;

	private ArrayList<String> fields_for_display = null;

	/**
	 * Tab widgets by index; index i shows TabInfo i of the container, index 0 being the All tab.
	 */
	private TabPanel tabPanel = null;

	/**
	 * Session data the helper methods read through getMySessionData(); replaced when a reset
	 * search returns new data.
	 */
	private SessionData mySessionData = null;

	/**
	 * Static, so shared by every instance; loadMaterialsTabPanel creates new top and bottom panels
	 * each time and displayNumResultsAndPagingInfo refills them.
	 */
	private static HorizontalPanel topPagingPanel = null;

	private static HorizontalPanel bottomPagingPanel = null;

	private SessionData getMySessionData() {
		return mySessionData;
	}

	private void setMySessionData(SessionData mySessionData) {
		this.mySessionData = mySessionData;
	}

	/**
	 * Factory handed to the paging code: each listener or handler it makes reruns the tab-field
	 * facet search for a fixed tab, facet value and row window, so a page link reloads that same
	 * tab with the chosen page.
	 */
	private class PagingListener implements ClickListenerFactoryInf {

		PagingListener() {
			// empty constructor
		}

		public ClickListener getNewClickListener(int tabNumber, String facetValue, int startRow, int numRows) {

			// Copied into final locals so the anonymous listener can capture them.
			final int tabNumberFinal = tabNumber;
			final String facetValueFinal = facetValue;
			final int startRowFinal = startRow;
			final int numRowFinal = numRows;

			return new ClickListener() {
				public void onClick(Widget sender) {

					try {
						performSearchAndUpdateTabResultsSavaTabInfoToSession(tabNumberFinal, KepiGwtConstants.TAB_FIELD, facetValueFinal, startRowFinal, numRowFinal);
					} catch (Exception e) {
						// Errors from starting the search are passed to the shared handler instead
						// of escaping the click event.
						DisplayFacetSearch.handleException(e);
					}

				}
			};
		}

		/**
		 * Same behavior in ClickHandler form; this is the form addPagingInfo attaches to page
		 * labels and arrows.
		 */
		public ClickHandler getNewClickHandler(int tabNumber, String facetValue, int startRow, int numRows) {

			final int tabNumberFinal = tabNumber;
			final String facetValueFinal = facetValue;
			final int startRowFinal = startRow;
			final int numRowFinal = numRows;

			return new ClickHandler() {

				public void onClick(ClickEvent event) {
					try {
						performSearchAndUpdateTabResultsSavaTabInfoToSession(tabNumberFinal, KepiGwtConstants.TAB_FIELD, facetValueFinal, startRowFinal, numRowFinal);
					} catch (Exception e) {
						DisplayFacetSearch.handleException(e);
					}
				}
			};
		}
	}

	/**
	 * The null check passes on every construction, since the field starts null for each new
	 * instance, so each manager begins with just "abstract" as its popup field.
	 */
	ResultsMgr() {

		tabPanel = new DecoratedTabPanel();

		if (FIELDS_DISPLAYED_IN_META_WINDOW == null) {
			FIELDS_DISPLAYED_IN_META_WINDOW = new ArrayList<String>();
		}
		FIELDS_DISPLAYED_IN_META_WINDOW.add("abstract");

	}

	/**
	 * Loads the SearchResults and Facet Counts for first active Tab.
	 * 
	 * Tabs contain SessionData for a given facet query initially and current Document and
	 * Pagination information for all facet queries after that.
	 * 
	 * Also load the event handlers, tab listeners and styles.
	 * 
	 * 
	 * @param materialPanel - RootPanel containing materials
	 * @param sessionData - initial query and Tab Information
	 * @return - Panel containing the Search Results for the active Tab
	 */
	Panel loadMaterialsTabPanel(Panel materialPanel, SessionData sessionData) {

		// Stored before anything else, because the helpers called below read getMySessionData()
		// rather than this parameter.
		setMySessionData(sessionData);

		int activeTab = 0;
		boolean validState = true;

		try {

			// The tab list is built only when the session has none yet; a session coming back from
			// the server keeps its saved tab state.
			if (sessionData.getTabsInfoContainer() == null) {
				initializeTabInfoContainer(sessionData);
			}

			sessionData.getFacetResults();

			activeTab = sessionData.getTabsInfoContainer().getActiveTab();

			// Every tab first gets a placeholder, so each index exists before real content is
			// inserted at it.
			initializeMaterialTabs(activeTab, sessionData);

			// The All tab's results arrive with the session data, so they are inserted without a
			// search; the insert at activeTab pushes the placeholder to activeTab + 1, which is
			// then removed.
			if (activeTab == KepiGwtConstants.TAB_ALL_NUMBER) {

				sessionData.getTabsInfoContainer().getTabInfo(activeTab).setContainsData(true);
				loadDataInsertSingleTab(getMySessionData().getTabsInfoContainer().getTabInfo(activeTab).getLabel(), sessionData.getSearchResultData(), activeTab);

				tabPanel.remove(activeTab + 1);

				tabPanel.selectTab(activeTab);

			} else {
				// For a facet tab, initializeMaterialTabs has just marked it as holding no data,
				// so onTabSelected starts the facet search for it; a null sender is accepted
				// there.
				onTabSelected(null, activeTab);
			}

			topPagingPanel = new HorizontalPanel();
			topPagingPanel.setWidth(getACTUAL_GALLERY_WIDTH() + "px");
			topPagingPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
			// Fills the page divs found in the document and both static panels; at this point the
			// bottom panel is still the one from a previous load, or is created inside the call
			// when null.
			displayNumResultsAndPagingInfo(getMySessionData().getTabsInfoContainer(), activeTab, getMySessionData().getFacetResults(), new PagingListener());

			bottomPagingPanel = new HorizontalPanel();
			bottomPagingPanel.setWidth(getACTUAL_GALLERY_WIDTH() + "px");
			bottomPagingPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
			displayNumResultsAndPagingInfo(getMySessionData().getTabsInfoContainer(), activeTab, getMySessionData().getFacetResults(), new PagingListener());

			// Order places paging above and below the tabs.
			materialPanel.add(topPagingPanel);
			materialPanel.add(tabPanel);
			materialPanel.add(bottomPagingPanel);

		} catch (Exception e) {
			// Any exception while building the tabs starts a fresh unfaceted search that rebuilds
			// the tab state and reloads the page.
			invalidStateReinitializeResetToNonFacetSearch();
		}

		// Listeners are added only after the selectTab call above, so that programmatic selection
		// does not reach onTabSelected; they are added on the failure path too.
		tabPanel.addTabListener(this);
		History.addHistoryListener(new HistoryListener() {
			public void onHistoryChanged(String historyToken) {
				// Tokens are tab indexes written by onTabSelected. Any other token, and indexes
				// past the last tab, are ignored.
				if (historyToken.matches("[0-9]+")) {
					int tabIndex = Integer.valueOf(historyToken);
					if (tabIndex < tabPanel.getWidgetCount()) {
						tabPanel.selectTab(tabIndex);
					}
				}
			}
		});

		return materialPanel;
	}

	/**
	 * Reads through getMySessionData(), so the field must already hold the session being indexed;
	 * both callers set it first. Tab 0 is All, with the total count and a null facet value,
	 * followed by one tab per facet value with a count above zero, in iterator order. Example:
	 * facet counts A=10, B=0, C=3 give tabs All, A, C.
	 */
	private void initializeTabInfoContainer(SessionData mySessionData) throws Exception {

		int numberOfDocumentsFound = getMySessionData().getTotalNumberOfDocumentsFound();

		AllFieldsFacetResults facetResults = getMySessionData().getFacetResults();
		SearchFieldFacetResults facetResultsForTabField = facetResults.getFacetCountsForField(KepiGwtConstants.TAB_FIELD);

		//
		// create TabsInfoContainer, first tab is the All Tab
		//
		getMySessionData().setTabInfo(new TabInfoContainer());
		TabInfo newTabInfo = new TabInfo();
		newTabInfo.setLabel(KepiGwtConstants.TAB_ALL_LABEL);
		newTabInfo.setMyFacetValue(null);
		newTabInfo.setNumberOfDocumentsFound(numberOfDocumentsFound);
		getMySessionData().getTabsInfoContainer().addTabInfo(newTabInfo);

		int numberOfFacets = 0;

		if (facetResultsForTabField != null) {
			numberOfFacets = facetResultsForTabField.getNumberOfFacetsForField();
		}

		// Without tab-field facet counts the container holds only the All tab.
		if (facetResultsForTabField != null) {

			Iterator<FacetResultAndCount> facetCountIterator = facetResultsForTabField.getFacetCountIterator();

			while (facetCountIterator.hasNext()) {

				FacetResultAndCount singleFacetCount = facetCountIterator.next();

				// onTabSelected and addPagingInfo match tab i to facet i - 1, which lines up with
				// the tabs built here only while no earlier facet is skipped by this test.
				if (singleFacetCount.getFacetCount() > 0) {
					//
					// one tab per facet value that has documents
					//
					TabInfo facetTabInfo = new TabInfo();
					facetTabInfo.setLabel(KepiGwtConstants.getTabLabel(singleFacetCount.getFacetValue()));
					facetTabInfo.setMyFacetValue(singleFacetCount.getFacetValue());
					facetTabInfo.setNumberOfDocumentsFound(singleFacetCount.getFacetCount());

					getMySessionData().getTabsInfoContainer().addTabInfo(facetTabInfo);
				}

			}

		}
	}

	/**
	 * Inserts a placeholder for tabs 0 through n, where n is the number of tab-field facets,
	 * labeled from the container; the facet counts must exist and the container must hold at least
	 * n + 1 tabs. The active tab is flagged as holding no data so that it gets loaded afterwards.
	 */
	private void initializeMaterialTabs(int activeTab, SessionData mySessionData) throws Exception {

		AllFieldsFacetResults facetResults = getMySessionData().getFacetResults();
		SearchFieldFacetResults facetResultsForTabField = facetResults.getFacetCountsForField(KepiGwtConstants.TAB_FIELD);

		int numberOfFacets = facetResultsForTabField.getNumberOfFacetsForField();

		for (int tabNumber = 0; tabNumber <= numberOfFacets; tabNumber++) {
			loadDataInsertSingleTab(getMySessionData().getTabsInfoContainer().getTabInfo(tabNumber).getLabel(), new ArrayList<SearchResultsMapForRPC>(), tabNumber);
			getMySessionData().getTabsInfoContainer().getTabInfo(activeTab).setContainsData(false);
		}

	}

	/**
	 * Inserting at tabNumber pushes whatever was there to tabNumber + 1, and callers remove that
	 * widget afterwards. An empty list gives the no-results placeholder and leaves the tab's
	 * loaded flag as it was; a non-empty list gives the gallery and marks the tab loaded and
	 * current.
	 */
	private void loadDataInsertSingleTab(String tabLabel, ArrayList<SearchResultsMapForRPC> searchResultsToAdd, int tabNumber) {

		int currentWidgetCount = tabPanel.getWidgetCount();

		if (searchResultsToAdd.size() < 1) {
			tabPanel.insert(getNoResultsPanel(), tabLabel, tabNumber);
		} else {
			tabPanel.insert(addAllDocumentsToPanel(searchResultsToAdd), tabLabel, tabNumber);
			getMySessionData().getTabsInfoContainer().getTabInfoAndSetCurrentTab(tabNumber).setContainsData(true);
		}
	}

	/**
	 * A blank 50 px row above the message, both 800 px wide; shown in a tab while its search runs.
	 */
	private Panel getPleaseWaitPanel() {
		VerticalPanel vp = new VerticalPanel();
		HorizontalPanel hp1 = new HorizontalPanel();
		hp1.setWidth(MIN_GALLERY_WIDTH + "px");
		hp1.setHeight("50px");
		HorizontalPanel hp2 = new HorizontalPanel();
		hp2.setWidth(MIN_GALLERY_WIDTH + "px");

		Label blankLine = new Label(" ");
		hp1.add(blankLine);

		Label messageLabel = new Label("Please wait...");
		hp2.add(messageLabel);

		vp.add(hp1);
		vp.add(hp2);

		return vp;
	}

	/**
	 * Same layout as the wait panel; onTabSelected finds this label's text in a tab to tell that
	 * the tab holds only a placeholder.
	 */
	private Panel getNoResultsPanel() {
		VerticalPanel vp = new VerticalPanel();
		HorizontalPanel hp1 = new HorizontalPanel();
		hp1.setWidth(MIN_GALLERY_WIDTH + "px");
		hp1.setHeight("50px");
		HorizontalPanel hp2 = new HorizontalPanel();
		hp2.setWidth(MIN_GALLERY_WIDTH + "px");

		Label blankLine = new Label(" ");
		hp1.add(blankLine);

		Label messageLabel = new Label(NO_RESULTS_LABEL);
		hp2.add(messageLabel);

		vp.add(hp1);
		vp.add(hp2);

		return vp;
	}

	/**
	 * Writes a notice into the label placed before the image in the same cell; that label starts
	 * empty, so nothing shows unless the image fails to load.
	 */
	private class IconImageErrorHandler implements ErrorHandler {

		Label myErrorLabel = null;

		IconImageErrorHandler(Label errorLabel) {
			myErrorLabel = errorLabel;
		}

		/**
		 * Shows a notice when the thumbnail cannot be loaded.
		 */
		public void onError(ErrorEvent event) {

			myErrorLabel.setText(" Thumbnail unavailable");

		}
	}

	/**
	 * Builds the gallery cell for one document: the thumbnail (linked to its viewer) above
	 * the title and date label.
	 * 
	 * @param document
	 * @param documentNumber
	 * @return
	 */

	VerticalPanel addDocumentToPanel(SearchResultsMapForRPC document, int documentNumber) {

		final VerticalPanel returnPanel = new VerticalPanel();

		final FlexTable vp = new FlexTable();

		// The HTML fragment built for the document is taken apart by string splitting to get the
		// link URL, window options and image source.
		String imageAndLinkString = getADRaccessImageHTMLwithADRviewerLink(document);

		int anchorStart = imageAndLinkString.indexOf("window.open");
		String anchorString = null;
		String windowName = null;
		String windowOptions = null;
		if (anchorStart >= 0) {
			try {
				// "window.open(" is 12 characters, so this starts at the first argument. For a
				// fragment containing window.open('/u','n','opts'), the first comma piece with
				// quotes removed gives /u and the second gives 'n'; splitting on "(" and then on
				// quotes gives "", "/u", ",", "n", ",", "opts", ..., so piece 5 is the options.
				// This needs window.open's parenthesis to be the first "(" in the fragment.
				anchorString = imageAndLinkString.substring(anchorStart + 12);
				String[] splitString = anchorString.split(",");
				anchorString = splitString[0];
				anchorString = anchorString.replace("'", "");
				windowName = splitString[1];
				splitString = imageAndLinkString.split("\\(");
				splitString = splitString[1].split("'");
				windowOptions = splitString[5];

				splitString = anchorString.split("\"");
			} catch (Exception e) {
				// A parse failure leaves all three empty rather than null, so the image below
				// still gets a mouse handler; when no window.open is found they stay null and no
				// handler is added.
				windowName = "";
				windowOptions = "";
				anchorString = "";
			}
		}
		final String windowOptionsFinal = windowOptions;
		final String anchorStringFinal = anchorString;

		// Splitting from src=" on double quotes puts the URL in piece 1: src="/img/a.png" alt
		// gives "src=", "/img/a.png", " alt".
		int imageStart = imageAndLinkString.indexOf("src=\"");
		String imageString = null;
		if (imageStart >= 0) {
			String tempString = imageAndLinkString.substring(imageStart);
			String[] splitString = tempString.split("\"");
			imageString = splitString[1];
		}

		final Panel oneResultRow = new HorizontalPanel();

		// The title field must be present, while the date field is optional and shows blank when
		// missing.
		String title = document.getField("title").getFieldValue();

		String date = "";
		if (document.getField(KepiGwtConstants.DATE_CREATED_WORD_FIELD) != null) {
			date = document.getField(KepiGwtConstants.DATE_CREATED_WORD_FIELD).getFieldValue();
		}

		Label titleLabel = new Label(title + " " + date);
		titleLabel.setStyleName(GWT_Style.KEPI_ANCHOR_TAG_STYLE);
		// One handler for all three events, so leaving or clicking cancels the hover's timer.
		ResultTitleMouseHandler titleMouseHandler = new ResultTitleMouseHandler(documentNumber);
		titleLabel.addMouseDownHandler(titleMouseHandler);
		titleLabel.addMouseOverHandler(titleMouseHandler);
		titleLabel.addMouseOutHandler(titleMouseHandler);

		oneResultRow.add(titleLabel);
		oneResultRow.setStyleName("gwt-galleryTEXTbox");

		final HorizontalPanel imagePanel = new HorizontalPanel();
		// Without an image source a non-breaking space keeps the image cell in place.
		if (imageString != null) {

			final Label errorLabel = new Label();
			errorLabel.setStyleName(GWT_Style.ICON_ERROR_STYLE);

			final Image myImage = new Image();
			myImage.addErrorHandler(new IconImageErrorHandler(errorLabel));
			myImage.setUrl(imageString);
			myImage.setStyleName(GWT_Style.GWT_IMAGE_OBJ);
			myImage.setStyleName(GWT_Style.GWT_IMAGE_OBJ);
			myImage.setTitle(KepiGwtUtils.getDocumentIcon(document).getIconToolTip());
			// The default icon replaces the style and tool tip set just above with the generic
			// ones.
			if (KepiGwtUtils.getDocumentIcon(document).getIconPath().equalsIgnoreCase(KepiGwtConstants.DEFAULT_ICON)) {
				myImage.setStyleName(GWT_Style.GENERIC_ICON_STYLE);
				myImage.setTitle(KepiGwtConstants.TOOL_TIP_GENERIC_IMAGE);
			}
			// The image opens the parsed link only when a window.open call was found in the
			// fragment.
			if (anchorStringFinal != null) {
				myImage.addMouseDownHandler(new ImageMouseHandler(anchorStringFinal, windowOptionsFinal));
			}

			imagePanel.add(errorLabel);
			imagePanel.add(myImage);

		} else {
			imagePanel.add(new HTML("&nbsp;"));
		}

		// Two-row table: image in row 0 and title in row 1, each with its own cell style.
		vp.setWidget(0, 0, imagePanel);
		vp.setWidget(1, 0, oneResultRow);
		vp.getCellFormatter().setStyleName(0, 0, "gwt-galleryIMAGEcell");
		vp.getCellFormatter().setStyleName(1, 0, "gwt-galleryTEXTcell");

		returnPanel.add(vp);

		return returnPanel;

	}

	/**
	 * Places results left to right and wraps when the next cell would pass 800 px; each result's
	 * list index is its document number for the title handler. Example: with 152 px cells the
	 * sixth result finds 760 + 152 = 912 > 800, so it starts row 1 and ACTUAL_GALLERY_WIDTH
	 * becomes 912. An empty list gives the no-results panel instead.
	 */
	Panel addAllDocumentsToPanel(ArrayList<SearchResultsMapForRPC> searchResults) {

		int clientWidth = Window.getClientWidth();

		final FlexTable allRows = new FlexTable();

		int rowCount = 0;
		int cellCount = 0;
		int widthCount = 0;

		for (int i = 0; i < searchResults.size(); i++) {

			VerticalPanel oneResult = addDocumentToPanel(searchResults.get(i), i);
			if (widthCount + THUMBNAIL_WIDTH_PLUS_PADDING > MIN_GALLERY_WIDTH) {
				if (widthCount + THUMBNAIL_WIDTH_PLUS_PADDING > ACTUAL_GALLERY_WIDTH) {
					ACTUAL_GALLERY_WIDTH = widthCount + THUMBNAIL_WIDTH_PLUS_PADDING;
				}
				rowCount++;
				cellCount = 0;
				widthCount = 0;
			}
			allRows.setWidget(rowCount, cellCount, oneResult);
			allRows.getCellFormatter().setStyleName(rowCount, cellCount, "gwt-galleryTD");
			cellCount++;
			widthCount = widthCount + THUMBNAIL_WIDTH_PLUS_PADDING;

		}
		if (searchResults.size() == 0) {
			return getNoResultsPanel();
		}

		while (widthCount + THUMBNAIL_WIDTH_PLUS_PADDING < MIN_GALLERY_WIDTH) {
			HorizontalPanel hp = new HorizontalPanel();
			widthCount = widthCount + THUMBNAIL_WIDTH_PLUS_PADDING;
			cellCount++;
		}

		return allRows;

	}

	/**
	 * Popup that hides itself when the user clicks outside it, styled as the metadata popup.
	 */
	private static class MyPopup extends PopupPanel {

		public MyPopup() {

			super(true);
			setTitle(META_WINDOW_NAME);
			setStyleName("metadata-popup");

		}

		/**
		 * Places the popup a quarter of the free space from the top left of the visible area plus
		 * the given offsets. Example: the only call passes 0, 0, so an unscrolled 1200 by 800
		 * window puts it at 300, 200.
		 */
		void setPopupPositionAndShow(int offsetWidth, int offsetHeight) {
			int left = ((Window.getClientWidth() - offsetWidth) / 4);
			int top = ((Window.getClientHeight() - offsetHeight) / 4);
			setPopupPosition(left + Window.getScrollLeft() + offsetWidth, top + Window.getScrollTop() + offsetHeight);
			show();
		}

	}

	/**
	 * A new proxy is made on each call and pointed at "/" plus the web application name plus the
	 * service path; every server call in this class goes through it.
	 */
	public static SearchResultsServiceAsync getSearchResultService() {
		SearchResultsServiceAsync service = (SearchResultsServiceAsync) GWT.create(SearchResultsService.class);
		ServiceDefTarget target = (ServiceDefTarget) service;

		String moduleRelativeURL = "/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.servicePath;

		target.setServiceEntryPoint(moduleRelativeURL);
		return service;
	}

	/**
	 * @param document
	 * @return String containing HTML with ADRviewer image tag embedded in ADRviewer link.
	 */
	public static String getADRaccessImageHTMLwithADRviewerLink(SearchResultsMapForRPC document) {
		// Passing a null override keeps the default viewer link in the fragment.
		return getADRaccessImageHTML(document, null);
	}
	
	/**
	 * 
	 * @param document
	 * @param anchorLinkUrl use this to explicitly "override" the the default link (ADRviewer) for the HTML Anchor link. If no anchorLink is specified
	 * just return the default link.
	 * @return
	 */
	public static String getADRaccessImageHTML_specifyAnchorLinkURL(SearchResultsMapForRPC document, String anchorLinkUrl) {
		return getADRaccessImageHTML(document, anchorLinkUrl);
	}
	

	/**
	 * The PCO field must be present; the ADR pid is passed as null when the document lacks it.
	 */
	protected static String getADRaccessImageHTML(SearchResultsMapForRPC document, String linkOverride) {

		String pcoLocationValue = null;
		String pid = null;

		pcoLocationValue = document.getField(KepiGwtConstants.PCO_FIELD).getFieldValue();

		// the adrPid field is optional
		if (document.getField(KepiGwtConstants.ADR_PID_FIELD) != null) {
			pid = document.getField(KepiGwtConstants.ADR_PID_FIELD).getFieldValue();
		}

		return KepiGwtUtils.getADRaccessImageHTML(KepiGwtUtils.getWebApplicationName(), pid, pcoLocationValue, KepiGwtUtils.getDocumentIcon(document), linkOverride, "Goto details");
	}

	/**
	 * Opens the document's link in a new window when the thumbnail is pressed.
	 */
	private class ImageMouseHandler extends HandlesAllMouseEvents {

		String anchorStringFinal = "";
		String windowOptionsFinal = "";

		ImageMouseHandler(String anchorStringFinal, String windowOptionsFinal) {
			this.anchorStringFinal = anchorStringFinal;
			this.windowOptionsFinal = windowOptionsFinal;
		}

		/**
		 * Opens on press rather than click, into a new window with the parsed options; the other
		 * mouse events are ignored.
		 */
		public void onMouseDown(MouseDownEvent event) {
			Window.open(anchorStringFinal, "_blank", windowOptionsFinal);
		}

		public void onMouseUp(MouseUpEvent event) {
		}

		public void onMouseMove(MouseMoveEvent event) {
		}

		public void onMouseOut(MouseOutEvent event) {
		}

		public void onMouseOver(MouseOverEvent event) {
		}

		public void onMouseWheel(MouseWheelEvent event) {
		}

	}

	/**
	 * Handles a result title: hovering starts the delayed metadata fetch and pressing saves tab
	 * state and opens the details page.
	 */
	private class ResultTitleMouseHandler extends HandlesAllMouseEvents {

		String detailsLink = null;
		int documentNumber = -1;

		Timer myTimer = null;

		ResultTitleMouseHandler() {
		}

		ResultTitleMouseHandler(int docNumber) {
			// Example: document number 3 gives "/" plus the application name plus the details page
			// path, then "?", the current-document attribute, "=3&GWT=true".
			detailsLink = "/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.DETAILS_PAGE_URL + "?" + KepiGwtConstants.DETAILS_CURRENT_DOCUMENT_ATTRIBUTE
					+ "=" + docNumber + "&" + "GWT=true";
			this.documentNumber = docNumber;

			// When it fires, asks the server for the popup fields of this document from the
			// results held in the session.
			myTimer = new Timer() {
				public void run() {

					SearchResultsServiceAsync searchResultsService = getSearchResultService();
					// Set up the callback object.
					AsyncCallback callBackResults = new AsyncCallback() {
						public void onFailure(Throwable exception) {

							DisplayFacetSearch.handleException(exception);

						}

						public void onSuccess(Object searchResults) {

							@SuppressWarnings("unchecked") final ArrayList<SearchResultFieldForRPC> results = (ArrayList<SearchResultFieldForRPC>) searchResults;

							// Any popup from another title is closed first, so only one shows at a
							// time.
							if (metaWindow != null) {
								metaWindow.clear();
								metaWindow.hide();
								metaWindow = null;
							}

							VerticalPanel vPanel = new VerticalPanel();

							for (int i = 0; i < results.size(); i++) {

								SearchResultFieldForRPC oneField = results.get(i);

								StringBuffer fieldInfo = new StringBuffer();
								fieldInfo.append(oneField.getFieldValue());

								// Each value goes through the HTML sanitizer before being shown as
								// HTML. An empty value returns at once, so no popup is shown at
								// all, though the previous one is already closed.
								HTML docInfo = new HTML(SimpleHtmlSanitizer.sanitizeHtml(fieldInfo.toString()));
								if (fieldInfo.length() == 0) {
									return;
								}

								docInfo.setWidth(META_POPUP_WIDTH + "px");
								vPanel.add(docInfo);
							}

							metaWindow = new MyPopup();
							metaWindow.setWidget(vPanel);
							metaWindow.setPopupPositionAndShow(0, 0);
						} // end onSuccess()

					}; // end AsyncCallback callBackResults

					try {
						searchResultsService.getFieldsFromCurrentResultsInSession(documentNumber, FIELDS_DISPLAYED_IN_META_WINDOW, callBackResults);
					} catch (Exception exception) {
						DisplayFacetSearch.handleException(exception);
					}

				}

			};
		}

		public void onMouseOver(MouseOverEvent me) {
			// GWT's Timer.schedule cancels a pending run first, so repeated mouse-overs restart
			// the delay instead of stacking requests.
			myTimer.schedule(META_WINDOW_MILLI_SECONDS_DELAY);
		}

		public void onMouseDown(MouseDownEvent me) {

			// Cancelling first keeps the popup fetch from firing after navigation starts; the page
			// opens only after the tab state has been stored.
			myTimer.cancel();
			saveTabInfoToSessionOpenPage(detailsLink);

		}

		public void onMouseOut(MouseOutEvent event) {

			// myTimer is not set when built with the no-argument constructor.

			if (myTimer != null) {
				myTimer.cancel();
			}
			// Hides and empties the popup but keeps the reference; the next successful fetch
			// clears it again before replacing it.
			if (metaWindow != null) {
				metaWindow.clear();
				metaWindow.hide();
			}
		}

		public void onMouseUp(MouseUpEvent event) {
			System.out.println("Mouse move");

		}

		public void onMouseMove(MouseMoveEvent event) {
			System.out.println("Mouse move");

		}

		public void onMouseWheel(MouseWheelEvent event) {
			System.out.println("Mouse move");

		}
	}

	public boolean onBeforeTabSelected(SourcesTabEvents sender, int tabIndex) {
		// Every tab selection is allowed.
		return true;
	}

	/**
	 * Records the active tab and pushes its index as a history token, which the listener in
	 * loadMaterialsTabPanel turns back into a tab selection. An unloaded tab is searched again
	 * with its saved start row and row count, so returning to a tab reopens its last page; a
	 * loaded tab only has its paging redrawn.
	 */
	public void onTabSelected(SourcesTabEvents sender, int index) {

		final int indexFinal = index;

		getMySessionData().getTabsInfoContainer().setActiveTab(index);

		History.newItem(String.valueOf(index));

		// An index past the last tab is still recorded as active but nothing is loaded.
		if (index >= tabPanel.getWidgetCount()) {
			return;
		}

		int currentWidgetCount = tabPanel.getWidgetCount();

		// A widget's string form includes its HTML, so a tab still showing the no-results
		// placeholder is marked unloaded and searched again.
		if (tabPanel.getWidget(indexFinal).toString().contains(NO_RESULTS_LABEL)) {
			getMySessionData().getTabsInfoContainer().getTabInfoAndSetCurrentTab(indexFinal).setContainsData(false);
		}

		//
		// reload the tab if it only holds placeholder content
		//
		if (!getMySessionData().getTabsInfoContainer().getTabInfoAndSetCurrentTab(indexFinal).isContainsData()) {

			// Clears the page divs while the search runs; the static top and bottom panels keep
			// their content until the search returns.
			clearPagingInfo();

			String facetValue = null;

			TabInfo tabInfo = null;
			try {
				tabInfo = getMySessionData().getTabsInfoContainer().getTabInfo(index);
			} catch (Exception e) {
				tabInfo = new TabInfo();
			}
			// The All tab searches with a null facet value; other tabs take facet index - 1, so
			// tab 2 searches facet 1.
			if (!tabInfo.getLabel().equals(KepiGwtConstants.TAB_ALL_LABEL)) {
				SearchFieldFacetResults facetResults = getMySessionData().getFacetResults().getFacetCountsForField(KepiGwtConstants.TAB_FIELD);
				facetValue = facetResults.getFacetCount(index - 1).getFacetValue();
			}

			int startPage = getMySessionData().getTabsInfoContainer().getTabInfoAndSetCurrentTab(index).getStartRow();
			int numRows = getMySessionData().getTabsInfoContainer().getTabInfoAndSetCurrentTab(index).getNumRows();

			try {
				performSearchAndUpdateTabResultsSavaTabInfoToSession(indexFinal, KepiGwtConstants.TAB_FIELD, facetValue, startPage, numRows);
			} catch (Exception e) {
				DisplayFacetSearch.handleException(e);
			}

		} else {

			try {
				displayNumResultsAndPagingInfo(getMySessionData().getTabsInfoContainer(), index, getMySessionData().getFacetResults(),
						new PagingListener());
			} catch (Exception e) {

				DisplayFacetSearch.handleException(e);

			}

		}
	}

	/**
	 * Expected tab count is the tab-field value of getTotalFacetCounts plus one for All; example:
	 * 3 means four tabs. A mismatch bumps the recovery count and a match resets it. Once the count
	 * is above the limit, the early return skips both, so every later call on this instance
	 * returns true.
	 */
	private boolean checkValidState() {

		if (getCurrentRecoveryCount() > MAX_ERROR_RECOVERY_ATTEMPTS) {
			return true;
		}

		boolean validState = true;

		SearchFieldFacetResults facetResults = getMySessionData().getFacetResults().getFacetCountsForField(KepiGwtConstants.TAB_FIELD);

		int expectedNumberOfTabs = facetResults.getTotalFacetCounts();

		// Add 1 to account for "ALL" tab
		expectedNumberOfTabs++;

		if (expectedNumberOfTabs != getMySessionData().getTabsInfoContainer().getNumberOfTabs()) {
			validState = false;
		}

		if (!validState) {
			setCurrentRecoveryCount(getCurrentRecoveryCount() + 1);
		} else {
			setCurrentRecoveryCount(0);
		}

		return validState;

	}

	private int getCurrentRecoveryCount() {
		return currentRecoveryCount;
	}

	private void setCurrentRecoveryCount(int currentRecoveryCount) {
		this.currentRecoveryCount = currentRecoveryCount;
	}

	/**
	 * Asks the server for a new unfaceted search from row 0 with the default row count and the
	 * listed fields. On success it adopts the returned session, builds the tab list again from its
	 * facet counts, restores the active tab index, stores the tabs and asks DisplayFacetSearch to
	 * reload the page from the session.
	 */
	private void invalidStateReinitializeResetToNonFacetSearch() {

		SearchResultsServiceAsync searchResultsService = getSearchResultService();

		// Set up the callback object.
		AsyncCallback callBackResults = new AsyncCallback() {
			public void onFailure(Throwable exception) {

				DisplayFacetSearch.handleException(exception);

			}

			public void onSuccess(Object results) {
				try {

					SessionData sessionData = (SessionData) results;

					int activeTab = getMySessionData().getTabsInfoContainer().getActiveTab();

					// ensures other tab information is maintained
					sessionData.setTabInfo(getMySessionData().getTabsInfoContainer());
					sessionData.getTabsInfoContainer().setActiveTab(activeTab);
					sessionData.getTabsInfoContainer().setAllTabsToNoDataKeepCurrentDocumentAndPagingInfo();

					// Must come before initializeTabInfoContainer, which reads getMySessionData()
					// rather than its argument.
					setMySessionData(sessionData);

					// This creates a new container from the new facet counts, so the active tab
					// index saved above is set on it again just after.
					initializeTabInfoContainer(sessionData);

					sessionData.getTabsInfoContainer().setActiveTab(activeTab);

					saveTabInfoAndReloadMaterialsPanel(sessionData);

					setMySessionData(sessionData);

				} catch (Exception e) {
					DisplayFacetSearch.handleException(e);

				}
			}
		};

		try {
			/*
			 * The current search results and facet counts are out of sync, so a new search is
			 * performed on the server side, replacing the current search results.
			 */

			int startRow = 0;
			int numRows = KepiGwtConstants.NumRows;

			// Since we are performing a new search, we have to specify which fields to display.
			ArrayList<String> extraFields = new ArrayList<String>();
			extraFields.add(KepiGwtConstants.ADR_PID_FIELD);
			extraFields.add(KepiGwtConstants.DATE_CREATED_WORD_FIELD);
			extraFields.add(KepiGwtConstants.TAB_FIELD);
			extraFields.add(KepiGwtConstants.PCO_FIELD);
			extraFields.add(KepiGwtConstants.UNIQUE_SOLR_ID_FIELD);

			searchResultsService.performSearchAfterClearCurrentDocumentAndStoreResultsInSession(extraFields, startRow, numRows, callBackResults);

		} catch (Exception exception) {
			DisplayFacetSearch.handleException(exception);
		}

	}

	/**
	 * The start row is stored on the tab before the request so the paging display shows the
	 * requested page. The tab's content is swapped for the wait panel, then the facet search runs
	 * for facetField equal to facetValue, a null value searching across all.
	 */
	private void performSearchAndUpdateTabResultsSavaTabInfoToSession(int tabNumber, String facetField, String facetValue, int startRow, int numRows) throws Exception {

		SearchResultsServiceAsync searchResultsService = getSearchResultService();

		final int tabNumberFinal = tabNumber;

		getMySessionData().getTabsInfoContainer().getTabInfo(tabNumberFinal).setStartRow(startRow);

		// Set up the callback object.
		AsyncCallback callBackResults = new AsyncCallback() {
			// Marking the tab unloaded makes a later selection of it try the search again.
			public void onFailure(Throwable exception) {
				try {
					getMySessionData().getTabsInfoContainer().getTabInfo(tabNumberFinal).setContainsData(false);
				} catch (Exception e) {
					DisplayFacetSearch.handleException(e);
				}
				DisplayFacetSearch.handleException(exception);

			}

			public void onSuccess(Object results) {

				SessionData sessionData = (SessionData) results;

				int numberOfDocumentsFound = sessionData.getTotalNumberOfDocumentsFound();
				try {

					// A mismatch between tabs and facet counts triggers the full reset instead of
					// updating this tab.
					if (!checkValidState()) {
						invalidStateReinitializeResetToNonFacetSearch();
					} else {

						getMySessionData().getTabsInfoContainer().getTabInfo(tabNumberFinal).setNumberOfDocumentsFound(numberOfDocumentsFound);
						// The results are inserted at the tab's index, pushing the wait panel to
						// tabNumber + 1, which is removed next.
						loadDataInsertSingleTab(getMySessionData().getTabsInfoContainer().getTabInfo(tabNumberFinal).getLabel(), sessionData.getSearchResultData(),
								tabNumberFinal);
						tabPanel.remove(tabNumberFinal + 1);
						tabPanel.selectTab(tabNumberFinal);
						displayNumResultsAndPagingInfo(getMySessionData().getTabsInfoContainer(), tabNumberFinal, getMySessionData().getFacetResults(),
								new PagingListener());

						// Stores the updated paging and loaded flags in the server session.
						saveTabInfoToSession(getMySessionData());
					}

				} catch (Exception exception) {

					DisplayFacetSearch.handleException(exception);

				}
			}
		};

		try {
			// Insert then remove swaps the tab's content in place while keeping its label and
			// index.
			tabPanel.insert(getPleaseWaitPanel(), getMySessionData().getTabsInfoContainer().getTabInfo(tabNumberFinal).getLabel(), tabNumber);
			tabPanel.remove(tabNumberFinal + 1);

			// Since we are performing a new search, we have to specify which fields to display.
			ArrayList<String> extraFields = new ArrayList<String>();
			extraFields.add(KepiGwtConstants.ADR_PID_FIELD);
			extraFields.add(KepiGwtConstants.DATE_CREATED_WORD_FIELD);
			extraFields.add(KepiGwtConstants.TAB_FIELD);
			extraFields.add(KepiGwtConstants.PCO_FIELD);
			extraFields.add(KepiGwtConstants.UNIQUE_SOLR_ID_FIELD);

			searchResultsService.performFacetSearchAndStoreResultsInSession(extraFields, facetField, facetValue, startRow, numRows, true, callBackResults);

		} catch (Exception exception) {
			DisplayFacetSearch.handleException(exception);
		}

	}

	/**
	 * Empties the two page divs; when the first is absent the second is left untouched too.
	 */
	private void clearPagingInfo() {

		RootPanel htmlDIVelement1 = RootPanel.get(GWT_ID.PAGING_INFO);
		RootPanel htmlDIVelement2 = RootPanel.get(GWT_ID.PAGING_INFO_2);

		if (htmlDIVelement1 == null) {
			return;
		}

		htmlDIVelement1.clear();

		if (htmlDIVelement2 != null) {
			htmlDIVelement2.clear();
		}

	}

	/**
	 * Reads the container from getMySessionData(), not from the parameter. Tabs are marked
	 * unloaded, keeping current document and paging, so the reload fetches each tab again; the
	 * reload starts only after the store succeeds.
	 */
	private void saveTabInfoAndReloadMaterialsPanel(SessionData sessionData) {

		final SessionData sessionDataFinal = sessionData;

		SearchResultsServiceAsync searchResultsService = getSearchResultService();

		// Set up the callback object.
		AsyncCallback callBackResults = new AsyncCallback() {
			public void onFailure(Throwable exception) {
				DisplayFacetSearch.handleException(exception);
			}

			public void onSuccess(Object result) {
				DisplayFacetSearch.getSessionDataAndDisplayResults();
			}
		};

		try {

			getMySessionData().getTabsInfoContainer().setAllTabsToNoDataKeepCurrentDocumentAndPagingInfo();

			searchResultsService.storeTabInfoToSesssion(getMySessionData().getTabsInfoContainer(), callBackResults);

		} catch (Exception e) {
			DisplayFacetSearch.handleException(e);
		}
	}

	/**
	 * Stores the container as it is, loaded flags included; nothing happens on success.
	 */
	private void saveTabInfoToSession(SessionData sessionData) {

		final SessionData sessionDataFinal = sessionData;

		SearchResultsServiceAsync searchResultsService = getSearchResultService();

		// Set up the callback object.
		AsyncCallback callBackResults = new AsyncCallback() {
			public void onFailure(Throwable exception) {
				DisplayFacetSearch.handleException(exception);
			}

			public void onSuccess(Object result) {
			}
		};

		try {
			searchResultsService.storeTabInfoToSesssion(getMySessionData().getTabsInfoContainer(), callBackResults);

		} catch (Exception e) {
			DisplayFacetSearch.handleException(e);
		}

	}

	/**
	 * Tabs are marked unloaded before storing so that each is fetched again on return. Navigation
	 * in the same window waits for the store to succeed; on failure the page stays.
	 */
	private void saveTabInfoToSessionOpenPage(String detailsLink) {

		final String detailsLinkFinal = detailsLink;

		SearchResultsServiceAsync searchResultsService = getSearchResultService();

		// Set up the callback object.
		AsyncCallback callBackResults = new AsyncCallback() {
			public void onFailure(Throwable exception) {
				DisplayFacetSearch.handleException(exception);
			}

			public void onSuccess(Object result) {
				if (detailsLinkFinal != null) {
					Window.open(detailsLinkFinal, "_self", "");
				}
			}
		};

		try {

			getMySessionData().getTabsInfoContainer().setAllTabsToNoDataKeepCurrentDocumentAndPagingInfo();

			searchResultsService.storeTabInfoToSesssion(getMySessionData().getTabsInfoContainer(), callBackResults);

		} catch (Exception e) {

			DisplayFacetSearch.handleException(e);

		}

	}

	/**
	 * Fills only the given panel, replacing its contents with the count label followed by the page
	 * links.
	 */
	public static void displayNumResultsAndPagingInfo(Panel pagingPanel, TabInfoContainer tabInfo, int tabNumber, AllFieldsFacetResults facetResults,
			ClickListenerFactoryInf clickListenerFactory) throws Exception {

		pagingPanel.clear();

		Panel numResultAndPagingPanel = new HorizontalPanel();

		addNumberOfResultsInfo(tabInfo, numResultAndPagingPanel, tabNumber, GWT_Style.RESULT_PAGING_INFO_TRAILING_SPACES);
		pagingPanel.add(numResultAndPagingPanel);

		addPagingInfo(tabInfo, numResultAndPagingPanel, facetResults, tabNumber, clickListenerFactory);

	}

	/**
	 * Fills up to four places, the two page divs when the document has them and both static
	 * panels, creating either panel when null at the gallery width. Each place gets its own
	 * widgets, since a GWT widget can belong to only one parent.
	 */
	public static void displayNumResultsAndPagingInfo(TabInfoContainer tabInfo, int tabNumber, AllFieldsFacetResults facetResults,
			ClickListenerFactoryInf clickListenerFactory) throws Exception {

		RootPanel htmlDIVelement1 = RootPanel.get(GWT_ID.PAGING_INFO);
		RootPanel htmlDIVelement2 = RootPanel.get(GWT_ID.PAGING_INFO_2);

		if (htmlDIVelement1 != null) {

			htmlDIVelement1.clear();
			Panel numResultAndPagingPanel = new HorizontalPanel();
			addNumberOfResultsInfo(tabInfo, numResultAndPagingPanel, tabNumber, GWT_Style.RESULT_PAGING_INFO_TRAILING_SPACES);
			htmlDIVelement1.add(numResultAndPagingPanel);
			addPagingInfo(tabInfo, numResultAndPagingPanel, facetResults, tabNumber, clickListenerFactory);

		}

		if (htmlDIVelement2 != null) {

			htmlDIVelement2.clear();
			Panel numResultAndPagingPanel_2 = new HorizontalPanel();
			addNumberOfResultsInfo(tabInfo, numResultAndPagingPanel_2, tabNumber, GWT_Style.RESULT_PAGING_INFO_TRAILING_SPACES);
			htmlDIVelement2.add(numResultAndPagingPanel_2);
			addPagingInfo(tabInfo, numResultAndPagingPanel_2, facetResults, tabNumber, clickListenerFactory);

		}

		if (topPagingPanel == null) {
			topPagingPanel = new HorizontalPanel();
			topPagingPanel.setWidth(getACTUAL_GALLERY_WIDTH() + "px");
		}

		if (bottomPagingPanel == null) {
			bottomPagingPanel = new HorizontalPanel();
			bottomPagingPanel.setWidth(getACTUAL_GALLERY_WIDTH() + "px");
		}

		if (topPagingPanel != null) {
			topPagingPanel.clear();

			Panel numResultAndPagingPanel = new HorizontalPanel();

			addNumberOfResultsInfo(tabInfo, numResultAndPagingPanel, tabNumber, GWT_Style.RESULT_PAGING_INFO_TRAILING_SPACES);
			topPagingPanel.add(numResultAndPagingPanel);

			addPagingInfo(tabInfo, numResultAndPagingPanel, facetResults, tabNumber, clickListenerFactory);
		}

		if (bottomPagingPanel != null) {
			bottomPagingPanel.clear();

			Panel numResultAndPagingPanel = new HorizontalPanel();

			addNumberOfResultsInfo(tabInfo, numResultAndPagingPanel, tabNumber, GWT_Style.RESULT_PAGING_INFO_TRAILING_SPACES);
			bottomPagingPanel.add(numResultAndPagingPanel);

			addPagingInfo(tabInfo, numResultAndPagingPanel, facetResults, tabNumber, clickListenerFactory);
		}

	}

	private static void addNumberOfResultsInfo(TabInfoContainer allTabsInfo, Panel pagingPanel, int tabNumber, int trailingSpaces) throws Exception {

		int startRow;
		int totalDocuments;
		int numRows;
		int firstResultOnPage;
		int currentDocument;
		int lastResultOnPage = -1;

		totalDocuments = allTabsInfo.getTabInfo(tabNumber).getNumberOfDocumentsFound();
		startRow = allTabsInfo.getTabInfo(tabNumber).getStartRow();

		firstResultOnPage = startRow + 1;

		numRows = allTabsInfo.getTabInfo(tabNumber).getNumRows();
		lastResultOnPage = startRow + 1 + numRows;

		// With a current document, the range collapses to that document's position, offset from
		// the page start; its end bound is also one past, so that it is stepped back to it below.
		if (allTabsInfo.getTabInfo(tabNumber).isHaveCurrentDocument()) {
			currentDocument = lastResultOnPage = allTabsInfo.getTabInfo(tabNumber).getCurrentDocumentNumber();
			firstResultOnPage = firstResultOnPage + currentDocument;
			lastResultOnPage = firstResultOnPage + 1;
		}

		// Example: start row 20, 10 rows, 95 documents give first 21 and end bound 31, stepped
		// back to 30: "Results 21 - 30 of 95". At start row 90 the bound 101 passes 95 and is cut
		// to 95. With current document 4 at start row 20, first and last both become 25: "Result
		// 25 of 95".
		StringBuffer numberOfResultsString = new StringBuffer();

		if (lastResultOnPage > totalDocuments) {
			lastResultOnPage = totalDocuments;
		} else {
			lastResultOnPage--;
		}
		// Zero documents gives a fixed message whatever the row numbers are.
		if (totalDocuments == 0) {
			numberOfResultsString.append("No documents found");
		} else if (firstResultOnPage == lastResultOnPage) {

			int currentPage = getCurrentPage(allTabsInfo, tabNumber);
			numberOfResultsString.append("Result " + firstResultOnPage + " of " + totalDocuments);
		} else {
			numberOfResultsString.append("Results " + (startRow + 1) + " - " + lastResultOnPage + " of "
					+ totalDocuments + "  ");
		}

		Label resultLabel = new Label(numberOfResultsString.toString());
		resultLabel.setStyleName(GWT_Style.NUM_RESULTS_INFO);

		pagingPanel.add(resultLabel);

		// Adds the requested number of non-breaking spaces after the label.
		for (int i = 0; i < trailingSpaces; i++) {
			pagingPanel.add(new HTML("&nbsp;"));
		}

	}

	/**
	 * One-based page of the tab's start row; example: start row 40 with 20 rows is page 3, and any
	 * start row below the row count is page 1. The row count must be positive.
	 */
	private static int getCurrentPage(TabInfoContainer tabInfo, int tabNumber) throws Exception {

		int startRowFinal = tabInfo.getTabInfo(tabNumber).getStartRow();
		int numRowsFinal = tabInfo.getTabInfo(tabNumber).getNumRows();
		int currentPage = 1;

		if (startRowFinal >= numRowsFinal) {
			currentPage = (startRowFinal / numRowsFinal) + 1;
		}

		return currentPage;
	}

	private static void addPagingInfo(TabInfoContainer tabInfo, Panel pagingPanel, AllFieldsFacetResults facetResults, int tabNumber,
			ClickListenerFactoryInf clickListenerFactory) throws Exception {

		// Shows page links around the current page and previous and next arrows. Example: start
		// row 40, 20 rows, 95 documents: the left arrow starts at row 20, the right at row 60, and
		// page link p starts at (p - 1) * 20.
		int startRowFinal = tabInfo.getTabInfo(tabNumber).getStartRow();
		int numRowsFinal = tabInfo.getTabInfo(tabNumber).getNumRows();
		int totalDocuments = tabInfo.getTabInfo(tabNumber).getNumberOfDocumentsFound();

		int pagesAroundCurrentPage = KepiGwtConstants.PagesAroundCurrentPage;
		int tabNumberFinal = tabNumber;

		SearchFieldFacetResults facetResultsFinal = facetResults.getFacetCountsForField(KepiGwtConstants.TAB_FIELD);

		int currentPage = getCurrentPage(tabInfo, tabNumber);
		int startPage = 1;

		if (currentPage > pagesAroundCurrentPage) {
			startPage = currentPage - pagesAroundCurrentPage;
		}

		int endPage = currentPage + pagesAroundCurrentPage;

		// Clamps the page window to the pages that exist. Example: current page 7, 20 rows and 95
		// documents give pages 3 to 11. Since 11 * 20 = 220 reaches 115 and 95 is not a multiple
		// of 20, the end becomes 115 / 20 = 5. With 100 documents it becomes 100 / 20 = 5.
		if (endPage * numRowsFinal >= (totalDocuments + numRowsFinal)) {
			if (totalDocuments % numRowsFinal != 0) {
				endPage = (totalDocuments + numRowsFinal) / numRowsFinal;
			} else {
				endPage = totalDocuments / numRowsFinal;
			}
		}

		// Keeps at least one page link; with zero documents the clamp above gives end page 0, so
		// "Page: 1" is shown.
		if (endPage < startPage) {
			endPage = startPage;
		}

		String facetValueFinal;

		// The All tab, or a tab showing a current document, pages without a facet value; other
		// tabs use facet tabNumber - 1.
		if (tabNumber == KepiGwtConstants.TAB_ALL_NUMBER || tabInfo.getTabInfo(tabNumber).isHaveCurrentDocument()) {
			facetValueFinal = null;
		} else {
			facetValueFinal = facetResultsFinal.getFacetCount(tabNumber - 1).getFacetValue();

		}

		Label pagingLabel = new Label("Page:");
		pagingLabel.setStyleName(GWT_Style.PAGING_LABEL);

		pagingPanel.add(pagingLabel);
		pagingPanel.add(new HTML("&nbsp;"));

		for (int pageNumber = startPage; pageNumber <= endPage; pageNumber++) {
			Label pageNumberLabel = new Label(String.valueOf(pageNumber));
			pageNumberLabel.setTitle(KepiGwtConstants.TOOL_TIP_GOTO_PAGE);

			pageNumberLabel.addClickHandler(clickListenerFactory.getNewClickHandler(tabNumberFinal, facetValueFinal, ((pageNumber - 1) * numRowsFinal), numRowsFinal));
			if (pageNumber == currentPage) {
				pageNumberLabel.setStyleName(GWT_Style.PAGING_INFO_BOLD);
				pageNumberLabel.setTitle(KepiGwtConstants.TOOL_TIP_CURRENT_PAGE);
			} else {
				pageNumberLabel.setStyleName(GWT_Style.PAGING_INFO);
			}
			pagingPanel.add(pageNumberLabel);
			pagingPanel.add(new HTML("&nbsp;"));
		}

		// The previous arrow appears only past the first row.
		if (startRowFinal > 0) {
			Image leftArrowImage = new Image("/" + KepiGwtUtils.getWebApplicationName() + "/images/arrow-left.gif");
			leftArrowImage.setTitle(KepiGwtConstants.TOOL_TIP_PAGING_LEFT_ARROW);
			leftArrowImage.setStyleName(GWT_Style.PAGING_ARROW);
			leftArrowImage.setWidth("12px");

			leftArrowImage.addClickHandler(clickListenerFactory.getNewClickHandler(tabNumberFinal, facetValueFinal, (startRowFinal - numRowsFinal), numRowsFinal));

			pagingPanel.add(leftArrowImage);
			Label spacer = new Label();
			spacer.setWidth("7px");
			pagingPanel.add(spacer);
			pagingPanel.add(new HTML("&nbsp;"));
		}

		// The next arrow appears only while documents remain after this page.
		if ((startRowFinal + numRowsFinal) < totalDocuments) {
			Image rightArrowImage = new Image("/" + KepiGwtUtils.getWebApplicationName() + "/images/arrow-right.gif");
			rightArrowImage.setTitle(KepiGwtConstants.TOOL_TIP_PAGING_RIGHT_ARROW);
			rightArrowImage.setStyleName(GWT_Style.PAGING_ARROW);

			rightArrowImage.addClickHandler(clickListenerFactory.getNewClickHandler(tabNumberFinal, facetValueFinal, (startRowFinal + numRowsFinal), numRowsFinal));

			rightArrowImage.setWidth("12px");

			pagingPanel.add(rightArrowImage);
		}

	}

	/**
	 * When the page has the admin form div, its contents are replaced with two buttons that have
	 * no click handlers attached.
	 */
	private static void displayAdminForm() {

		RootPanel adminFormElement = RootPanel.get(GWT_ID.SOLR_ADMIN_FORM);

		if (adminFormElement != null) {

			adminFormElement.clear();

			HorizontalPanel hp = new HorizontalPanel();
			Button deleteItBtn = new Button("Delete IT!");
			Button roolBackBtn = new Button("Roll Back");

			adminFormElement.add(deleteItBtn);
			adminFormElement.add(roolBackBtn);
		}
	}

	/**
	 * Widest gallery row seen, but at least 800 px; example: 0 before any row wraps gives 800, and
	 * after six or more results it gives 912.
	 */
	public static int getACTUAL_GALLERY_WIDTH() {
		if (ACTUAL_GALLERY_WIDTH > MIN_GALLERY_WIDTH) {
			return ACTUAL_GALLERY_WIDTH;
		} else {
			return MIN_GALLERY_WIDTH;
		}
	}

}
