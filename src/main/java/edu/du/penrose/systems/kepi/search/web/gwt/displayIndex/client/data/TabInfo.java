/*
 * Holds the paging and selection state of one results tab: its label, whether it has data, the
 * first row and the row count of the shown page, the hit total, the selected document index and
 * the facet value it is tied to. TabInfoContainer keeps a list of these. Clearing containsData
 * also drops the current document, so a tab without data never keeps a selection.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data;

import com.google.gwt.user.client.rpc.IsSerializable;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;

public class TabInfo implements IsSerializable{
	/**
	 * Sentinel index meaning no document is selected. It is a public instance field rather than a
	 * constant, so each object has its own copy.
	 */
	public int NO_CURRENT_DOCUMENT 			= -1;
	private String label 					= "";
	private boolean containsData			= false;
	private int startRow					= 0;
	/**
	 * New tabs start with the default page size from KepiGwtConstants.NumRows and begin at row 0.
	 */
	private int numRows						= KepiGwtConstants.NumRows;
	private int numberOfDocumentsFound		= 0;
	private int currentDocumentNumber 		= NO_CURRENT_DOCUMENT;
	private String myFacetValue 			= null;
	
	public TabInfo(){
		setCurrentDocumentNumber(NO_CURRENT_DOCUMENT);
		}
	
	public String getMyFacetValue() {
		return myFacetValue;
	}

	public void setMyFacetValue(String myFacetValue) {
		this.myFacetValue = myFacetValue;
	}

	/**
	 * True for any index other than the -1 sentinel, including out-of-range values such as 999.
	 */
	public boolean isHaveCurrentDocument() {
		if (  getCurrentDocumentNumber() == NO_CURRENT_DOCUMENT){return false;}
		else{return true;}
	}

	public void setNoCurrentDocument() {this.setCurrentDocumentNumber(NO_CURRENT_DOCUMENT);}

	public int getCurrentDocumentNumber() {return currentDocumentNumber;}

	public void setCurrentDocumentNumber(int currentDocumentNumber) {
		this.currentDocumentNumber = currentDocumentNumber;
	}

	public int getNumberOfDocumentsFound() {
		return numberOfDocumentsFound;
	}

	public void setNumberOfDocumentsFound(int numberOfDocumentsFound) {
		this.numberOfDocumentsFound = numberOfDocumentsFound;
	}

	public int getNumRows() {
		return numRows;
	}
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}
	public int getStartRow() {
		return startRow;
	}
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}
	public String getLabel() {
		return label;
	}
	/**
	 * Returns this, so a tab can be built and labelled in one expression, for example inside
	 * addTabInfo(new TabInfo().setLabel(...)).
	 */
	public TabInfo setLabel(String label) {
		this.label = label;
		return this;
	}
	public boolean isContainsData() {
		return containsData;
	}
	public void setContainsData(boolean containsData) {
		this.containsData = containsData;
		
		// Marking a tab empty resets currentDocumentNumber to -1, while startRow and numRows are
		// kept, so paging survives a refresh.
		if ( !containsData ) setNoCurrentDocument(); 
	}
}
