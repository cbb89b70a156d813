/*
 * Asynchronous GWT counterpart of DerbyDbService; the result map arrives through the callback.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface DerbyDbServiceAsync {
	void getFactsIngestDescriptions(
			AsyncCallback callback) throws Exception;
}
