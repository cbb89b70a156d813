package edu.du.penrose.systems.kepi.search.web.data;

import edu.du.penrose.systems.exceptions.FatalException;

import org.jdom.Document;

/**
 * interface into the results that SOLR returns when it executes a requested query, and pulls out the appropriate document fields 
 * that the client expects to be returned. 
 * It also provides a mechanism to retrieve all of the fields from SOLR, so they can be used to populate metadata etc..
 *
 */
public abstract class SolrSearchResults
{

  /**
   * This is package-private and null until setSolrSearchCommand is called.
   */
  SolrSearchCmd mySolrSearchCommand = null;
  
  public abstract int getNumberOfDocumentsFound();
  
  /**
   * This is the number of documents actually included in this response. It can be smaller than
   * getNumberOfDocumentsFound, which counts every match in the index.
   */
  public abstract int getNumberOfDoucmentsReturned();
  
  public abstract SolrResponseHeaders getResponseHeaders();
  
  public abstract String getRawSolrResults();
  
  public abstract Document getSolrDocument();
  

  /**
   * Subclasses decide how a single returned document is turned into a description. The index is
   * meant to be zero-based.
   */
  public abstract SolrDocumentDescription getSolrDocumentDescription(int index) throws FatalException;  // template, xml or some other implementation will fill parts out here...

  public SolrSearchCmd getSolrSearchCommand() 
  {
    return mySolrSearchCommand;
  }

  public void setSolrSearchCommand(SolrSearchCmd solrSearchCommand) 
  {
    this.mySolrSearchCommand = solrSearchCommand;
  }
  
}
