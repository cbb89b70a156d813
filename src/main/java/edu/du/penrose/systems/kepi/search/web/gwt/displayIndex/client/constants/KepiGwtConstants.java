/*
 * Gathers the client's fixed settings: repository address parts, Solr field names, request
 * parameter names, page paths, tooltips and icon paths. Two static blocks fill insertion-ordered
 * maps keyed by lowercase resource type. getTabIconPath and getTabLabel lowercase the caller's
 * type and look it up, so "Moving Image" gets the video icon and the label "Video". Each lookup
 * falls back on a miss, to a fresh default icon entry or to an error label. The blocks run once,
 * when the class is loaded, and nothing in the class changes the maps afterward.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants;

import java.util.LinkedHashMap;
import java.util.Map;

public class KepiGwtConstants {

	public final static String DEBUG_PARAMETER = "";

	public static final String ADR_DU_PID_PREFIX = "codu:";
	public static final String ADR_FEZ_ORGAMI_VIEWER = "http://repository.example/codu/fez/flviewer/";
	public static final String ADR_FEZ_ESERV = "http://repository.example/codu/fez/eserv/";
	/**
	 * Typed as CharSequence rather than String, so it fits String methods such as replace or
	 * contains but cannot be concatenated where a String type is declared.
	 */
	public static final CharSequence ADR_FEZ_THUMBNAIL_SUFFIX = ".jpg";
	public static final String ADR_FEZ_THUMBNAIL_PREFIX = "/thumbnail_";
	public static final String ADR_ACCESS_SUFFIX = "_access";
	public static final String ADR_MOVIE_SUFFIX = ".mp4";
	public static final String ADR_AUDIO_SUFFIX = ".mp3";	
	public static final String ADR_PID_FIELD = "adrPid";

	/**
	 * Names the same Solr field as ADR_PID_FIELD; the trailing asterisk in the value below makes
	 * it a wildcard, matching every id that starts with the prefix before it.
	 */
	public static final String DIGITAL_MARKER_FIELD_NAME = "adrPid";
	public static final String DIGITAL_MARKER_FIELD_VALUE = "codu*";
	public static final String DIGITAL_CONTENT_ONLY_LABEL = "Include non-digital content in results.";
	public static final String DIGITAL_CONTENT_AND_OFFLINE_CONTENT = "displayOfflineContent";

	public static final String DETAILS_CURRENT_DOCUMENT_ATTRIBUTE = "detailsCurrentDocument";

	public static final String WEB_APP_DEFAULT_NAME = "kepi";
	public static final String XmlHttpRequestUnableToReadFailureMsg = "Unable to read XmlHttpRequest.status";


	public static final String DATE_CREATED_WORD_FIELD = "dateCreatedWORD";
	public static final String START_FACET_SEARCH_FIELD_NAME_PARAMETER = "startFacetSearchFieldName"; 
	public static final String START_FACET_SEARCH_FIELD_NAME_PARAMETER_VALUE = "all"; 
	public static final String START_FACET_SEARCH_FIELD_VALUE_PARAMETER = "startFacetSearchFieldValue";

	public static final String SORT_FIELD_NAME = "sortField";
	public static final String SORT_FIELD_VALUE = "beginDate";

	public static final String CURRENT_FACET_FIELD_PARAMETER = "currentFacetField";
	public static final String CURRENT_FACET_FIELD_PARAMETER_VALUE = "Subjects and Resource";

	/**
	 * When true, tab number 0 is given over to the "All" tab, so resource-type tabs start from 1.
	 */
	public static final boolean HAVE_ALL_TAB_FIELD = true;
	public static final int TAB_ALL_NUMBER = 0;
	public static final String TAB_ALL_LABEL = "All"; 
	
	/**
	 * The surrounding spaces are part of the marker, so a range must be written with single spaces
	 * around TO to be found by a search for this string.
	 */
	public static final String SEARCH_FROM_DATE_RANGE_MARKER_STRING = " TO ";

	public static final String TAB_FIELD = "typeOfResource";

	public static final String START_SEARCH_PAGE = "newPenroseSearch.htm";
	public static final String DETAILS_PAGE = "penroseDetails.htm";
	/**
	 * Builds "/newPenroseSearch.htm?", ending in a question mark so parameters can be appended
	 * straight after it.
	 */
	public static final String FORM_ACTION_NEW_PENROSE_SEARCH = "/" + START_SEARCH_PAGE + "?";
	public static final String FORM_ACTION_URL_PENROSE_BASIC_SEARCH = "/lib-basicSearch.htm";
	/**
	 * Resolves to "/displayFacetSearchGWT.htm?setActiveTabToZero=0&updateSearch=yes&startRow=0".
	 * The referenced parameter name is declared further down, and that still works because it is a
	 * compile-time constant.
	 */
	public static String FORM_ACTION_UPDATE_PENROSE_SEARCH = "/displayFacetSearchGWT.htm?" + KepiGwtConstants.GWT_SET_ACTIVE_TAB_TO_ZERO_PARAMETER + "=0&updateSearch=yes&startRow=0";

	
	public static final String GWT_DETAILS_PATH = "/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.DetailsPage/";
	public static final String GWT_VIEWALL_PATH = "/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.DisplayFacetSearch/";
	public static final String GWT_WHATSNEW_PATH = "/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.WhatsNewPage/";

	public static final String DETAILS_PAGE_URL = "/" + DETAILS_PAGE;
	/**
	 * Any ampersand in DEBUG_PARAMETER becomes a question mark, so the debug parameter can open
	 * the query string of this page.
	 */
	public static final String VIEW_ALL_PAGE_URL = "/lib-viewAll.htm" + KepiGwtConstants.DEBUG_PARAMETER.replace('&', '?');
	
	public static final String PCO_FIELD = "pcoLocation";
	public static final String UNIQUE_SOLR_ID_FIELD = "id";

	public static final int NumRows = 20;

	public static final String pageVersion = "v0.20a";
	public static final String servicePath = "/myRPCServicesURL/searchResultsService";
	public static final String DerbyDbServicePath = "/myRPCServicesURL/derbyDbService";

	public static final String DEFAULT_ICON = "/images/generic_unkown.gif";
	public static final String genericImageIcon = "/images/generic_image.gif";
	public static final String genericSoundIcon = "/images/generic_sound.gif";
	public static final String genericTextIcon = "/images/generic_image.gif";
	public static final String genericVideoIcon = "/images/generic_video.gif";
	
	public static final int PagesAroundCurrentPage = 4;
	
	/**
	 * The session attribute name is a fully qualified class name, which keeps it apart from other
	 * attribute names.
	 */
	public static final String TAB_INFO_SESSION_ATTRIBUTE = "edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.TabInfo";
	public static final String GWT_RETURNING_FROM_DETAILS_PAGE = "GWTreturnFromDetailsPage";
	public static final String GWT_SET_ACTIVE_TAB_TO_ZERO_PARAMETER = "setActiveTabToZero";

	/**
	 * Keyed by lowercase resource type. It is filled once by the static block below and read only
	 * by getTabIconPath.
	 */
	private static Map<String, TabIconInfo> TAB_ICON_MAP = null;

	public static final CharSequence GENERIC_IMAGE_ID = "du_sc";
	private static final String DU_3dOBJECT_ICON = "/images/du_sc_3dobject.png";
	private static final String DU_CARTOGRAPHIC_ICON = "/images/du_sc_cartographic.png";
	private static final String DU_CONTAINER_ICON = "/images/du_sc_container.png";
	private static final String DU_FOLDER_ICON = "/images/du_sc_folder.png";
	private static final String DU_IMAGE_ICON = "/images/du_sc_image.png";
	private static final String DU_MIXED_MATERIAL_ICON = "/images/du_sc_mixedmaterial.png";
	private static final String DU_MOVING_IMAGE_ICON = "/images/du_sc_play_button.png";
	private static final String DU_SOFTWARE_ICON = "/images/du_sc_software.png";
	private static final String DU_SOUND_RECORDING_MUSICAL_ICON = "/images/du_sc_soundrecording-musical.png";
	private static final String DU_SOUND_RECORDING_NON_MUSICAL_ICON = "/images/du_sc_soundrecording-nonmusical.png";
	private static final String DU_TEXT_ICON = "/images/du_sc_text.png";

    public static final String resoureType_still_image = "still image";
    public static final String resoureType_fileunit = "fileunit";
    public static final String resoureType_text = "text";
    public static final String resoureType_container = "container";
    public static final String resoureType_cartographic = "cartographic";
    public static final String resoureType_sound_recording_musical = "sound recording-musical";
    public static final String resoureType_sound_recording_nonmusical = "sound recording-nonmusical";
    public static final String resoureType_moving_image = "moving image";
    public static final String resoureType_three_dimensional_object = "three dimensional object";
    public static final String resoureType_software_multimedia = "software, multimedia";
    public static final String resoureType_mixed_material = "mixed material";
    
	static {
		// This block references tooltip constants and DEFAULT_ICON_INFO declared further down.
		// That is valid only because they are compile-time String constants; if any were given a
		// non-constant initializer, these entries would hold null.
		TAB_ICON_MAP = new LinkedHashMap<String, TabIconInfo>();

		TAB_ICON_MAP.put(resoureType_still_image,
				new TabIconInfo(DU_IMAGE_ICON,
						KepiGwtConstants.TOOL_TIP_ADR_IMAGE, TabIconInfo.IconLinkType.IMAGE));
		TAB_ICON_MAP.put(resoureType_fileunit,
				new TabIconInfo(DU_FOLDER_ICON,
						KepiGwtConstants.TOOL_TIP_GENERIC_IMAGE, TabIconInfo.IconLinkType.IMAGE));
		TAB_ICON_MAP.put(resoureType_text,
				new TabIconInfo(DU_TEXT_ICON,
						KepiGwtConstants.TOOL_TIP_GENERIC_IMAGE, TabIconInfo.IconLinkType.IMAGE));
		TAB_ICON_MAP.put(resoureType_container,
				new TabIconInfo(DU_CONTAINER_ICON,
						KepiGwtConstants.TOOL_TIP_GENERIC_IMAGE, TabIconInfo.IconLinkType.IMAGE));
		TAB_ICON_MAP.put(resoureType_cartographic,
				new TabIconInfo(DU_CARTOGRAPHIC_ICON,
						KepiGwtConstants.TOOL_TIP_GENERIC_IMAGE, TabIconInfo.IconLinkType.IMAGE));
		TAB_ICON_MAP.put(resoureType_sound_recording_musical,
				new TabIconInfo(DU_SOUND_RECORDING_MUSICAL_ICON,
						KepiGwtConstants.TOOL_TIP_ADR_AUDIO, TabIconInfo.IconLinkType.AUDIO));
		TAB_ICON_MAP.put(resoureType_sound_recording_nonmusical,
				new TabIconInfo(DU_SOUND_RECORDING_NON_MUSICAL_ICON,
						KepiGwtConstants.TOOL_TIP_ADR_AUDIO, TabIconInfo.IconLinkType.AUDIO));
		TAB_ICON_MAP.put(resoureType_moving_image,
				new TabIconInfo(DU_MOVING_IMAGE_ICON,
						KepiGwtConstants.TOOL_TIP_ADR_VIDEO, TabIconInfo.IconLinkType.VIDEO));
		TAB_ICON_MAP.put(resoureType_three_dimensional_object,
				new TabIconInfo(DU_3dOBJECT_ICON,
						KepiGwtConstants.TOOL_TIP_GENERIC_IMAGE, TabIconInfo.IconLinkType.IMAGE));
		TAB_ICON_MAP.put(resoureType_software_multimedia,
				new TabIconInfo(DU_SOFTWARE_ICON,
						KepiGwtConstants.TOOL_TIP_GENERIC_IMAGE, TabIconInfo.IconLinkType.IMAGE));
		TAB_ICON_MAP.put(resoureType_mixed_material,
				new TabIconInfo(DU_MIXED_MATERIAL_ICON,
						KepiGwtConstants.TOOL_TIP_GENERIC_IMAGE, TabIconInfo.IconLinkType.IMAGE));
		// The default entry is reached only when a caller passes "default icon info". Unknown
		// types do not use it; getTabIconPath builds its own equal default object instead.
		TAB_ICON_MAP.put(KepiGwtConstants.DEFAULT_ICON_INFO,
				new TabIconInfo(DEFAULT_ICON,
						KepiGwtConstants.TOOL_TIP_GENERIC_IMAGE, TabIconInfo.IconLinkType.IMAGE));
	}

	/** 
	 *  Get the icon info for the resource icon for the lo-resultion
	 *  image. An unknown resource type gets the default icon info.<br>
	 *   
	 *  This key is the resource type: e.g. 'still image',<br>
	 *  'moving image', 'sound recording-nonmusical' etc.
	 * 
	 *  @param tabLabel the resource type
	 *  @return TabIconInfo - the icon info
	 */
	public static TabIconInfo getTabIconPath(String tabLabel) {
		// Keys are stored lowercase, so the input is lowercased first: "Still Image" becomes
		// "still image" and gets the image icon. A null tabLabel throws NullPointerException here.
		TabIconInfo docIconInfo = TAB_ICON_MAP.get(tabLabel.toLowerCase());

		// A miss creates a new TabIconInfo with the default icon, the generic tooltip and IMAGE
		// link type. Each call allocates a separate object, so callers never share it.
		if (docIconInfo==null) {
			docIconInfo = new TabIconInfo(KepiGwtConstants.DEFAULT_ICON,
					TOOL_TIP_GENERIC_IMAGE,
					TabIconInfo.IconLinkType.IMAGE);
		}
		return docIconInfo;
	}
	
	/***********************************
	 * Tooltips on the document icon
	 ***********************************/
	public static final String UPDATE_FACET_SEARCH_BTN_LABEL = "Refine Search";

	public static final String SEARCH_HISTORY_LABEL = "Current Search";

	public static final String TOOL_TIP_ADR_IMAGE = "Click for larger image";
	public static final String TOOL_TIP_GENERIC_IMAGE = "Not yet digitized. For access, contact archives@library.example";
	public static final String TOOL_TIP_ADR_VIDEO = "Click to view video"; 
	public static final String TOOL_TIP_ADR_AUDIO = "Click to play audio";
	
	public static final String TOOL_TIP_PREVIOUS = "Previous";
	public static final String TOOL_TIP_NEXT = "Next";
	public static final String TOOL_TIP_GOTO_PAGE = "Goto page";
	public static final String TOOL_TIP_PAGING_LEFT_ARROW = "Previous page";
	public static final String TOOL_TIP_PAGING_RIGHT_ARROW = "Next page";
	public static final String TOOL_TIP_CURRENT_PAGE = "Current page";
	public static final String DEFAULT_ICON_INFO = "default icon info";
	
	/************************************
	 * Video Streaming URLs
	 ************************************/
	public static final String VIDEO_STREAM_PAGE_LINK =  "/factsViewers/videoStream.html";
	public static final String AUDIO_STREAM_PAGE_LINK =  "/factsViewers/audioStream.html";
	
	public static final String VIDEO_STREAM_PAGE_PARAMETER =  "videoFile";
	public static final String AUDIO_STREAM_PAGE_PARAMETER =  "audioFile";

	public static final String VIDEO_STREAM_PATH = "mp4:penrose/video/high/";		
	public static final String VIDEO_RTMP_STEAM_SERVER = "rtmp://media.example/ALORAPUB/";


	/**********************************************
	 *   Tab Labels - Add more at your own peril
	 **********************************************/
	private static Map<String, String> TAB_LABEL_MAP = null;
	static {
		// Holds the same eleven resource-type keys as TAB_ICON_MAP, in the same order, but has no
		// default entry, so "default icon info" has an icon but no label.
		TAB_LABEL_MAP = new LinkedHashMap<String, String>();
		TAB_LABEL_MAP.put(resoureType_still_image, "Photograph");
		TAB_LABEL_MAP.put(resoureType_fileunit, "Folder");
		TAB_LABEL_MAP.put(resoureType_text, "Document");
		TAB_LABEL_MAP.put(resoureType_container, "Container");
		TAB_LABEL_MAP.put(resoureType_cartographic, "Cartographic");
		TAB_LABEL_MAP.put(resoureType_sound_recording_musical, "Audio-musical");
		TAB_LABEL_MAP.put(resoureType_sound_recording_nonmusical, "Audio-nonmusical");
		TAB_LABEL_MAP.put(resoureType_moving_image, "Video");
		TAB_LABEL_MAP.put(resoureType_three_dimensional_object, "Three dimensional object");
		TAB_LABEL_MAP.put(resoureType_software_multimedia, "Software");
		TAB_LABEL_MAP.put(resoureType_mixed_material, "Mixed material");
	}

	/** 
	 *  Get the label for the resource type
	 * 
	 *  @param tabLabel the resource type
	 *  @return String - the tab label
	 */
	public static String getTabLabel(String tabLabel) {
		// Lowercases the input as getTabIconPath does, so "Sound Recording-Musical" yields
		// "Audio-musical". A null argument throws NullPointerException.
		String docIconPath = TAB_LABEL_MAP.get(tabLabel.toLowerCase());

		// An unknown type gets a visible error string rather than null, so callers can display the
		// result without a null check.
		if (docIconPath==null) {
			docIconPath = "Error: No resource label";
		}
		return docIconPath;
	}
}
