package edu.du.penrose.systems.exceptions;

/** A checked exception for failures that the current request cannot recover from. */
public class FatalException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is the whole report, because this constructor chains no cause.
	 */
	public FatalException(String errorMsg) {
		super(errorMsg);
	}//FatalException

}//FatalException
