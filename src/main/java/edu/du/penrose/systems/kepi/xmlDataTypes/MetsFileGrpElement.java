/*
 * Holds the MIME type and xlink href read from a METS fileGrp element, reading both once in the
 * constructor and exposing them through getters.
 */
package edu.du.penrose.systems.kepi.xmlDataTypes;

import org.jdom.Element;
import org.jdom.Namespace;

public class MetsFileGrpElement 
{
    public final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";

    final String mimeType;
    final String location;
    
    /**
     * Only the first file child and its first FLocat child are read; a fileGrp missing either
     * makes getChild return null and the chained call throw NullPointerException.
     */
    MetsFileGrpElement(Element fileGrpElement, Namespace metsNameSpace)
    {
        mimeType = fileGrpElement.getChild("file", metsNameSpace)
                                        .getAttributeValue("MIMETYPE");
        location = fileGrpElement.getChild("file", metsNameSpace)
                                    .getChild("FLocat", metsNameSpace)
                                        .getAttributeValue("href", 
                                            Namespace.getNamespace("xlink", XLINK_NAMESPACE));
    }
    
    public String getMimeType() 
    {
        return mimeType;
    }
    public String getLocation() 
    {
        return location;
    }
}
