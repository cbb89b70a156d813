package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.util;

import com.google.gwt.i18n.client.Dictionary;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.SearchResultsMapForRPC;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.TabIconInfo;

/**
 * KepiGwtUtils is a class to collect any general utility methods in a generic place.
 * This includes a method to get the current web application server application name
 * and helpers to build the repository thumbnail and viewer links.
 */

public class KepiGwtUtils {

	/**
	 * Reference name in GWT app to get web application name is "requestInfo"
	 */
    public static final String     REQUEST_INFO_DICTIONARY_NAME           = "requestInfo";
    /**
     * And then the field in that dictionary that will hold the application name is "webAppName"
     */
    public static final String     REQUEST_INFO_DICTIONARY_WebAppName_ENTRY = "webAppName";
    
    // this should be the default application name when gwt does not find get the right one. 
    private static final String DEFAULT_WEB_APP_NAME="kepi"; // CHANGE FOR EACH INSTALLATION
    
  
    /**
     * Size in pixels of the popup window opened for an image's larger view.
     */
    static final int ADR_POPUP_WIDTH = 600;
    static final int ADR_POPUP_HEIGHT = 400;
    /**
     * Size in pixels of the popup window opened for the video and audio stream players.
     */
    static final int VIDEO_STREAM_POPUP_WIDTH = 1000;
    static final int VIDEO_STREAM_POPUP_HEIGHT = 700;

	/**
	 * ==========================================================================================
	 * 
	 *  ==                U T I L  -  M E T H O D S  - C O M M O N   ==
     * 
	 * 
	 * ==========================================================================================
	 */
    
    /**
     * getWebApplicationName() -- get the application root (highest level folder), such as 'facts' or 'mmnh'.
     * Cannot have a single build for both places unless you do this.  It will help with general navigation/search/etc. in Javascript.
     * @return the string name.
     * 
     */
   public static String getWebApplicationName() {
     	
    	// Start from the default so that any missing or unusable dictionary value still yields a
    	// usable name.
    	String webApplicationName=DEFAULT_WEB_APP_NAME;
       
    	// Find out the web application server name 
       	try {
        	// The page must declare a JavaScript object with this name; if it does not,
        	// getDictionary throws and the catch keeps the default.
        	Dictionary requestInfo = Dictionary.getDictionary(REQUEST_INFO_DICTIONARY_NAME);
        	if (requestInfo!=null) {
        		// The details of the web application server 
        			String temp= requestInfo.get(REQUEST_INFO_DICTIONARY_WebAppName_ENTRY);
        			// A value of one character or less is rejected, so an empty string also falls
        			// back to the default.
        			if (temp!=null)
        				if (temp.length()>1) // Filter out "null" entries
        					webApplicationName=temp; 
        	} 
        	
       	}
       	catch (Exception e) {
       		// Any failure while reading the page dictionary falls back to the default, so callers
       		// never receive null.
       		webApplicationName=DEFAULT_WEB_APP_NAME; 
       	} // end OF try 

       	return webApplicationName;
   } // end OF method getWebApplicationName() 

   /**
    * Escapes a value for use inside a single quoted JavaScript string that sits in an HTML attribute.
    */
   private static String escapeForInlineScript(String value) {
       // Backslashes are escaped first so the backslashes added for quotes and line breaks are not
       // doubled. The result is then HTML escaped because it sits inside a double quoted onClick
       // attribute.
       String escaped = value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
       return SafeHtmlUtils.htmlEscape(escaped);
   }
    

