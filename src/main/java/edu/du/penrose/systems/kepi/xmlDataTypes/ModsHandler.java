/*
 * Wraps one MODS element and pulls single text values out of it: each getter walks the element's
 * descendants with its own JDOM Filter, takes the first match in document order, and throws an
 * Exception when nothing matches.
 */
package edu.du.penrose.systems.kepi.xmlDataTypes;

import java.util.Iterator;

import org.jdom.Element;
import org.jdom.filter.Filter;

public class ModsHandler 
{
    Element modsXml = null;
    
    /**
     * The no-argument constructor leaves modsXml null, so the getters then fail with
     * NullPointerException at getMods().getDescendants.
     */
    ModsHandler(){};
    
    ModsHandler (Element modsXml)
    {
        this.modsXml = modsXml;
    }
    public Element getMods() 
    {
        return modsXml;
    }
    private class dateCreatedFilter implements Filter 
    {
        public boolean matches(Object testObj) 
        {
            if (Element.class.isAssignableFrom(testObj.getClass()) ) 
            {
                Element element = ( Element )testObj;   
                // As with the METS filters, matching uses the literal prefix mods, so a
                // dateCreated in the default namespace is not found.
                if ( element.getName().equals("dateCreated") && 
                        element.getNamespacePrefix().equals("mods")) 
                {
                    return true;
                }
            }         
            return false;
        }
    }
    
    public String getDateCreatedString() throws Exception
    {
        Iterator<Element> dateCreatedElementIterator = 
                    getMods().getDescendants(new dateCreatedFilter());
        
        if (!dateCreatedElementIterator.hasNext() )
        {
            String errorMsg = "No dateCreated element!";
            throw new Exception(errorMsg);
        }

        Element dateCreatedElement = dateCreatedElementIterator.next();
    
        // getText returns the raw content, so whitespace around the value in the XML is kept.
        return dateCreatedElement.getText();
    }
    
    public String getTitleString() throws Exception
    {
        Iterator<Element> titleElementIterator = 
                    getMods().getDescendants(new TitleFilter());
        
        if (!titleElementIterator.hasNext() )
        {
            String errorMsg = "No title element!";
            throw new Exception(errorMsg);
        }

        Element titleElement = titleElementIterator.next();
    
        return titleElement.getText();
    }
    
    private class TitleFilter implements Filter 
    {
        public boolean matches(Object testObj) 
        {
            if (Element.class.isAssignableFrom(testObj.getClass()) ) 
            {
                Element element = ( Element )testObj;   
                // Unlike dateCreated, the title match ignores namespace and accepts a title under
                // any titleInfo, so with several titleInfo blocks the first in document order
                // wins.
                if ( element.getName().equals("title") && 
                        element.getParentElement().getName().equals("titleInfo")) 
                {
                    return true;
                }
            }         
            return false;
        }
    }
}
