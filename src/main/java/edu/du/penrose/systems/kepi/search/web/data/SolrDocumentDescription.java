/*
 * Builds lookup tables over the search field descriptions so callers can translate between a field
 * name, its display label and its search type, and can read or set primary field values. The
 * constructor takes the compound-field and multi-facet maps from SolrDocumentFieldDescriptions and
 * walks each compound field's primary and secondary fields to fill three HashMaps. Later methods
 * only read those tables or reach into the compound-field map by primary field name. A score
 * string can be carried alongside.
 */
package edu.du.penrose.systems.kepi.search.web.data;

import edu.du.penrose.systems.exceptions.FatalException;
import edu.du.penrose.systems.kepi.search.web.data.solrField.CompoundSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.MultiFacetField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.PrimarySolrSearchFieldInf;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrFacetFieldInf;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SolrDocumentDescription {
	
	/**
	 * Shared defaults: SolrResponseHeaders starts its string fields at EMPTY_STRING and its int
	 * fields at NO_INIT (-1) to mark a value never set.
	 */
	public static String EMPTY_STRING = "";
	public static int NO_INIT = -1;
	
	private Map<String, CompoundSolrSearchField> allCompoundFields = null;
	private Map<String, SolrSearchField.SearchType> allFieldSearchTypes = null;
	private Map<String, MultiFacetField> multifacetFields = null;
	private Map<String, String> 	allFieldNameLabelMap = null; // key is field name, value is label for field
	private Map<String, String> 	allFieldLabelNameMap = null; // key is label name, value is for field name
	private String score = null;

	
	public SolrDocumentDescription() throws FatalException{
		
		this.allCompoundFields = SolrDocumentFieldDescriptions.getAllCompoundFields();
		this.multifacetFields = SolrDocumentFieldDescriptions.getMultiFacetFields();
		this.allFieldSearchTypes = new HashMap<String, SolrSearchField.SearchType>();
		this.allFieldLabelNameMap = new HashMap<String, String>();
		this.allFieldNameLabelMap = new HashMap<String, String>();
		
		// Each compound field registers its primary and secondary fields under their field names.
		// A later field with the same name or label replaces the earlier entry, and because
		// HashMap iteration order is not fixed, which one wins is not fixed either.
		for (Iterator<String> fieldNamesIterator = this.allCompoundFields.keySet().iterator(); fieldNamesIterator.hasNext();){
			String primaryFieldName = fieldNamesIterator.next();
			SolrSearchField.SearchType searchType = this.allCompoundFields.get(primaryFieldName).getPrimarySearchField().getSearchType();
			String fieldLabel = this.allCompoundFields.get(primaryFieldName).getPrimarySearchField().getFieldLabel();
			this.allFieldSearchTypes.put(primaryFieldName, searchType); // field name, field search type 
			this.allFieldLabelNameMap.put(fieldLabel, primaryFieldName );
			this.allFieldNameLabelMap.put(primaryFieldName, fieldLabel );

			for (int secondayFieldIndex = 0; secondayFieldIndex < this.allCompoundFields.get(primaryFieldName).getSecondarySearchFields().size(); secondayFieldIndex++){
				String fieldName = this.allCompoundFields.get(primaryFieldName).getSecondarySearchFields().get(secondayFieldIndex).getFieldName();
				 searchType = this.allCompoundFields.get(primaryFieldName).getSecondarySearchFields().get(secondayFieldIndex).getSearchType();
				 fieldLabel = this.allCompoundFields.get(primaryFieldName).getSecondarySearchFields().get(secondayFieldIndex).getFieldLabel();
				this.allFieldSearchTypes.put(fieldName, searchType); // field name, field search type 
				this.allFieldLabelNameMap.put(fieldLabel, fieldName);
				this.allFieldNameLabelMap.put(fieldName, fieldLabel );

			}
				
			// handle the multifacet fields
			for (Iterator<String> multiFacetFieldIterator = this.multifacetFields.keySet().iterator(); multiFacetFieldIterator.hasNext();){
				// This multi-facet loop sits inside the compound-field loop. It repeats once per
				// compound field, rewriting the same entries, and does not run at all when there
				// are no compound fields. Facet fields go only into the name-to-label map, so
				// getFieldName and getFieldSearchType return null for them.
				String multiFacetFieldName = multiFacetFieldIterator.next();
				MultiFacetField multiFacetField = this.multifacetFields.get(multiFacetFieldName);
				ArrayList<SolrFacetFieldInf> allFacetFields = multiFacetField.getFacetFields();
				
				
				for (int i = 0; i < allFacetFields.size(); i++){
					this.allFieldNameLabelMap.put(allFacetFields.get(i).getFieldName(), allFacetFields.get(i).getFieldLabel());
				}
				
			}
		}
	}

	
	/**
	 * These are plain lookups into the tables built by the constructor; an unknown name or label
	 * yields null rather than an exception.
	 */
	public String getFieldLabel( String fieldName){

		return this.allFieldNameLabelMap.get(fieldName );

	}

	public String getFieldName( String fieldLabel ){
		
		return this.allFieldLabelNameMap.get(fieldLabel);
	}

	public SolrSearchField.SearchType getFieldSearchType( String fieldName){
		
		return this.allFieldSearchTypes.get(fieldName);
		
	}
	
	private Map<String, CompoundSolrSearchField> getAllCompoundFields() {
		return this.allCompoundFields;
	}

	/**
	 * Only primary field names are keys here, so a secondary field name returns false even though
	 * getFieldLabel knows it.
	 */
	public boolean isPrimaryFieldExists( String fieldName){
		
		return this.getAllCompoundFields().containsKey(fieldName);
	}
	
	public String getScore() {
		return this.score;
	}


	public void setScore(String score) {
		this.score = score;
		
	}

	/**
	 * Changes the value held by the primary field object stored in the compound-field map. An
	 * unknown name has no entry, so get returns null and this call throws NullPointerException.
	 */
	public void setPrimarySolrFieldValue( String fieldName, String fieldValue){
		
		this.getAllCompoundFields().get(fieldName).getPrimarySearchField().setFieldValue(fieldValue);
	}

	/**
	 * Any failure, including the NullPointerException from an unknown name, is turned into a
	 * FatalException naming the field.
	 */
	public PrimarySolrSearchFieldInf getPrimaryField(String fieldName) throws FatalException{
		
		try {
			return this.getAllCompoundFields().get(fieldName).getPrimarySearchField();
			
		} catch ( Exception e) {
			throw new FatalException("Primary field not found:" + fieldName);
		}
	}

	/**
	 * Iterates primary field names only, in the compound-field map's own order.
	 */
	public Iterator<String> getFieldNamesIterator(){
		
		return this.getAllCompoundFields().keySet().iterator();
		
	}
}
