package edu.du.penrose.systems.ingester.derby;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Reads the ingest database that the ingester fills: a Derby network server on localhost:1527,
 * database factsInfo, table factsInfo (ingestID, ingestDescription, ingestDate).
 */
public class DerbyDb {

	/**
	 * The host, port and database are fixed. The What's New test connects to the same URL.
	 */
	static final String CONNECTION_URL = "jdbc:derby://localhost:1527/factsInfo";

	/**
	 * @return every ingest batch, with the columns INGEST_DATE and INGEST_DESCRIPTION; the rows are
	 *         read into memory in the order they were ingested, so closing the result set is all the
	 *         caller has to do.
	 */
	public static ResultSet getAllFactsIngestInfo() throws SQLException {
		try (Connection connection = DriverManager.getConnection(CONNECTION_URL);
				ResultSet rs = connection.createStatement().executeQuery(
						"SELECT ingestDate AS INGEST_DATE, ingestDescription AS INGEST_DESCRIPTION FROM factsInfo ORDER BY ingestID")) {
			// The rows are copied into memory, so they can still be read after the try block
			// closes the result set and the connection.
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(rs);
			return rows;
		}
	}
}
