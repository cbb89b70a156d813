/*
 * Reads the XML description of the Solr search fields and turns its elements into field objects
 * for the search pages. The file is named by a program property and resolved against the
 * application configuration path. Element-name filters pick primary, secondary, multi-facet and
 * date elements out of the parsed JDOM document. Each primary element becomes a compound field
 * holding the secondary elements beneath it, and each multi-facet element becomes a group of facet
 * fields. One shared instance holds the parsed document: building compound fields parses it only
 * when none is held, while the two date lookups re-parse it whenever the file is newer than the
 * time they last recorded.
 */
package edu.du.penrose.systems.kepi.search.web.data;

import edu.du.penrose.systems.fedoraApp.ProgramProperties;
import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.data.solrField.CompoundSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.DateSolrSearchFieldInf;
import edu.du.penrose.systems.kepi.search.web.data.solrField.DateSpanSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.MultiFacetField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.PrimarySolrSearchFieldInf;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SecondarySolrSearchFieldInf;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrFacetFieldInf;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchField.SearchType;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchFieldFactory;
import edu.du.penrose.systems.kepi.util.XMLutilities;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.Filter;

public class BuildSolrDocumentSearchFieldsFromXMLfile {
	public static String EMPTY_STRING = "";
	/**
	 * Modification time of the description file at the last reload done by
	 * getKepiSolrDocumentDescription; starting at 0 makes that method's first call reload even
	 * when getEmptyCompoundFields has already parsed the file.
	 */
	private long lastFileModify = 0;

	/**
	 * Parsed description shared by every method; null until the first load, and replaced on each
	 * successful reload.
	 */
	private Document kepiSolrDesciptionDocument = null;
	private static BuildSolrDocumentSearchFieldsFromXMLfile anInstance = null;
	protected final Log logger = LogFactory.getLog(getClass());

	private BuildSolrDocumentSearchFieldsFromXMLfile() {
	};

	/**
	 * Creates the one instance on first call and returns the same object afterwards, so the held
	 * document and timestamp are shared by all callers.
	 */
	public static BuildSolrDocumentSearchFieldsFromXMLfile getInstance() {
		if (anInstance == null) {
			anInstance = new BuildSolrDocumentSearchFieldsFromXMLfile();
		}
		return anInstance;
	}

	/**
	 * Builds a Map of composite fields, e.g. a primary field along with several
	 * secondary fields, based on the xmlDocument holding the solr document
	 * fields.
	 * 
	 * @return a Map of CompoundSolrSearchFields
	 * @throws if
	 *             there is a problem getting the document descripton
	 */
	private Map<String, CompoundSolrSearchField> getEmptyCompoundFields()
			throws Exception {
		Map<String, CompoundSolrSearchField> allFields = new LinkedHashMap<String, CompoundSolrSearchField>();
		// This path only loads when no document is held and never compares modification times, so
		// an edited file shows up here only after a date lookup has reloaded it.
		if (kepiSolrDesciptionDocument == null) {
			loadKepiSolrDocumentDescription(getKepiSolrDescpritionXMLfile());
		}

		// getDescendants walks the whole tree in document order, so primary elements nested at any
		// depth are found.
		Iterator<Element> primaryFieldsIterator = kepiSolrDesciptionDocument
				.getDescendants(new AllPrimaryFieldsFilter());
		Iterator<Element> secondayFieldIterator = null;
		Element primaryFieldElement = null;
		Element secondaryField = null;

		while (primaryFieldsIterator.hasNext()) {
			primaryFieldElement = primaryFieldsIterator.next();
			// Secondary elements are searched only beneath this primary element, at any depth, so
			// each compound field receives its own secondaries in document order.
			secondayFieldIterator = primaryFieldElement
					.getDescendants(new AllSecondayFieldsFilter());
			PrimarySolrSearchFieldInf primaryField = (PrimarySolrSearchFieldInf) buildPrimarySolrSearchFieldFromElement(primaryFieldElement);
			CompoundSolrSearchField newField = SolrSearchFieldFactory
					.getCompoundSolrSearchField(primaryField);
			while (secondayFieldIterator.hasNext()) {
				secondaryField = secondayFieldIterator.next();
				addSecondayField(newField, secondaryField);
			}
			// Keyed by primary field name in a LinkedHashMap, so iteration follows document order;
			// a repeated name replaces the earlier field but keeps its original position.
			allFields.put(newField.getPrimarySearchField().getFieldName(),
					newField);
		}
		return allFields;
	}

