/*
 * Holds the field catalogue a search works with, loaded once in the constructor from
 * SolrDocumentFieldDescriptions. It keeps a name-keyed map of compound fields, each wrapping a
 * primary search field, plus a date-span field, a single exact-date field and a name-keyed map of
 * multi-facet fields. Most methods take a field name, look it up in the compound map, and read or
 * write an attribute of that field's primary search field: value, label, type, validity or display
 * flag. Facet values are instead written across every multi-facet field at once. No method is
 * abstract, so subclasses inherit all of this unchanged.
 */
package edu.du.penrose.systems.kepi.search.web.data;

import edu.du.penrose.systems.exceptions.FatalException;
import edu.du.penrose.systems.kepi.search.web.data.solrField.CompoundSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.DateSpanSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.MultiFacetField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.PrimarySolrSearchFieldInf;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrFacetFieldInf;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchField;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class describes the Solr PCO fields. & the fields and their attributes for display and search
 */
public abstract class SolrSearchDocumentFields
{	
	 /* All of the simple fields found in the index and have only 1 primary search field  and facet field */
  private Map<String, CompoundSolrSearchField> allFields = null;
  
  /* These are searches against a range of dates  */
  private DateSpanSolrSearchField dateSpanSearchFields = null;
  
  /* Only 1 exact date is allowed */
  private CompoundSolrSearchField dateSearchField = null;
  
  /* These fields have multiple values,  one field that can be searched on it multiple facet fields to display */ 
  private Map<String, MultiFacetField> allMultiFacetFields = null;
  
  public static final String  PCO_LOCATION = "pcoLocation";
  
  /**
   * Solr's relevance score field name; SolrSearchResultsXMLimpl uses it both to accept a float
   * element's text and to route that value to setScore.
   */
  public static final String SCORE_FIELD = "score";
  
  /**
   * Public and not final, so it is shared by every instance and can be reassigned; it starts out
   * equal to SolrSearchField.EMPTY_STRING.
   */
  public static String EMPTY_FIELD_VALUE = SolrSearchField.EMPTY_STRING;
  
  /**
   * Each map and date field comes from SolrDocumentFieldDescriptions; a FatalException raised
   * there propagates and no instance is created.
   */
  public SolrSearchDocumentFields() throws FatalException 
  {
    allFields = SolrDocumentFieldDescriptions.getAllCompoundFields();
    
    dateSpanSearchFields = SolrDocumentFieldDescriptions.getSearchDateSpanFields();

    dateSearchField = SolrDocumentFieldDescriptions.getExactSearchDateField();
    
    allMultiFacetFields = SolrDocumentFieldDescriptions.getMultiFacetFields();
  }  
  
  private Map<String, CompoundSolrSearchField> getAllSolrFields()
  {
    return allFields;
  }
  

  /**
   * The name must be a key of the compound map, because the lookup result is dereferenced without
   * a check. Unlike getPrimaryFieldLabel and getPrimaryFieldType, this method has no fallback, so
   * callers should test isPrimaryFieldExists first.
   */
  public PrimarySolrSearchFieldInf getPrimarySearchField(String fieldName)
  {
    return getAllSolrFields().get(fieldName).getPrimarySearchField();
  }
  

  public Map<String, MultiFacetField> getAllMultiFacetFields()
  {
    return allMultiFacetFields;
  }

  
  /**
   * Iterates the values view of the compound map, so the order is whatever the map implementation
   * returned by SolrDocumentFieldDescriptions gives.
   */
  public Iterator<CompoundSolrSearchField> getCompoundSearchFieldIterator()
  {
   Collection<CompoundSolrSearchField> alSolrlFields = getAllSolrFields().values();
    
   Iterator<CompoundSolrSearchField> fieldIterator = alSolrlFields.iterator();
    
    return fieldIterator;
  }
  
  
  public Iterator<String> getPrimaryFieldNamesIterator()
  {
    Set<String> searchFieldNames = getAllSolrFields().keySet();
    Iterator<String> searchFieldNameIterator = searchFieldNames.iterator();

    return searchFieldNameIterator;
  }
  
