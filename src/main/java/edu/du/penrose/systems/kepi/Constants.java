package edu.du.penrose.systems.kepi;

import edu.du.penrose.systems.util.MyServletContextListener;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds shared names, page paths and file locations, and resolves paths under the running web
 * application's real path.
 */
public class Constants {
	/** If an exception is thrown and caught, try to forward to a valid page */
	public static final boolean ENABLE_FORWARD_FROM_ERROR_PAGE = true;
	/** Default page to forward to */
	public static final String FORWARD_ERROR_PAGE = "lib-basicSearch.htm";

	/**
	 * This value must be used by any form that also has an submitted hidden
	 * parameter of "action:displayOfflineContent"
	 */
	public static final String ADR_PID_FIELD = "adrPid";

	/**
	 * The name of the variable in the session that contains the results from a
	 * Solr search (if performed)
	 */
	public static final String SOLR_SEARCH_RESULTS_ATTRIBUTE = "solrSearchResults";
	/**
	 * The name of the variable in the session that contains the command input
	 * from a Solr search that contains an error.
	 */
	public static final String SOLR_FORM_CMD_WITH_ERRORS_ATTRIBUTE = "solrCommandWithError";
	/**
	 * The name of the variable in the session that contains the results from a
	 * Solr facet search
	 */
	public static final String SOLR_FACET_RESULTS_ATTRIBUTE = "facetCounts";

	/**
	 * Name used both as the request parameter carrying the document index and as the session
	 * attribute that remembers it between detail pages.
	 */
	public static final String DETAILS_CURRENT_DOCUMENT_ATTRIBUTE = "detailsCurrentDocument";

	public static String BOGUS_ATTRIBUTE_VALUE = "Anything";
	public static String BOGUS_ATTRIBUE_NAME = "SET_IN_SECRUTIY_MANAGER";

	public static final String TIMESTAMP_FIELD_NAME = "timestamp";

	public static final String UNIQUE_ID_FIELD_NAME = "id";

	public static final String SORT_ORDER_OPTION_ASCENDING = "asc";
	public static final String SORT_ORDER_OPTION_ASCENDING_LABEL = "Ascending";
	public static final String SORT_ORDER_OPTION_DESCENDING = "desc";
	public static final String SORT_ORDER_OPTION_DESCENDING_LABEL = "Descending";
	public static final String SORT_FIELD_SCORE = "score";
	public static final String SORT_FIELD_SCORE_LABEL = "Score";
	
	/**
	 * Primary and secondary sort both default to the same field, so the secondary sort adds no
	 * further ordering by default.
	 */
	public static final String DEFAULT_SORT_FIELD = "beginDate";
	public static final String DEFAULT_SECONDARY_SORT_FIELD = "beginDate";

	public static final String DEFAULT_SORT_FIELD_LABEL = "Start Year";
	public static final String DEFAULT_FACET_FIELD = "Subjects and Resource";
	public static final String DEFAULT_SORT_ORDER = "desc";
	public static final String DEFAULT_SORT_ORDER_LABEL = "Descending";

	public static final String CLEAR_BUTTON_NAME = "Clear";

	public static final String SOLR_KEPI_SCHEMA_FILE = "SolrSearchFields.xsd";

	public static String METS_TO_SOLR_XSL = "modsToSolr.xsl";

	public static String FACET_INDEX_PARAMETER = "facetIndex";

	public static String NEW_FACET_SEARCH_PAGE = "newFacetSearch.htm";
	public static String NEW_FACET_GWT_SEARCH_PAGE = "newFacetSearchGWT.htm";

	public static String NEW_PENROSE_SEARCH_PAGE = "newPenroseSearch.htm";

	public static final String START_FACET_SEARCH_FIELD_NAME = "startFacetSearchFieldName";
	public static final String START_FACET_SEARCH_FIELD_VALUE = "startFacetSearchFieldValue";
	// gets the name of the method on perform reflection on
	public static final String DISPLAY_OFFLINE_CONTENT_CMD_METHOD = "displayOfflineContent";

