/*
 * Holds the header values of a Solr search response: status and query time as ints, and fl, start,
 * q, hl and rows as strings. Until they are set, the ints hold NO_INIT (-1) and the strings hold
 * EMPTY_STRING, so unset values can be recognised. The constructor and every setter but setStatus
 * are package-private, so only code in this package fills it in.
 */
package edu.du.penrose.systems.kepi.search.web.data;

public class SolrResponseHeaders{
	
	int status = SolrDocumentDescription.NO_INIT;
	int QTime = SolrDocumentDescription.NO_INIT;
	String fl = SolrDocumentDescription.EMPTY_STRING;
	String start = SolrDocumentDescription.EMPTY_STRING;
	String q = SolrDocumentDescription.EMPTY_STRING;
	String hl = SolrDocumentDescription.EMPTY_STRING;
	String rows = SolrDocumentDescription.EMPTY_STRING;

	SolrResponseHeaders(){	
	}
	
	public int getStatus() {
		return this.status;
	}

	public int getQTime() {
		return this.QTime;
	}

	public String getFl() {
		return this.fl;
	}

	public String getStart() {
		return this.start;
	}

	public String getQ() {
		return this.q;
	}

	public String getHl() {
		return this.hl;
	}

	public String getRows() {
		return this.rows;
	}


	
	public void setStatus(int status) {
		this.status = status;
	}

	
	void setQTime(int time) {
		this.QTime = time;
	}

	
	void setFl(String fl) {
		this.fl = fl;
	}

	
	void setStart(String start) {
		this.start = start;
	}

	
	void setQ(String q) {
		this.q = q;
	}

	
	void setHl(String hl) {
		this.hl = hl;
	}

	
	void setRows(String rows) {
		this.rows = rows;
	}
}
