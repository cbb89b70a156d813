/*
 * Checked exception that TabInfoContainer.getTabInfo throws when asked for a tab number past the
 * end of its list.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data;

public class InvalidStateException extends Exception {
	public InvalidStateException(){}
	
	public InvalidStateException(String message){
		super(message);
	}
}
