package edu.du.penrose.systems.kepi.search.web.bus;

import edu.du.penrose.systems.fedoraApp.ProgramProperties;
import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.data.BuildSolrDocumentSearchFieldsFromXMLfile;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResultsXMLimpl;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.AllFieldsFacetResults;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.FacetResultAndCount;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet.SearchFieldFacetResults;
import edu.du.penrose.systems.solr.SolrCommands;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.Filter;

/**
 * I coordinate requesting a search and storing the results in the session.
 */
public class SolrSearchHandler {

	protected final static Log	logger	= LogFactory
												.getLog("edu.du.penrose.systems.kepi."
														+ "search.web.bus.SolrSearchHandler");

	/**
	 * This method does not return any data, it sets objects in the session.
	 * 
	 * @param solrQuery the query builder that supplies the query command
	 * @param request uses the request parameter if request.getParameter(Constants.FACET_INDEX_PARAMETER);
	 *        does not equal null it will return a facet search on ONLY the
	 *        facet fields left of the index value.
	 * @throws Exception if the search or the parsing of its results fails
	 */
	public static void performSolrSearchSaveResultsToSession(
			SolrQueryBuilder solrQuery, HttpServletRequest request)
			throws Exception {
		// check for a facet index number
		String maxFacetFieldIndex = request
				.getParameter(Constants.FACET_INDEX_PARAMETER);
		String query = null;
		// set the query to a complete search (search all fields for results)
		if (maxFacetFieldIndex == null)
			query = solrQuery.getQueryComplete();
		else {
			// the maxfacetIndex is set, so search only the left most subset
			try {
				// get the maxFacetFieldIndex Value
				// will throw a number format exception if wrong,
				int facetFieldIndex = Integer.parseInt(maxFacetFieldIndex);
				// remove fields past index and search on the remaining ones
				query = solrQuery.getQueryWithCompleteFacetSubset(facetFieldIndex);

				// use the complete query
			} catch (Exception e) {
				// Any failure here, including a non-numeric index, is only logged, and the search
				// falls back to the complete query rather than failing.
				logger.error(e.getMessage());
				// A bad facet index therefore silently widens the search to all fields.
				query = solrQuery.getQueryComplete();
			}
		}

		String xmlResults = null;
		SolrSearchResults solrResults = null;

		// The server and port are read from the program properties on every call, so a changed
		// property takes effect on the next search.
		String server = ProgramProperties.getInstance(
				Constants.getProgramPropertiesURL()).getProperty(
				Constants.SOLR_SERVER_PROPERTY);
		String port = ProgramProperties.getInstance(
				Constants.getProgramPropertiesURL()).getProperty(
				Constants.SOLR_SERVER_PORT_PROPERTY);

		// If the query or the parsing fails, the exception reaches the caller before anything is
		// written, so the session keeps the previous results.
		xmlResults = new SolrCommands(server, port).sendSearchQuery(query);
		solrResults = new SolrSearchResultsXMLimpl(xmlResults);
		solrResults.setSolrSearchCommand(solrQuery.getSolrSearchCmd());
		// "facetCounts" is only replaced for faceted searches; after a non-faceted search, any
		// earlier facet counts stay in the session.
		if (solrQuery.getSolrSearchCmd().isFacetedSearch()) {
			AllFieldsFacetResults facetResults = getFacetResultCounts(solrResults
					.getSolrDocument());
			request.getSession().setAttribute(Constants.SOLR_FACET_RESULTS_ATTRIBUTE, facetResults);
		}
		// The results are stored last, so they are only replaced once the facet counts, when
		// needed, have been built without error.
		request.getSession().setAttribute(Constants.SOLR_SEARCH_RESULTS_ATTRIBUTE, solrResults);

	}