	/**
	 * Builds a Map of MultiFacetFields by scanning the kepiSolrDesciptionDocument document generated from
	 * the configuration xml file.
	 * 
	 * @return a Map of MultiFacetFields from the document solr fields.
	 * @throws if
	 *             there is a problem getting the document descripton
	 */
	public Map<String, MultiFacetField> getMultiFacetFields() throws Exception {

		Map<String, MultiFacetField> allMultiFacetFields = new LinkedHashMap<String, MultiFacetField>();

		// Reads the held document directly without loading it, so an earlier call that loads it,
		// such as getAllCompositeFields, has to come first.
		Iterator<Element> multiFacetFieldsIterator = kepiSolrDesciptionDocument
				.getDescendants(new AllMultiFacetFieldsFilter());
		Element multiFacetFieldElement = null;
		Iterator<Element> secondaryFieldIterator = null;
		Element secondaryField = null;

		while (multiFacetFieldsIterator.hasNext()) {
			multiFacetFieldElement = multiFacetFieldsIterator.next();
			MultiFacetField multiFacetField = new MultiFacetField();
			String enabled = multiFacetFieldElement
					.getAttributeValue(SolrSearchField.XML_FACET_MENU_ATTRIBUTE);
			// Only a value equal to "false", ignoring case, takes the group off the facet menu;
			// any other value leaves the MultiFacetField's own setting.
			if (enabled.compareToIgnoreCase("false") == 0) {
				multiFacetField.setOnFacetMenu(false);
			}
			String fieldLabel = multiFacetFieldElement
					.getAttributeValue(SolrSearchField.XML_LABEL_ATTRIBUTE);

			secondaryFieldIterator = multiFacetFieldElement
					.getDescendants(new AllSecondayFieldsFilter());
			while (secondaryFieldIterator.hasNext()) {
				secondaryField = secondaryFieldIterator.next();
				SolrFacetFieldInf facetField = SolrSearchFieldFactory
						.getNewFacetField();
				// Each secondary element under the group becomes a facet field whose name and
				// label are taken as written; unlike addSecondayField, a missing label is not
				// replaced by the name.
				facetField.setFieldName(secondaryField
						.getAttributeValue(SolrSearchField.XML_NAME_ATTRIBUTE));
				facetField
						.setFieldLabel(secondaryField.getAttributeValue(SolrSearchField.XML_LABEL_ATTRIBUTE));
				multiFacetField.addNewFacetField(facetField);
			}
			// Groups are keyed by their label, so of two groups with the same label only the later
			// one stays in the map.
			allMultiFacetFields.put(fieldLabel, multiFacetField);
		}
		return allMultiFacetFields;
	}

