/*
 * Keeps the ordered list of TabInfo objects and the index of the active tab for the query panel.
 * Tabs are appended with addTabInfo, looked up by index, and cleared in bulk through the
 * setContainsData(false) path, which also drops each tab's current document.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;

public class TabInfoContainer implements IsSerializable{
	ArrayList <TabInfo> tabInfoList = null;
	/**
	 * A value of -1 means no tabs have been added yet; the first addTabInfo sets it to 0.
	 */
	int activeTab					= -1;
	
	public int getActiveTab() {		return activeTab;}
	
	public int getNumberOfTabs() {						return getTabInfoList().size();}

	public void setActiveTab(int activeTab) {			this.activeTab = activeTab;}
	
	public TabInfoContainer() {tabInfoList = new ArrayList<TabInfo>();}

	private ArrayList<TabInfo> getTabInfoList() {return tabInfoList;}
	private void setTabInfoList(ArrayList<TabInfo> tabInfoList) {this.tabInfoList = tabInfoList;}

	/**
	 * Clears the data flag on every tab. Each TabInfo also loses its current document, though the
	 * name suggests it is kept; paging fields stay.
	 */
	public void setAllTabsToNoDataKeepCurrentDocumentAndPagingInfo() {
		for (int i = 0; i < getTabInfoList().size(); ++i){
			getTabInfoList().get(i).setContainsData(false);
		}
	}
	
	public void setAllTabsExceptZeroToNoDataKeepCurrentDocumentAndPagingInfo() {
		// The loop starts at index 1, so tab 0 keeps its data and its current document.
		for (int i = 1; i < getTabInfoList().size(); ++i){
			getTabInfoList().get(i).setContainsData(false);
		}
	}

	public TabInfoContainer addTabInfo(TabInfo tabInfo) {
		// Only the first tab added becomes active automatically; later additions leave activeTab
		// unchanged.
		if ( getTabInfoList().size() == 0 ) activeTab = 0;
		getTabInfoList().add(tabInfo);
		return this;
	}

	/**
	 * Sets activeTab before looking up the tab, so an out-of-range number leaves activeTab changed
	 * and then throws IndexOutOfBoundsException from the list.
	 */
	public TabInfo getTabInfoAndSetCurrentTab(int tabNumber) {
		activeTab = tabNumber;
		return getTabInfoList().get(tabNumber);
	}

	public TabInfo getTabInfo(int tabNumber) throws Exception{
		// Negative numbers are clamped to tab 0 rather than rejected, so -3 returns the first tab,
		// while 5 with three tabs throws InvalidStateException.
		if ( tabNumber < 0 ) tabNumber = 0;
		if ( tabNumber >= getTabInfoList().size() ) throw new InvalidStateException("Tab number requested is greater then the actual number of tabs");
		return getTabInfoList().get(tabNumber);
	}
}
