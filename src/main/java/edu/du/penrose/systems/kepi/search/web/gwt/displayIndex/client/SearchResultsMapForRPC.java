package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * SearchResultsMapForRPC holds the fields and field values for a given institution specific
 * set of metadata.  Effectively, columns for a given row in a generic relational database.
 *
 */

public class SearchResultsMapForRPC implements IsSerializable {
    /**
     * Provides a map of field name, and corresponding field value for
     * metadata results list.
     */
    private Map<String, SearchResultFieldForRPC> myResultsMap = null;

    /**
     * @return Returns the underlying map
     */
    private Map<String, SearchResultFieldForRPC> getMyResultsMap() {
        // Never null once built, because the constructor always assigns a map.
        return myResultsMap;
    }

    /**
     * Creates a blank SearchResultsMap Object. This
     * class was originally conceived to implement a set of
     * convenience methods to be called by the GWT-RPC serialization/service
     * mechanism.
     */
    public SearchResultsMapForRPC() {
        // LinkedHashMap keeps fields in insertion order, so getEntrySet iterates them in the order
        // added.
        myResultsMap = new LinkedHashMap<String, SearchResultFieldForRPC>();
    }

    /**
     * This is a convenience method that is built on the Map.get(Object key)
     * method
     * @param fieldName the name of the field to retrieve
     * @return returns the object based on the field name.
     */
    public SearchResultFieldForRPC getField(String fieldName) {
        // Returns null when no field has that name.
        return getMyResultsMap().get(fieldName);
    }

    /**
     * This is a convenience method that is built on the Map.put(key, value)
     * method. The key for the map is the field name.
     * @param newField the newField instance
     */
    public void addField(SearchResultFieldForRPC newField) {
        // A field whose name is already present replaces the earlier one but keeps its original
        // position in the order.
        getMyResultsMap().put(newField.getFieldName(), newField);
    }

    /**
     * Get our entry set of the search results
     * @return returns the map entry set object for the SearchResultFieldForRPC
     * objects in the map.
     */
    public Set<Map.Entry<String, SearchResultFieldForRPC>> getEntrySet() {
        // This is a live view, so removing through it changes the map.
        return getMyResultsMap().entrySet();
    }

    /**
     * Removes a particular field by name, if it exists.
     * @param fieldName  the name of the object entry to be removed.
     */
    public void removeField( String fieldName) {
        // An absent name does nothing.
        getMyResultsMap().remove(fieldName);
    }

}
