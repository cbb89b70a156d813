/*
 * Wraps a parsed METS document: the constructor records the root element's namespace, then indexes
 * every mets-prefixed fileGrp element by its ID attribute into a map of MetsFileGrpElement
 * objects. Callers read that map, the document and the namespace through getters. getModsHandler
 * searches the same document for the first mods-prefixed mods element and wraps it in a
 * ModsHandler. Both searches walk all descendants through small JDOM Filter classes that match on
 * local name and namespace prefix.
 */
package edu.du.penrose.systems.kepi.xmlDataTypes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.filter.Filter;

/**
 * This class is used to handle metadata encoding xml documents
 */

public class MetsHandler 
{
    private Document mets = null;
    private Map<String, MetsFileGrpElement> structureMap = null;
    private Namespace metsNamespace = null;
    
    @SuppressWarnings("unused")
    private MetsHandler()
    {
        
    }
    
    public MetsHandler(Document MetsXML) throws Exception
    {
        mets = MetsXML;
        // The namespace must be set before loadStuctureMap runs, because each MetsFileGrpElement
        // is built with getMetsNamespace() to find its file and FLocat children; in the reverse
        // order they would be passed null.
        metsNamespace = MetsXML.getRootElement().getNamespace();
        loadStuctureMap(MetsXML);
    }
    
    protected void loadStuctureMap(Document metsWithStuctMap) throws Exception
    {
        Iterator FileGrpElementIterator = 
                    metsWithStuctMap.getDescendants(new FileGrpFilter());
        
        // A fresh map is made on each call, so calling loadStuctureMap again replaces the index
        // rather than merging into it.
        structureMap = new HashMap<String, MetsFileGrpElement>();
        
        while (FileGrpElementIterator.hasNext() )
        {
            Element fileGrpElement = ( Element )FileGrpElementIterator.next();
            
            String id = fileGrpElement.getAttributeValue("ID");
            
            // A fileGrp with no ID is stored under the null key, so a second fileGrp without an ID
            // also counts as a duplicate and throws.
            if (structureMap.get(id) != null)
            {
                throw new Exception("Duplicate ID in fileGrp");
            }
            
            structureMap.put(id, new MetsFileGrpElement(fileGrpElement, getMetsNamespace()));
        }
    }
    
    /**
     * Matching is by the literal prefix, not the namespace URI, so a METS document that declares
     * its namespace as default or under another prefix yields an empty map.
     */
    private class FileGrpFilter implements Filter 
    {
        public boolean matches(Object testObj) 
        {
            if (Element.class.isAssignableFrom(testObj.getClass()) ) 
            {
                Element element = ( Element )testObj;
                
                if ( element.getName().equals("fileGrp") && 
                        element.getNamespacePrefix().equals("mets")) 
                {
                    return true;
                }
            }          
            return false;
        }
    }
    
    public Document getMets() 
    {
        return mets;
    }

    public Map<String, MetsFileGrpElement> getStructureMap() 
    {
        return structureMap;
    }

    public Namespace getMetsNamespace() 
    {
        return metsNamespace;
    }

    //This is currently a callback class for searching through xml
    private class ModsFilter implements Filter 
    {  public boolean matches(Object testObj) 
       {   if (Element.class.isAssignableFrom(testObj.getClass()) ) 
           {         Element element = ( Element )testObj;
                     if ( element.getName().equals("mods") && 
                             element.getNamespacePrefix().equals("mods"))
                     {          return true;
                     }     
           }          
           return false;  } }
    
    public ModsHandler getModsHandler() throws Exception
    {
        Iterator<Element> modsElementIterator = 
                    mets.getDescendants(new ModsFilter());
        
        if (!modsElementIterator.hasNext() )
        {
            String errorMsg = "No MODS element!";
            throw new Exception(errorMsg);
        }

        // Only the first match in document order is used; any later mods elements are ignored.
        Element modsElement = modsElementIterator.next();
    
        return new ModsHandler(modsElement);
    }
}