	public static final String XML_PARSER_PROPERTY = "org.apache.xerces.parsers.SAXParser";
	public static final String XML_SCHEMA_PROPERTY = "http://apache.org/xml/features/validation/schema";

	public static final String TRANSFORM_FACTORY_KEY = "javax.xml.transform.TransformerFactory";
	public static final String SAXON_6_5_SYSTEM_FACTORY = "com.icl.saxon.TransformerFactoryImpl";
	public static final String SAXON_9_SYSTYEM_FACTORY = "net.sf.saxon.TransformerFactoryImpl";

	/**
	 * Fallback context name returned by getWebApplicatonName when no actual context has been set
	 * or it is empty.
	 */
	public static String DEFAULT_WEB_CONTEXT = "kepi";

	public static String FEDORA_MODS_DATASTREAM_LABEL = "Metadata Object Description Schema";
	public static String FEDORA_DC_DATASTREAM_LABEL = "Dublin Core Record";
	public static String FEDORA_METS_DATASTREAM_LABEL = "Metadata Encoding and Transmission Standard";
	
	
	public static String FORM_DEFAULT_SELECT_LABEL = "Please Select";
	public static String FORM_DEFAULT_SELECT_VALUE = "Please Select";
	
	/**
	 * Context path of the separate Fedora web application, kept apart from this application's own
	 * context.
	 */
	public static String FEDORA_WEB_CONTEXT_PATH = "/fedora";
	
	/** The file name of the properties file that contains program configuration data. */
	private static String PROPERTIES_FILE_NAME ="kepiApp.properties";
	private static String DATE_FORMAT_PROPERTIES_FILE_NAME="dateFormats.properties";
	public static String DATE_FORMAT_PROP_FILE_HEADER="dateFormats properties file (see java.text.SimpleDateFormat). Spaces must be delimited with a \\ as in \"\\ \". Number is application order.";
	public static String VERSIONS_FILE_NAME = "versions.txt"; 
	
	public static String JSP_URI_PATH = "/WEB-INF/jsp/";
	
	private static String CONFIG_DIR_NAME = "config";
	private static String RESOURCES_DIR_NAME = "resources";

	/**
	 * Relative to the application real path, so both URI paths depend on that path ending in a
	 * separator.
	 */
	private static String CONFIG_RELATIVE_URI_PATH = "WEB-INF/"+CONFIG_DIR_NAME+"/";
	public static String RESOURCES_RELATIVE_URI_PATH = "WEB-INF/"+RESOURCES_DIR_NAME+"/";
	
	
	/**
	 * Stays null until setActualWebContext is called; readers must allow for null.
	 */
	private static String actualWebContext = null;
	
	public static String SOLR_TITLE_FIELD = "title";
	public static String SOLR_SERVER_PROPERTY = "SOLR_SERVER_LOCATION";
	public static String SOLR_SERVER_PORT_PROPERTY = "SOLR_SERVER_PORT";
	public static String SOLR_PROXIMITY_COUNT_PROPERY = "SOLR_PROXIMITY_COUNT";
	public static String SOLR_DEFAULT_NUMBER_OF_ROWS_PROPERTY = "SOLR_DEFAULT_NUMBER_OF_ROWS";
	public static String SOLR_PAGING_SIDE_COUNT_PROPERTY = "SOLR_PAGING_SIDE_COUNT";
	public static final String SOLR_DOCUMENT_DESCRIPTION_FILE_NAME = "SOLR_DOCUMENT_DESCRIPTION_FILE";
	public static final String URL_SEARCH_PARAMETER = "urlSearch";
	public static final String COLECTION_DESCRIPTION_SERVER_PROPERTY = "COLLECTION_DESCRIPTION_SERVER";

	public static final String GENERIC_ICON_STYLE = "genericIconImage";
	public static final String ADR_ACCESS_IMAGE = "ADRaccessImage";
	public static void setActualWebContext(String actualWebContext) {
		Constants.actualWebContext = actualWebContext;
	}