	/**
	 * Get the set of facet results from doc
	 * 
	 * @param doc the Solr search result document
	 * @return the facet counts of every facet field, with zero counts left out
	 */
	private static AllFieldsFacetResults getFacetResultCounts(Document doc) {

		// declare the holder of the facet results (facet values/facet
		// counts)
		AllFieldsFacetResults finalMap = new AllFieldsFacetResults();
		// A fresh list is created for each facet field, so fields never share entries.
		List<FacetResultAndCount> facetResultList = null;
		/*
		 * Each element named "facet_fields" contains one <lst> per facet
		 * field, named after the field. Each of these holds <int> elements
		 * such as
		 * 
		 * <int name="Mo">12</int>
		 * 
		 * whose name is the facet value and whose text is its count. The
		 * values with a count above zero are collected in a sorted list and
		 * stored together with the field name and its label.
		 */

		// find all facet_fields in doc
		Iterator<Element> facetFieldElement = doc
				.getDescendants(new FacetFieldElementFilter());
		// loop through all the facet fields in doc
		while (facetFieldElement.hasNext()) {
			// get the list of subLists... each holding one list of facets for
			// each name
			Iterator<Element> facetFields = facetFieldElement
					.next()
					.getDescendants(new LstElementFilter());
			// each node holds a facet name and lists of nodes with the facet
			// names and counts on the item

			while (facetFields.hasNext()) {
				// get and save the node names and values
				facetResultList = new LinkedList<FacetResultAndCount>();
				// this node holds the facet_field name and has children that
				// are the actual counts
				Element facetFieldResultList = facetFields.next();
				// the name attribute is the facet field name
				String facetFieldName = facetFieldResultList
						.getAttributeValue("name");
				// get the <int> elements holding the facet values and counts
				Iterator<Element> intFields = facetFieldResultList
						.getDescendants(new IntElementFilter());
				while (intFields.hasNext()) {
					// the name attribute is the facet value, the text its
					// count
					Element intElement = intFields.next();
					String foundFacet = intElement.getAttributeValue("name");
					// Text that is not an integer throws NumberFormatException, which aborts the
					// whole search rather than skipping this value.
					Integer numberOfOccurances = Integer
							.valueOf(intElement.getText());
					// Zero counts are built but dropped below; for example "Mo"=12 is kept and
					// "Tu"=0 is discarded.
					FacetResultAndCount singleFacetResult = new FacetResultAndCount(
							foundFacet, numberOfOccurances);
					// only display the ones with numbers
					if (numberOfOccurances.intValue() > 0)
						// add it to the struct to be displayed
						facetResultList.add(singleFacetResult);
				}
				SearchFieldFacetResults fieldCounts = new SearchFieldFacetResults();
				String fieldLabel = BuildSolrDocumentSearchFieldsFromXMLfile
						.getInstance().getFieldLabel(facetFieldName);
				// Sorting follows the natural order of FacetResultAndCount. A field whose counts
				// are all zero is still added, with an empty list.
				Collections.sort(facetResultList);
				fieldCounts.setFacetCounts(facetFieldName, fieldLabel,
						facetResultList);
				// add this list to the fieldscounts array holderClass
				finalMap.addFacetCounts(fieldCounts);

			}
		}
		return finalMap;
	}

	private static class IntElementFilter implements Filter {
		private static final long	serialVersionUID	= 1L;

		public boolean matches(Object testObj) {
			// Descendants include text and comment nodes, so only Elements are tested.
			if (Element.class.isAssignableFrom(testObj.getClass())) {
				Element element = (Element) testObj;
				// "int" is matched without regard to case, while "lst" below must match exactly.
				if (element.getName().compareToIgnoreCase("int") == 0)
					return true;
			}
			return false;
		}
	}

	private static class LstElementFilter implements Filter {
		private static final long	serialVersionUID	= 1L;

		public boolean matches(Object testObj) {
			if (Element.class.isAssignableFrom(testObj.getClass())) {
				Element element = (Element) testObj;
				if (element.getName().equals("lst"))
					return true;
			}
			return false;
		}
	}

	private static class FacetFieldElementFilter implements Filter {
		private static final long	serialVersionUID	= 1L;

		public boolean matches(Object testObj) {
			if (Element.class.isAssignableFrom(testObj.getClass())) {
				Element element = (Element) testObj;
				// Elements without a name attribute are rejected first, so the equals call below
				// never runs on null.
				if (element.getAttributeValue("name") == null)
					return false;
				if (element.getAttributeValue("name").equals("facet_fields"))
					return true;
			}
			return false;
		}
	}
}
