/*
 * Serves a GWT RPC call that reads every facts ingest record from the Derby database and groups
 * the descriptions by ingest date. Within each date's list, descriptions keep the order of the
 * result set; the map itself has no ordering.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.du.penrose.systems.ingester.derby.DerbyDb;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.DerbyDbService;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DerbyDbServiceImpl extends RemoteServiceServlet implements DerbyDbService {

	private static final long serialVersionUID = 1L;
    
	protected static final Log logger = LogFactory.getLog("edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.server.DerbyDbServiceImpl");


	@Override
	public Map<String, List<String>> getFactsIngestDescriptions()  throws Exception {
		
		// All ingest records from the database
		ResultSet rs = DerbyDb.getAllFactsIngestInfo();
		
		Map<String, List<String>> IngestDescriptions = new HashMap<String, List<String>>();
		
		while ( rs.next()) {
			String date = rs.getString("INGEST_DATE");
			String description = rs.getString("INGEST_DESCRIPTION");
			// A date seen for the first time gets a fresh list, so two rows dated the same day
			// yield one key with two descriptions.
			List<String> descriptionsForSingleDate = IngestDescriptions.get(date);
			if (descriptionsForSingleDate == null) 
				descriptionsForSingleDate = new ArrayList<String>();
			descriptionsForSingleDate.add(description);
			// Re-putting an existing list is harmless; the put matters only for a new list.
			IngestDescriptions.put(date, descriptionsForSingleDate);
		} // END OF elements in result set
		rs.close();
		
		return IngestDescriptions; 
	} // end of method - getFactsIngestDescriptions
	
} // End of class - DerbyDbServiceImpl