	/**
	 * Never returns null or empty: falls back to DEFAULT_WEB_CONTEXT, which callers prefix onto
	 * redirect URLs.
	 */
	public static String getWebApplicatonName() {
		String context = getActualWebContext();
		if ((context == null) || (context.length() == 0)) {
			context = DEFAULT_WEB_CONTEXT;
		}

		return context;
	}

	public static String getActualWebContext() {
		return actualWebContext;
	}
	
	/**
	 * get the file path that correpsonds to the WEB-INF directory (it
	 * ends in a File.separatorChar)
	 * 
	 * @return the path to the WEB_INF directory
	 */
	public static String get_WEB_INF_path() {
		// A double separator can appear if the real path already ends in one;
		// ensureValidPathString collapses it.
		String applicatonRealPath = MyServletContextListener.getAppRealPath() + "WEB-INF" + File.separator;
		// remove possible double separator chars
		applicatonRealPath = ensureValidPathString(applicatonRealPath);
		return applicatonRealPath;

	}//get_WEB_INF_path
	
	/**
	 * Get the program's properies file
	 * @return {@link URL} pointing to the properties file
	 * @throws RuntimeException if it cannot get at the properties file
	 */
	public static URL getProgramPropertiesURL() throws RuntimeException {
		try {
			URL resourceURL = new URL("file://" + MyServletContextListener.getAppRealPath() 
					+ CONFIG_RELATIVE_URI_PATH + PROPERTIES_FILE_NAME);
			return resourceURL;
		} catch (MalformedURLException e) {
			// Only the message is kept; the original exception is not attached as the cause.
			throw new RuntimeException(e.getMessage());
		}
	}//getProgramPropertiesURL
	
	/**
	 * Get the properies file name used to store date format information used to 
	 * convert and display date elements
	 * @return {@link URL} pointing to the properties file
	 * @throws RuntimeException if it cannot get at the properties file
	 */
	public static URL getDateFormatPropertiesURL() throws RuntimeException {
		try {
			URL resourceURL = new URL("file://" + MyServletContextListener.getAppRealPath() 
					+ CONFIG_RELATIVE_URI_PATH + DATE_FORMAT_PROPERTIES_FILE_NAME);
			return resourceURL;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e.getMessage());
		}
	}//getDateFormatPropertiesURL
	
	/**
	 * get the file path that correpsonds to the context config 
	 * directory (it ends in a File.separatorChar)
	 * 
	 * @return the path to the config directory
	 */
	public static String getApplicationConfigPath() {
		// WEB-INF path already ends in a separator, so this always yields a double separator that
		// the next call removes.
		String applicationPath = Constants.get_WEB_INF_path() + File.separator + CONFIG_DIR_NAME + File.separator;
		// remove possible double separator chars
		applicationPath = ensureValidPathString(applicationPath);
		return applicationPath;

	}
	
	public static URL getVersionsFileURL() {
		try {
			// Uses three slashes, unlike the two used for the properties files; with a leading
			// slash on the real path this gives four, which URL parsing accepts as a file URL.
			URL resourceURL = new URL("file:///" + MyServletContextListener.getAppRealPath() 
					+ RESOURCES_RELATIVE_URI_PATH + VERSIONS_FILE_NAME);
			return resourceURL;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e.getMessage());
		}
	}//getVersionsFileURL
	
	// appends a trailing separator if missing and collapses doubled separators
	public static String ensureValidPathString(String pathString) {
		// Trailing separator is added first so a path like a// or a then ends as a/. Only one pass
		// of replace is made, so three separators in a row leave two. Throws NullPointerException
		// on null input.
		if (!pathString.endsWith(File.separator)) {
			pathString = pathString + File.separator;
		}

		pathString = pathString.replace((File.separator + File.separator),
				File.separator);
		return pathString;
	}// ensureValidPathString
	
	
}//Constants