	private void addSecondayField(CompoundSolrSearchField compoundField,
			Element secondayField) {
		SecondarySolrSearchFieldInf newSecondayField;
		// WORD is the default; each check below compares the attribute with an enum name ignoring
		// case, so "Phrase" gives PHRASE, while an unrecognised value such as "exact" stays WORD.
		SearchType searchType = SolrSearchField.SearchType.WORD;

		String fieldName = secondayField.getAttributeValue(SolrSearchField.XML_NAME_ATTRIBUTE);
		String fieldLabel = secondayField.getAttributeValue(SolrSearchField.XML_LABEL_ATTRIBUTE);
		// A missing or empty label falls back to the field name; for example, name "title" with no
		// label is labelled "title".
		if ((fieldLabel == null) || (fieldLabel.length() < 1)) {
			fieldLabel = fieldName;
		}
		String searchTypeString = secondayField.getAttributeValue(SolrSearchField.XML_SEARCHTYPE_ATTRIBUTE);
		if (searchTypeString.equalsIgnoreCase(SearchType.WORD.toString())) {
			searchType = SearchType.WORD;
		}
		if (searchTypeString.equalsIgnoreCase(SearchType.PHRASE.toString())) {
			searchType = SearchType.PHRASE;
		}
		if (searchTypeString.equalsIgnoreCase(SearchType.DATE.toString())) {
			searchType = SearchType.DATE;
		}

		newSecondayField = SolrSearchFieldFactory.getNewSecondaryField(
				fieldName, fieldLabel, searchType);
		compoundField.addSecondarySolrSearchField(newSecondayField);
	}

