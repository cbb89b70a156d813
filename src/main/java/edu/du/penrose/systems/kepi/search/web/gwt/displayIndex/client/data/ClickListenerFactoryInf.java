/*
 * Builds the click listeners and click handlers that select a tab for a facet value and a window
 * of result rows, starting at startRow and numRows long.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.ClickListener;

public interface ClickListenerFactoryInf {
		ClickListener getNewClickListener(int tabNum, String facetValue, int startRow, int numRows);
		ClickHandler getNewClickHandler(int tabNum, String facetValue, int startRow, int numRows);
}
