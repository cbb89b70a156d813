package edu.du.penrose.systems.kepi.exceptions;

/** This class wraps all Solr specific exceptions */
public class SolrException extends Exception {

	/**
	 * Exception wrapper whose constructors pass message and cause straight through to Exception.
	 */
	private static final long serialVersionUID = 1L;

	public SolrException(String errorMsg) {
		super(errorMsg);
	}//SolrException
	
	public SolrException(String errorMsg, Exception e) {
		super(errorMsg, e);
	}//SolrException
	
	public SolrException(Exception e) {
		super(e);
	}//SolrException
	
}//SolrException
