/*
 * Exercises the What's New page's RPC calls. It writes ingest batches into the Derby factsInfo
 * table, reads them back grouped by date through the derbyDbService bean, and removes them
 * afterwards. It then searches the Solr timestamp field over a span of days through
 * searchResultsService, using the same thread-bound request as ResultsServiceTest.
 */
package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.SessionData;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.DerbyDbService;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** The What's New page's RPC calls: the ingest batches from Derby and the search of a span of ingest dates. */
public class WhatsNewTest extends SiteTestCase {

	/**
	 * Runs the statement once for each description, date pair: parameter 1 is the description and
	 * parameter 2 the date. java.sql.Date.valueOf only accepts a year-month-day string.
	 */
	private void ingestBatches(String sql, String... descriptionsAndDates) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:derby://localhost:1527/factsInfo");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < descriptionsAndDates.length; i += 2) {
				statement.setString(1, descriptionsAndDates[i]);
				statement.setDate(2, java.sql.Date.valueOf(descriptionsAndDates[i + 1]));
				statement.executeUpdate();
			}
		}
	}

	@Test
	public void ingestBatchesAreListedByDate() throws Exception {
		// Two batches share a date to test grouping under one key. They are listed in the order
		// they were inserted.
		String[] batches = { "Test batch of letters", "1999-03-01", "Test batch of maps", "1999-03-01", "Test batch of films", "1999-03-08" };
		ingestBatches("INSERT INTO factsInfo (ingestDescription, ingestDate) VALUES (?, ?)", batches);
		try {
			// The map is keyed by the date as a year-month-day string, each key holding that
			// date's descriptions.
			Map<String, List<String>> batchesByDate = ((DerbyDbService) servlet.getWebApplicationContext().getBean("derbyDbService"))
					.getFactsIngestDescriptions();
			assertEquals(Arrays.asList("Test batch of letters", "Test batch of maps"), batchesByDate.get("1999-03-01"));
			assertEquals(Arrays.asList("Test batch of films"), batchesByDate.get("1999-03-08"));
		} finally {
			// Deletes rows by description and date together, using the same pairs as the insert.
			ingestBatches("DELETE FROM factsInfo WHERE ingestDescription = ? AND ingestDate = ?", batches);
		}
	}

	@Test
	public void documentsIndexedOverASpanOfDaysAreFound() throws Exception {
		// Binds a request carrying the session, as ResultsServiceTest's setup does.
		MockHttpServletRequest rpcRequest = new MockHttpServletRequest("POST", "/kepi/myRPCServicesURL/searchResultsService");
		rpcRequest.setSession(session);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(rpcRequest));
		SearchResultsService service = (SearchResultsService) servlet.getWebApplicationContext().getBean("searchResultsService");

		// documents.xml stamps five documents on each of 11-16 and 11-23 (at 14:30 and 08:45)
		SessionData data = service.performNewSearchAndStoreResultsInSession("/kepi/newPenroseSearch.htm?", ResultsServiceTest.EXTRA_FIELDS,
				"timestamp", "11-16-2026 TO 11-23-2026", "Subjects and Resource", true);
		assertEquals(10, data.getTotalNumberOfDocumentsFound());
	}
}