	/**
	 * ==========================================================================================
	 * 
	 *  ==         U T I L  -  M E T H O D S  - ADR web portal   ==
     * 
	 * 
	 * ==========================================================================================
	 */
	/**
	 * checkValidAdrPid() -- checks to ensure that PID is from ADR or DMB
	 * It should have codu:
	 * @param pid
	 * @return true if appears to be from ADR or DMB
	 */
	public static boolean checkValidAdrPid(String pid) {
		// Only the prefix is checked; for example "codu:123" passes and "CODU:123" fails, because
		// startsWith is case sensitive. A null pid returns false.
		boolean result = false;
		if ( pid != null ) {
			// should have codu: 
			if ( pid.startsWith(KepiGwtConstants.ADR_DU_PID_PREFIX)) {
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * getADRaccessImageHTML & getAdrPcoFileName are static methods that build appropriate strings for PCO entries.
	 * Used to offer up a thumbnail & link to open in ADR main viewer. 
	 * Hand down the PCO file data and it will hand back a string with the <img> link and other data to allow the user to open
	 * the appropriate viewer and get access to the file.  
	 * Not to be used directly - just build it in to a <datablock> entry in a table
	 * 
	 * @param pcoLocationValue
	 * @param documentIcon is the TabIconInfo value that is unique for the icon. Used to build any link.
	 * @param linkOverride is a String to specify an override for the link location (mainly used for ADR documents / links.) 
	 * @param toolTipText is an optional text entry to override the standard tool tip for an icon.
	 * @return string entry with thumbnail image and link if appropriate.
	 */
	public static String getADRaccessImageHTML(String webApplicatonName, String pid, String pcoLocationValue, TabIconInfo documentIcon, String linkOverride, String toolTipText) {
		
		// default no display
		// TODO: icon displays no file present - sometimes the file name is not under the "access" value, but it's there. Why?
		String       link=linkOverride;
		// Throws NullPointerException when pcoLocationValue is null, even if the pid is not valid.
		String[] pcoLocations = pcoLocationValue.split(";");
		String fileName=null;
		// Without a valid pid no file name is searched for, and the result is always the "not in
		// repository" icon.
		boolean havePID=checkValidAdrPid(pid);

		// Get the tooltip
		if (toolTipText==null || toolTipText.length()==0)
			toolTipText=documentIcon.getIconToolTip();

		// Get the file name if we have a PID
		// Check for master first
		if (havePID) {
			// Three passes in priority order: a "_master" entry first, then an "_access" entry,
			// then any ".mp4" entry. A later pass runs only when the earlier ones found nothing.
			int index=0;
			for (index=0; index < pcoLocations.length; index++) {
				if (pcoLocations[index] !=null ) {
					// Remove any "file:" so that we can parse out the actual name
					fileName=pcoLocations[index].replace("file:", ""); // This file:xxxxx will be put into the appropriate request

					// TODO: should verify if this is a valid file - may not have it on the server.
					if (fileName.contains("_master") ) {
						// fileName keeps the name with "file:" removed; every non-matching entry
						// resets it to null, so a null after the loop means no match.
						break; //jump out of for loop .. we have a name
					} // end of if appropriate file entry
					else {
						// invalid PCO entry
						fileName=null;
					} // end of ELSE invalid PCO entry
				} // end of if got a PCO entry
			} //end of for each entry
			// No master found, look for an access file
			if (fileName==null) {
				for (index=0; index < pcoLocations.length; index++) {
					if (pcoLocations[index] !=null ) {
						// Remove any "file:" so that we can parse out the actual name
						fileName=pcoLocations[index].replace("file:", ""); // This file:xxxxx will be put into the appropriate request

						// TODO: should verify if this is a valid file - may not have it on the server.
						if (fileName.contains(KepiGwtConstants.ADR_ACCESS_SUFFIX) ) {
							// An .mp3 access file keeps its full name
							if (fileName.contains(KepiGwtConstants.ADR_AUDIO_SUFFIX)) {
								// Hope you found the right one.
								break;
							} // end of if got the .mp3 file ..
							else {
								// For example "file:abc_access.tif" becomes "abc.tif". Only the
								// ".mp3" access file keeps its "_access" part.
								fileName=fileName.replace(KepiGwtConstants.ADR_ACCESS_SUFFIX, ""); // Must do since retrievel for older objects fails.
								break; //jump out of for loop .. we have a name
							}
						} // end of if appropriate file entry
						else {
							// invalid PCO entry
							fileName=null;
						} // end of ELSE invalid PCO entry
					} // end of if got a PCO entry
				} //end of for each entry
			} // end of if master was not found
			
			// Now look for a .mp4 file
			if (fileName==null) {
				for (index=0; index < pcoLocations.length; index++) {
					if (pcoLocations[index] !=null ) {
						// Remove any "file:" so that we can parse out the actual name
						fileName=pcoLocations[index].replace("file:", ""); // This file:xxxxx will be put into the appropriate request

						// TODO: should verify if this is a valid file - may not have it on the server.
						if (fileName.contains(KepiGwtConstants.ADR_MOVIE_SUFFIX) ) {
							break; //jump out of for loop .. we have a name
						} // end of if appropriate file entry
						else {
							// invalid PCO entry
							fileName=null;
						} // end of ELSE invalid PCO entry
					} // end of if got a PCO entry
				} //end of for each entry
			} // end of if mp4 file was not found
			
		} // end of if PCO file name entry present - should be a master or access file to reference.
		
	    // The markup is returned as a string and spliced into HTML by the caller, so every value
	    // placed in an attribute must be escaped here.
	    StringBuffer imageString = new StringBuffer();
	    
	    if ( fileName != null ){
	    	
	    	// With a file name, the icon's link type decides the markup. Any other link type
	    	// produces an empty string.
	    	switch (documentIcon.getIconLinkType() ) {
	    	
	    		case IMAGE:
	    			// Handle image files as special case
	    			if (fileName != null ) {
			    		// SPECIAL CASE: 
			    		// The ADR repository has many tif images. The access master is a tif.
			    		// But for display, the FEZ converter only does well with JP2 and JPEG encoding. 
			    		// So we must request (by file name) the JPG version. 
			    	    // TODO: do you really have to do this? I understand why, but do we need it?
	    				// I think it is best to have this check in so it can be changed in the future
	    				// as more details appear as to what to check for and change. 
				        String fileSuffix=fileName.substring(fileName.lastIndexOf('.'));
				            // The suffix is replaced wherever it occurs in the name, not only at
				            // the end. For example "a.tif" becomes "a.jpg". A name without a '.'
				            // throws StringIndexOutOfBoundsException on the line above.
				            fileName =fileName.replace(fileSuffix, ".jpg");
				            fileName=fileName.trim();
	    			}
	    			// A caller-supplied link is used as given. It is not escaped here, even though
	    			// it goes into the href attribute.
	    			if (link==null) {
		    			// Link to open to get a larger drawing of the image.
			            String adrLink=KepiGwtConstants.ADR_FEZ_ORGAMI_VIEWER+"?q="+pid+"/"+fileName;
			            
			            // You will have to customize how the popup is done.
			            link="#\" onClick=\"MyWindow=window.open('"+escapeForInlineScript(adrLink)
			                          +"','MyWindow','toolbar=yes,location=yes,directories=yes,status=yes,menubar=yes,scrollbars=yes,resizable=yes,width="
			                          +ADR_POPUP_WIDTH+",height="+ADR_POPUP_HEIGHT+"'); return false;\" ";
			            
	    			} // end of if link is null, build one for the image using ADR format
					// The link text closes the href quote itself and adds an onClick attribute, so
					// the result is href="#" onClick="...".
					imageString.append("<a href=\""+link+"\">");
					imageString.append("<img border=\"0\" alt=\"Goto details\" title=\""+SafeHtmlUtils.htmlEscape(toolTipText)+"\" src=\"");
					// The thumbnail URL uses the ".jpg" name built above, prefixed with
					// "thumbnail_".
					imageString.append(SafeHtmlUtils.htmlEscape(KepiGwtConstants.ADR_FEZ_ESERV+pid+KepiGwtConstants.ADR_FEZ_THUMBNAIL_PREFIX+fileName));
					imageString.append("\"/>"); // close off the thumbnail entry
					imageString.append("</a>&nbsp;"); // close off the <a href entry
				// This leaves a link ready for appending on more image info.
	    			break;
	    			
	    		// The video and audio cases show the type's own icon, not a repository thumbnail.
	    		// Both open the same 1000x700 popup.
	    		case VIDEO: {
			    		// Ok then it must be an mp4 in the PCO list.
			    		//  TODO will have to figure out how to handle other formats.
		    			// Extract the location of the video and launch the video player.
		    			// You will have to customize how the popup is done.
		    		    // TODO - fix transfer of fileName to popup video viewer
		    			//
		    			// Build the custom display link for the PLACE WEB SITE 
		    			// TODO: will need to make sure transform is set up - but should be based on video so works even if different file formats. 
		            
							int window_width=VIDEO_STREAM_POPUP_WIDTH;
							// The stream players sit under a fixed root path, outside the web
							// application name.
							int window_height=VIDEO_STREAM_POPUP_HEIGHT;
							
							// For videos, the link goes to the appropriate video player
							String streamLink=KepiGwtConstants.VIDEO_STREAM_PAGE_LINK+"?"+KepiGwtConstants.VIDEO_STREAM_PAGE_PARAMETER+"="+fileName;
					
							// You will have to customize how the popup is done.
							link="#\" onClick=\"MyWindow=window.open('"+escapeForInlineScript(streamLink)
									                          +"','MyWindow','toolbar=yes,location=yes,directories=yes,status=yes,menubar=yes,scrollbars=yes,resizable=yes,width="
									                          +window_width+",height="+window_height+"'); return false;\" ";
				
	            
					// The anchor opened here is not closed, so the caller must append the closing
					// tag after any extra image info.
					imageString.append("<a href=\""+link+"\">");
					imageString.append("<img border=\"2\" alt=\""+SafeHtmlUtils.htmlEscape(documentIcon.getIconToolTip())+"\" title=\"\" src=\"");
					imageString.append("/"+webApplicatonName+documentIcon.getIconPath());
					// close off the icon entry
					imageString.append("\"/>"); 
					// This leaves a link ready for appending on more image info.
				
	    			break;
	    		
	    		}
	    		// An ".mp3" access file reaches this case with its full name, because only non-mp3
	    		// access names lose "_access".
	    		case AUDIO: {
	    			// Build the custom display link for the PLACE WEB SITE 
	            
						int window_width=VIDEO_STREAM_POPUP_WIDTH;
						int window_height=VIDEO_STREAM_POPUP_HEIGHT;
						
						// For audio, the link goes to the appropriate audio player
						String streamLink=KepiGwtConstants.AUDIO_STREAM_PAGE_LINK+"?"+KepiGwtConstants.AUDIO_STREAM_PAGE_PARAMETER+"="+fileName;
				
						// You will have to customize how the popup is done.
						link="#\" onClick=\"MyWindow=window.open('"+escapeForInlineScript(streamLink)
								                          +"','MyWindow','toolbar=yes,location=yes,directories=yes,status=yes,menubar=yes,scrollbars=yes,resizable=yes,width="
								                          +window_width+",height="+window_height+"'); return false;\" ";
			
            
				// As in the video case, the anchor is left open for the caller to close.
				imageString.append("<a href=\""+link+"\">");
				imageString.append("<img border=\"2\" alt=\""+SafeHtmlUtils.htmlEscape(documentIcon.getIconToolTip())+"\" title=\"\" src=\"");
				imageString.append("/"+webApplicatonName+documentIcon.getIconPath());
				// close off the icon entry
				imageString.append("\"/>"); 
				// This leaves a link ready for appending on more image info.
			
    			break;
	    		}
    			
	    		// An unhandled link type with a file name returns an empty string.
	    		default:
	    			// hmm this should never really happen .... do something?
	    	} // end of SWITCH statement for the type

	    } // if we have PCO data
	    else {
	    	// No file found, display the icon marked as not in the repository
	    	imageString.append("<img border=\"0\" alt=\"Not in Repository\" title=\"\" src=\"");
	    	// The icon path is appended after the application name, for example "/kepi" plus the
	    	// icon path.
	    	imageString.append("/"+webApplicatonName+documentIcon.getIconPath());
        
            imageString.append("\"/>");
	    } // end of else no PCO entry information
	    
		return imageString.toString();
	} // end of method
	
	/**
	 * getDocumentIcon - returns the icon info to use for this document type.
	 * Right now it has to do with the resource type.
	 * For display, determines how to display the resulting thumbnail or ingested image.
	 *     Not all types will have as lead an ingested image file.
     * 
	 * @param document
	 * @return the instance of the tab icon info
	 */
	public static TabIconInfo getDocumentIcon(SearchResultsMapForRPC document) {
		
        // Assumes every document carries a "typeOfResource" field. If it is absent, this throws
        // NullPointerException, since getField's result is used directly.
        String   tabFieldFacetValue=document.getField(KepiGwtConstants.TAB_FIELD).getFieldValue();
		
		// Get the correct entry 
         TabIconInfo documentIcon = KepiGwtConstants.getTabIconPath(tabFieldFacetValue);
        
        return documentIcon;
	} // end of getDocumentIcon 
		
	/**
	 * getAdrThumbnailLocationString() -- builds string to link to ADR's thumbnail icons.
	 * Method assumes you have already checked to make sure PCO and proper PID is there.
	 * 
	 * @param pid - the repository PID of the document.
	 * @param fileName - fileName of the access file, with extension.
	 * @return string with where to find the thumbnail of the document.
	 */
	
	public static  String getAdrThumbnailLocationString(String pid, String fileName) {
        // Get the thumbnail for the image
        String fileSuffix=fileName.substring(fileName.lastIndexOf('.'));
        // As in the image case, every occurrence of the suffix is replaced. A name without '.'
        // throws StringIndexOutOfBoundsException.
        return KepiGwtConstants.ADR_FEZ_ESERV+pid+KepiGwtConstants.ADR_FEZ_THUMBNAIL_PREFIX+fileName.replace(fileSuffix, KepiGwtConstants.ADR_FEZ_THUMBNAIL_SUFFIX);

	} // end of getAdrThumbnailLocationString
	
	  /**
	   * getAdrPcoFileName() -- converts the uri_of_pco_f element value 
	   * with "file:" urls into the actual file name. Returns the name of the first
	   * access file with "_access" removed, or null if there is none.
	   *   
	   * @param pcoLocationElementValue
	   * @return the string file name to use for the url construction.
	   */
	  public static String getAdrPcoFileName(String pcoLocationElementValue) {
	        // Stays null unless an "_access" entry is found, because every non-matching entry
	        // resets it.
	        String    fileName=null;
	        String[] pcoLocations = pcoLocationElementValue.split(";");
	        int index = 0;
	        for (index=0; index < pcoLocations.length; index++) {
	          if (pcoLocations[index] !=null ) {
	            // TODO: should verify if this is a valid file - may not have it on the server.
	            fileName=pcoLocations[index].replace("file:", ""); // This file:xxxxx will be put into the appropriate request
	            // Only the first "_access" entry is used. Unlike getADRaccessImageHTML, ".mp3"
	            // names are stripped too, and "_master" entries are ignored.
	            if (fileName.contains(KepiGwtConstants.ADR_ACCESS_SUFFIX) ) {
	              // ADR FEZ will convert it's own thumbnails of the document in the archives. 
	              fileName=fileName.replace(KepiGwtConstants.ADR_ACCESS_SUFFIX, ""); // Must do since retrieval for older objects fails.
	              break; //jump out of for loop .. we have a name
	            }
	            else {
	              // TODO:invalid PCO entry
	              fileName=null;
	            } // end of ELSE invalid PCO entry
	          } // end of if got a PCO entry
	        } //end of for each entry

	        return fileName;
	  } // end of getAdrPcoFileName
	
} // End of class KepiGwtUtils
