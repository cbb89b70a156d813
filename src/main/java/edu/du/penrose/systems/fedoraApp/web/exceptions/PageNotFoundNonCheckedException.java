package edu.du.penrose.systems.fedoraApp.web.exceptions;

/** Unchecked exception thrown when no view matches a requested page. */
public class PageNotFoundNonCheckedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * This is unchecked, so it can leave request handling without being declared.
	 */
	public PageNotFoundNonCheckedException(String errorMsg) {
		super(errorMsg);
	}//PageNotFoundNonCheckedException

}//PageNotFoundNonCheckedException