  /**
   * Same precondition as getPrimarySearchField; returns the raw stored value.
   */
  public String getPrimaryFieldValue(String fieldName)
  {
    return getAllSolrFields().get(fieldName).getPrimarySearchField().getFieldValue();
  }
  
  
  /**
   * An unknown name yields the literal text "Error: labelNotFound" rather than null, so the result
   * can always be rendered.
   */
  public String getPrimaryFieldLabel(String fieldName)
  {
    String fieldLabel = "Error: labelNotFound";
    if(isPrimaryFieldExists(fieldName) == true)
    {
      fieldLabel = getAllSolrFields().get(fieldName).getPrimarySearchField().getFieldLabel();
    }
    
    return fieldLabel;
  }


  /**
   * An unknown name falls back to SearchType.WORD, so callers get a usable type even for a field
   * the catalogue lacks.
   */
  public SolrSearchField.SearchType getPrimaryFieldType(String fieldName)
  {
    SolrSearchField.SearchType searchType = SolrSearchField.SearchType.WORD;
    if(isPrimaryFieldExists(fieldName) == true)
    {
      searchType = getAllSolrFields().get(fieldName).getPrimarySearchField().getSearchType();
    }
    
    return searchType;
  }
 
  
   /**
    * Same precondition as getPrimarySearchField; returns the display-cleaned form of the value
    * instead of the raw one that getPrimaryFieldValue gives.
    */
   public String getPrimaryFieldValueTextCleanTextForDisplay(String fieldName){ 
     return getAllSolrFields().get(fieldName).getPrimarySearchField().getFieldValueCleanTextForDisplay();
   }

   
  public boolean isPrimaryFieldExists(String fieldName)
  {
    return getAllSolrFields().containsKey(fieldName);
  }
  
  
  /**
   * Same precondition as getPrimarySearchField; an unknown name is not tolerated here.
   */
  public void setPrimaryFieldValueValid(String fieldName, boolean valid)
  {
    getAllSolrFields().get(fieldName).getPrimarySearchField().setValueValidated(valid);
  }

  
  public void setPrimaryFieldDisplay(String fieldName, boolean display)
  {
    getAllSolrFields().get(fieldName).getPrimarySearchField().setDisplayInResults(display);
  }
  
  
  /**
   * Unlike the other setters, an unknown name is silently ignored, because the lookup result is
   * tested for null first.
   */
  public void setPrimarySolrSearchFieldValue(String fieldName, String fieldValue)
  {
    if(getAllSolrFields().get(fieldName) != null)
    {
      getAllSolrFields().get(fieldName).getPrimarySearchField().setFieldValue(fieldValue);
    }
  }
 
 /**
   * Sets the value of every facet field with the given name.
   * @param fieldName
   * @param fieldValue
   */
  public void setSolrSearchFieldValue(String fieldName, String fieldValue){    
    
    // One name may appear in several multi-facet fields, and each match gets the value. Entries
    // where getFacetField returns null are skipped, so an unknown name changes nothing.
    Iterator<MultiFacetField> allMutiFacetIterator = getAllMultiFacetFields().values().iterator();
    while(allMutiFacetIterator.hasNext()){
      SolrFacetFieldInf facetField = allMutiFacetIterator.next().getFacetField(fieldName);
      if(facetField != null){
        facetField.setFieldValue(fieldValue);
      }
    }
 }

  
  public DateSpanSolrSearchField getDateSpanSearchFields(){
    return dateSpanSearchFields;
  }

  /**
   * Replaces the date-span field for this instance only; the two maps have no setters.
   */
  public void setSearchDateSpanFields(DateSpanSolrSearchField searchDateSpanFields){
    this.dateSpanSearchFields = searchDateSpanFields;
  }
  
  public CompoundSolrSearchField getDateSearchField(){
    return dateSearchField;
  }

  public void setDateSearchField(CompoundSolrSearchField searchDateField){    
    this.dateSearchField = searchDateField;
  }
  



}
