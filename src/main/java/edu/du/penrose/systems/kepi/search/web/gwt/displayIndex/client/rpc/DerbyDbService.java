/*
 * GWT remote service declaration whose single call returns a map from string keys to lists of
 * strings.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc;

import com.google.gwt.user.client.rpc.RemoteService;

import java.util.List;
import java.util.Map;

public interface DerbyDbService extends RemoteService {
	Map<String, List<String>> getFactsIngestDescriptions() throws Exception;	
}
