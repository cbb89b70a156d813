/*
 * Static pass-through to the BuildSolrDocumentSearchFieldsFromXMLfile singleton for the search
 * field descriptions: compound fields, the date-span field, the exact-date field and the
 * multi-facet fields. Each call fetches the instance and returns what it gives. All methods except
 * the iterator one catch any exception and rethrow a FatalException built from its message alone,
 * so the original exception object is not passed on.
 */
package edu.du.penrose.systems.kepi.search.web.data;

import edu.du.penrose.systems.exceptions.FatalException;
import edu.du.penrose.systems.kepi.search.web.data.solrField.CompoundSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.DateSpanSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.MultiFacetField;

import java.util.Iterator;
import java.util.Map;

public class SolrDocumentFieldDescriptions {

	/**
	 * No instances are made; every method is static.
	 */
	private SolrDocumentFieldDescriptions() {
	}

	public static Map<String, CompoundSolrSearchField> getAllCompoundFields()
			throws FatalException {

		Map<String, CompoundSolrSearchField> map = null;

		try {
			map = BuildSolrDocumentSearchFieldsFromXMLfile.getInstance()
					.getAllCompositeFields();

		} catch (Exception e) {
			throw new FatalException(e.getMessage());
		}

		return map;

	}

	/**
	 * Unlike the other methods, this one lets exceptions from the builder propagate unchanged, so
	 * callers must handle a plain Exception.
	 */
	public static Iterator<CompoundSolrSearchField> getAllCompoundFieldsIterator() throws Exception {

		return BuildSolrDocumentSearchFieldsFromXMLfile.getInstance()
				.getAllCompositeFieldsIterator();

	}
	
	public static DateSpanSolrSearchField getSearchDateSpanFields() throws FatalException  {

		DateSpanSolrSearchField searchDateSpanFields = null;
		
		try {
			searchDateSpanFields = BuildSolrDocumentSearchFieldsFromXMLfile.getInstance().getSearchDateSpanField();
			
		} catch ( Exception e) {
			throw new FatalException( e.getMessage());
		}
		
		return searchDateSpanFields;
	}
	
	public static CompoundSolrSearchField getExactSearchDateField() throws FatalException{
		
		CompoundSolrSearchField dateField = null;
		
		try {
			dateField = BuildSolrDocumentSearchFieldsFromXMLfile.getInstance().getExactSearchDateField();
			
		} catch (Exception e) {
			throw new FatalException(e.getMessage());
		}
		
		return dateField;
	}

	public static Map<String, MultiFacetField> getMultiFacetFields()
			throws FatalException {

		Map<String, MultiFacetField> map = null;

		try {
			map = BuildSolrDocumentSearchFieldsFromXMLfile.getInstance()
					.getMultiFacetFields();

		} catch (Exception e) {
			throw new FatalException(e.getMessage());
		}

		return map;
	}


}