	/**
	 * Filter used to get all the primary fields. <br>
	 * 
	 */
	private class AllPrimaryFieldsFilter implements Filter {
		/**
		 * Matches only elements whose name equals the primary-field element name ignoring case;
		 * text, comments and other node types are rejected.
		 */
		public boolean matches(Object testObj) {
			if (Element.class.isAssignableFrom(testObj.getClass())) {
				Element element = (Element) testObj;
				if (element.getName().equalsIgnoreCase(SolrSearchField.XML_PRIMARY_FIELD_ELEMENT)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Same name test as AllPrimaryFieldsFilter, applied to multi-facet group elements.
	 */
	private class AllMultiFacetFieldsFilter implements Filter {
		public boolean matches(Object testObj) {
			if (Element.class.isAssignableFrom(testObj.getClass())) {
				Element element = (Element) testObj;
				if (element.getName().equalsIgnoreCase(SolrSearchField.XML_MULTI_FACET_FIELD_ELEMENT)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Filter used to get all the secondary fields. <br>
	 * 
	 */
	private class AllSecondayFieldsFilter implements Filter {
		/**
		 * Same name test for secondary-field elements; it is used beneath primary, multi-facet and
		 * exact-date elements.
		 */
		public boolean matches(Object testObj) {
			if (Element.class.isAssignableFrom(testObj.getClass())) {
				Element element = (Element) testObj;
				if (element.getName().equalsIgnoreCase(SolrSearchField.XML_SECONDARY_FIELD_ELEMENT)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The held document is replaced only if parsing returns; on failure the error is logged and
	 * rethrown and the previous document stays in place.
	 */
	private void loadKepiSolrDocumentDescription(File solrDocuemntDescriptionFile)
			throws Exception {
		// Kepi -> SOLR document description
		try {
			kepiSolrDesciptionDocument = XMLutilities
					.buildDocumentCheckValid(solrDocuemntDescriptionFile, false,false);
		} catch (Exception e) {
			logger.error("Unable to get kepi document description for: "
					+ e.getMessage());
			throw e;
		}
		logger.info("Leaving build solr description from xml config file");

	}

	/**
	 * lastFileModify is updated only after a successful load, so a failed parse is tried again on
	 * the next call.
	 */
	private Document getKepiSolrDocumentDescription() throws Exception {
		File solrDocuemntDescriptionFile = getKepiSolrDescpritionXMLfile();
		if (lastFileModify < getKepiSolrDescpritionXMLfile().lastModified()) {
			logger.info("Build SOLR document fields from file."
					+ solrDocuemntDescriptionFile.getAbsolutePath());
			loadKepiSolrDocumentDescription(solrDocuemntDescriptionFile);
			lastFileModify = solrDocuemntDescriptionFile.lastModified();
		}
		return kepiSolrDesciptionDocument;
	}

	/**
	 * The property value is appended straight to the configuration path with no separator added,
	 * so one of the two must supply it; a missing file throws before any parse.
	 */
	private File getKepiSolrDescpritionXMLfile() throws Exception {
		String solrDocuemntDescriptionFile = ProgramProperties.getInstance(
				Constants.getProgramPropertiesURL()).getProperty(
				Constants.SOLR_DOCUMENT_DESCRIPTION_FILE_NAME);
		File solrDocDescFile = new File(Constants.getApplicationConfigPath()
				+ solrDocuemntDescriptionFile);
		if (!solrDocDescFile.exists()) {
			throw new Exception("Kep/SOLR search field description file not found:"
					+ solrDocDescFile.getAbsolutePath());
		}
		return solrDocDescFile;
	}

	/**
	 * Filter used to get the search date span fields. <br>
	 * 
	 */
	private class SearchDateSpanFieldsFilter implements Filter {
		/**
		 * Same name test, applied to the date-span wrapper element.
		 */
		public boolean matches(Object testObj) {
			if (Element.class.isAssignableFrom(testObj.getClass())) {
				Element element = (Element) testObj;
				if (element.getName().equalsIgnoreCase(SolrSearchField.XML_SEARCH_DATE__SPAN_ELEMENT)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Filter used to get the exact date field. <br>
	 * 
	 */
	private class SearchExactDateFieldFilter implements Filter {
		/**
		 * Same name test, applied to the exact-date wrapper element.
		 */
		public boolean matches(Object testObj) {
			if (Element.class.isAssignableFrom(testObj.getClass())) {
				Element element = (Element) testObj;
				if (element.getName().equalsIgnoreCase(SolrSearchField.XML_SEARCH_EXACT_DATE_ELEMENT)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Gets the field label for a given field name. To do this this method gets
	 * all the possible fields and then looks for a match to the given field
	 * name.
	 * 
	 * @param fieldName
	 * @return the field label
	 */
	public String getFieldLabel(String fieldName) {
		// Starts as the empty string rather than null: with no compound fields the first loop
		// never runs, the label stays empty and the multi-facet search below is skipped.
		String label = EMPTY_STRING;

		try {
			Iterator<CompoundSolrSearchField> allFieldIterator = getAllCompositeFieldsIterator();
			while (allFieldIterator.hasNext()) {
				CompoundSolrSearchField searchField = allFieldIterator.next();
				// Compound fields are asked in map order; the first non-null label wins, and only
				// a null from the last field asked leads on to the multi-facet groups.
				label = searchField.getLabelForField(fieldName);
				if (label != null) {
					break;
				}
			}
			if (label == null) {
				// check all the mulit-facet fields
				Iterator<Map.Entry<String, MultiFacetField>> mffIterator = getMultiFacetFields()
						.entrySet().iterator();
				while (mffIterator.hasNext()) {
					MultiFacetField mff = mffIterator.next().getValue();
					// A MultiFacetField without this field is passed over.
					if (mff.getFacetField(fieldName) == null) {
						continue;
					}
					label = mff.getFacetField(fieldName).getFieldLabel();
					if (label != null) {
						break;
					}
				}
			}
		} catch (Exception e) {
			// A failure while building fields is only logged, and whatever label was held at that
			// point (empty, null or a match) is returned.
			logger.error("Unable to get fields");
		}
		return label;
	}

	/**
	 * Gets a Map with all of the solr fields.
	 * 
	 * @return this method will rebuild the field listing every time, but it
	 *         will only load the xml document if it has not been loaded yet.
	 * @throws if
	 *             there is a problem building the fields(s)
	 */
	public Map<String, CompoundSolrSearchField> getAllCompositeFields()
			throws Exception {
		return getEmptyCompoundFields();
	}

	/**
	 * Builds all the composite fields and returns an iterator over them.
	 * 
	 * @throws Exception
	 */
	Iterator<CompoundSolrSearchField> getAllCompositeFieldsIterator()
			throws Exception {
		return getEmptyCompoundFields().values().iterator();
	}

	/**
	 * Builds a SolrSearchField from and XML element description.
	 * 
	 * @param xmlElementDescription
	 * @return newly constructed SolrSearchField
	 */
	protected SolrSearchField buildPrimarySolrSearchFieldFromElement(
			Element xmlElementDescription) {
		// Each flag below starts false and becomes true only when its attribute is present and
		// equals XML_TRUE ignoring case, so a missing attribute means false.
		SolrSearchField searchField = SolrSearchFieldFactory
				.getGenericSolrSearchField();
		boolean onSortMenu = false;
		boolean onStartMenu = false;
		boolean onFacetMenu = false;
		boolean initialDisplay = false;
		boolean disableDisplay = false;
		boolean forValueRetrievalOnly = false;
		SearchType searchType = SolrSearchField.SearchType.WORD;

		String fieldName = xmlElementDescription.getAttributeValue(SolrSearchField.XML_NAME_ATTRIBUTE);
		String fieldLabel = xmlElementDescription.getAttributeValue(SolrSearchField.XML_LABEL_ATTRIBUTE);
		String searchTypeString = xmlElementDescription
				.getAttributeValue(SolrSearchField.XML_SEARCHTYPE_ATTRIBUTE);
		String fieldOnSortMenu = xmlElementDescription
				.getAttributeValue(SolrSearchField.XML_SORT_MENU_ATTRIBUTE);
		String fieldOnStartMenu = xmlElementDescription
				.getAttributeValue(SolrSearchField.XML_START_MENU_ATTRIBUTE);
		String fieldOnFacetMenu = xmlElementDescription
				.getAttributeValue(SolrSearchField.XML_FACET_MENU_ATTRIBUTE);
		String initialDisplayString = xmlElementDescription
				.getAttributeValue(SolrSearchField.XML_INITIAL_DISPLAY_ATTRIBUTE);
		String disableDisplayString = xmlElementDescription
				.getAttributeValue(SolrSearchField.XML_DISABLE_DISPLAY_ATTRIBUTE);
		String forValueRetrievalOnlyString = xmlElementDescription
				.getAttributeValue(SolrSearchField.XML_FOR_VALUE_RETRIEVAL_ONLY_ATTRIBUTE);

		// Same case-insensitive matching as addSecondayField, but null-checked, so a primary
		// element with no search type attribute stays WORD.
		if ((searchTypeString != null)
				&& searchTypeString.equalsIgnoreCase(SearchType.WORD.toString())) {
			searchType = SearchType.WORD;
		}
		if ((searchTypeString != null)
				&& searchTypeString.equalsIgnoreCase(SearchType.PHRASE
						.toString())) {
			searchType = SearchType.PHRASE;
		}
		if ((searchTypeString != null)
				&& searchTypeString
						.equalsIgnoreCase(SearchType.DATE.toString())) {
			searchType = SearchType.DATE;
		}

		if ((forValueRetrievalOnlyString != null)
				&& forValueRetrievalOnlyString.equalsIgnoreCase(SolrSearchField.XML_TRUE)) {
			forValueRetrievalOnly = true;
		}

		if ((fieldOnSortMenu != null)
				&& (fieldOnSortMenu.equalsIgnoreCase(SolrSearchField.XML_TRUE))) {
			onSortMenu = true;
		}
		if ((fieldOnStartMenu != null)
				&& (fieldOnStartMenu.equalsIgnoreCase(SolrSearchField.XML_TRUE))) {
			onStartMenu = true;
		}
		if ((fieldOnFacetMenu != null)
				&& (fieldOnFacetMenu.equalsIgnoreCase(SolrSearchField.XML_TRUE))) {
			onFacetMenu = true;
		}
		if ((initialDisplayString != null)
				&& initialDisplayString.equalsIgnoreCase(SolrSearchField.XML_TRUE)) {
			initialDisplay = true;
		}
		if ((disableDisplayString != null)
				&& disableDisplayString.equalsIgnoreCase(SolrSearchField.XML_TRUE)) {
			disableDisplay = true;
		}

		searchField.setFieldName(fieldName);
		// The label is stored as read, possibly null; primary fields get no fallback to the name.
		searchField.setFieldLabel(fieldLabel);
		searchField.setSearchType(searchType);
		searchField.setOnSortMenu(onSortMenu);
		searchField.setOnStartMenu(onStartMenu);
		searchField.setOnFacetMenu(onFacetMenu);
		searchField.setDisplayInResults(initialDisplay);
		searchField.setDisplayDisabled(disableDisplay);
		searchField.setForValueRetreivalOnly(forValueRetrievalOnly);

		return searchField;

	}

	/**
	 * Uses only the first date-span element in the document and returns null when there is none.
	 * Its begin and end child elements, looked up by name with no namespace, are each built like a
	 * primary field and paired by the factory.
	 */
	DateSpanSolrSearchField getSearchDateSpanField() throws Exception {
		Document docDescription = getKepiSolrDocumentDescription();
		DateSpanSolrSearchField searchDateSpan = null;

		Iterator<Element> searchDateDescriptions = docDescription
				.getDescendants(new SearchDateSpanFieldsFilter());
		Element searchDateSpanElement = null;

		if (searchDateDescriptions.hasNext()) {
			searchDateSpanElement = searchDateDescriptions.next();
		} else {
			return null;
		}

		// Get the begin date field
		Element startDateElement = searchDateSpanElement
				.getChild(SolrSearchField.XML_BEGIN_DATE_ELEMENT);
		// The cast requires the object from getGenericSolrSearchField to implement
		// DateSolrSearchFieldInf.
		DateSolrSearchFieldInf startDateField = (DateSolrSearchFieldInf) buildPrimarySolrSearchFieldFromElement(startDateElement);

		Element endDateElement = searchDateSpanElement.getChild(SolrSearchField.XML_END_DATE_ELEMENT);
		DateSolrSearchFieldInf endDateField = (DateSolrSearchFieldInf) buildPrimarySolrSearchFieldFromElement(endDateElement);

		searchDateSpan = SolrSearchFieldFactory
				.getDateSpanSolrSearchFields(startDateField, endDateField);

		return searchDateSpan;
	}

	/**
	 * Like getSearchDateSpanField, uses only the first exact-date wrapper element and returns null
	 * when there is none.
	 */
	CompoundSolrSearchField getExactSearchDateField() throws Exception {
		Document docDescription = getKepiSolrDocumentDescription();
		PrimarySolrSearchFieldInf dateField = null;
		CompoundSolrSearchField returnField = null;
		Iterator<Element> searchDateDescriptions = docDescription
				.getDescendants(new SearchExactDateFieldFilter());
		Element searchDateElement = null;

		Iterator<Element> secondayFieldIterator = null;
		Element secondayField = null;

		if (searchDateDescriptions.hasNext()) {
			searchDateElement = searchDateDescriptions.next();
		} else {
			return null;
		}
		// Get the exact date search field
		Element dateElement = searchDateElement.getChild(SolrSearchField.XML_EXACT_DATE_ELEMENT);
		// The date field is built from the wrapper's child element, and its secondary fields are
		// searched under that child, not under the wrapper.
		dateField = (PrimarySolrSearchFieldInf) buildPrimarySolrSearchFieldFromElement(dateElement);

		// Get secondary fields
		secondayFieldIterator = dateElement
				.getDescendants(new AllSecondayFieldsFilter());

		returnField = SolrSearchFieldFactory
				.getCompoundSolrSearchField(dateField);

		// Get and add secondary fields
		while (secondayFieldIterator.hasNext()) {
			secondayField = secondayFieldIterator.next();
			addSecondayField(returnField, secondayField);
		}

		return returnField;
	}
}
