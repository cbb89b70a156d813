/*
 * Parses the XML text of a Solr response into a JDOM tree once, in the constructor, and answers
 * all later queries from that tree. Construction collects every doc element, reads the numFound
 * count from the first result element, and fills a SolrResponseHeaders from the children of the
 * responseHeader list and its params list. Each of these steps uses a private Filter that selects
 * elements by name and by parent. Per-document field descriptions are built only when first
 * requested, then cached in an array indexed like the doc list. Field values are flattened to
 * strings, with array entries joined by semicolons.
 */
package edu.du.penrose.systems.kepi.search.web.data;

import edu.du.penrose.systems.exceptions.FatalException;
import edu.du.penrose.systems.kepi.exceptions.SolrException;
import edu.du.penrose.systems.kepi.util.XMLutilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.Filter;

/**
 * This class describes the results the a Solr search returns. 
 * all of the fields are defined here...
 * 
 * Other implementations will have to be made if another (JSON) format is used
 */
public class SolrSearchResultsXMLimpl extends SolrSearchResults
{
  protected final Log logger = LogFactory.getLog(getClass());
  
  /**
   * When parsing fails and the raw text contains this marker, the failure is reported as a
   * SolrException that carries the whole response text, so the caller sees Solr's own message
   * instead of a parse error.
   */
  private static final String SOLR_EXCEPTION_MARKER = "SolrException";
  
  /**
   * Element name Solr uses for multi-valued fields; it is package-visible and not final.
   */
  static String FIELD_IDENTIFIER = "arr";

  /**
   * Set once in the constructor; every filter scan and getSolrDocument read this tree.
   */
  private Document mySolrDocument = null;      // internal reference to the XML document
  
  /**
   * The doc elements in document order; its size is the number of documents returned, and it fixes
   * the length of the description cache.
   */
  private List<Element> resultDocuments = null;
  
  /**
   * Lazy cache: slot i stays null until getSolrDocumentDescription(i) first builds it.
   */
  private SolrDocumentDescription[] solrResultDescriptions = null;
  
  private SolrResponseHeaders responseHeaders = null;

  private String SolrXMLresults =  null;
  
  /**
   * Solr's numFound total, which can exceed the number of docs in this response when rows limits
   * the page.
   */
  private int numberOfDoucmentsFoundInIndex = 0;
  
  
  /*******************************************************
   * @param solrXMLsearchResults
   * @throws SolrException
   * @throws Exception 
   */ 
  public SolrSearchResultsXMLimpl(String solrXMLsearchResults)  
    throws SolrException, Exception
  {
      // Stored before parsing so the catch block below can inspect the raw text.
      SolrXMLresults = solrXMLsearchResults;
      
      try{
        mySolrDocument = XMLutilities.xmlToDOM(solrXMLsearchResults, false, false);
      }catch(Exception e){
        // The null check guards the contains call when the input itself was null; otherwise the
        // parse error is wrapped in a plain Exception.
        if((SolrXMLresults != null) && SolrXMLresults.contains(SOLR_EXCEPTION_MARKER)){   // Solr usually posts a SolrException if it's there
          throw new SolrException(SolrXMLresults);
        }else{
          throw new Exception(e);
        }
      }
      
      // These steps all read mySolrDocument, so they must follow the parse. The cache array is
      // sized from the doc list, so it must come after getAllResultDocuments.
      resultDocuments = getAllResultDocuments();
      
      solrResultDescriptions = new SolrDocumentDescription[resultDocuments.size()] ;
      
      responseHeaders = populateSolrResponseHeaders();
      
      numberOfDoucmentsFoundInIndex = numberOfDoucmentsFoundInIndex();
   }

  /**
   * Runs two filtered scans over the whole tree and matches values by each element's name
   * attribute. status and QTime go through Integer.parseInt, so non-numeric text there raises
   * NumberFormatException. The params entries are stored as plain text, and elements with any
   * other name are passed over.
   */
  private SolrResponseHeaders populateSolrResponseHeaders(){
    SolrResponseHeaders responseHeaders = new SolrResponseHeaders();
    
    /* Handle the First Level Elements responseHeader */
    Iterator<Element> docIterator = null;

    // Matches every element whose parent is lst name=responseHeader, including the params list
    // itself, which no branch below picks up.
    docIterator = mySolrDocument.getDescendants(new TopLevelFieldsInResponseHeaderFilter());
    while (docIterator.hasNext()) {
      Element theElement = docIterator.next();
      
      // For example, int name=status holding 0 sets status to 0, and int name=QTime holding 5 sets
      // QTime to 5.
      if(theElement.getAttribute("name").getValue().equals("status")){
        responseHeaders.setStatus(Integer.parseInt(theElement.getText()));
      }
      
      if(theElement.getAttribute("name").getValue().equals("QTime")){
        responseHeaders.setQTime(Integer.parseInt(theElement.getText()));
      }
    }
    
    /* nested under responseHeader*/
    docIterator = mySolrDocument.getDescendants(new ParamsInResponseHeaderFilter());
    // Second scan: elements whose parent is named params and whose grandparent is lst
    // name=responseHeader, that is, the echoed request parameters.
    while (docIterator.hasNext()) {
      Element theElement = docIterator.next();
      if(theElement.getAttribute("name").getValue().equals("fl")){
        responseHeaders.setFl(theElement.getText());
      }
      if(theElement.getAttribute("name").getValue().equals("start")){
        responseHeaders.setStart(theElement.getText());
      }
      if(theElement.getAttribute("name").getValue().equals("q")){
        responseHeaders.setQ(theElement.getText());
      }
      if(theElement.getAttribute("name").getValue().equals("hl")){
        responseHeaders.setHl(theElement.getText());
      }
      if(theElement.getAttribute("name").getValue().equals("rows")){
        responseHeaders.setRows(theElement.getText());
      }
    }
    
    return responseHeaders;
  }
  
  /* What SOLR tells us how many documents matched the query */
  @Override
  public int getNumberOfDocumentsFound(){
    return numberOfDoucmentsFoundInIndex;
  }
  
  /**
   * Reads the numFound attribute of the first result element in document order; a response with no
   * result element gives 0.
   */
  protected int numberOfDoucmentsFoundInIndex(){
    int numResults = 0;
    Iterator<Element> resultElementIterator = null;
    resultElementIterator = getSolrDocument().getDescendants(new ResultFilter());
    if(resultElementIterator.hasNext())
    {
      Element resultElement = resultElementIterator.next();
      numResults =  Integer.valueOf(resultElement.getAttributeValue("numFound")).intValue();
    }
      
    return numResults;
  }

  /**
   * Collects every element named doc at any depth, matched case-insensitively, in document order.
   * The index in this list is the docNumber that getSolrDocumentDescription takes.
   */
  private ArrayList<Element> getAllResultDocuments() 
  {
    
    Iterator<Element> docIterator = null;
    
    docIterator = mySolrDocument.getDescendants(new DocsInSolrResultFilter());

    ArrayList<Element> results = new ArrayList<Element>();
    
    while (docIterator.hasNext()) {
      results.add(docIterator.next());
    }
    return results;
    
  }
  
  /*******************************************************
   * 
   * @param docNumber
   * @return
   * @throws FatalException 
   */
  @Override
  public SolrDocumentDescription getSolrDocumentDescription(int docNumber) throws FatalException
  {
    // With 3 docs, docNumber 2 passes (2 >= 0, and 3 >= 3) and is built on the first call only.
    // docNumber 3 fails here (3 >= 4 is false), and the check below then returns null, as it does
    // for any negative index.
    if((docNumber >= 0) && (resultDocuments.size() >= docNumber+1) && (solrResultDescriptions[docNumber] == null)) // if not created yet
    {
      Element solrResultDocument = resultDocuments.get(docNumber);
      
      SolrDocumentDescription resultDocumentDescription = populateDocumentDescription(solrResultDocument);
 
      solrResultDescriptions[docNumber] = resultDocumentDescription;
    }
    
    // This second guard serves both the cached case and the freshly built case, using the same
    // bounds.
    if((docNumber >= 0) && (solrResultDescriptions != null) &&  (solrResultDescriptions.length >= docNumber+1) )
    {
      return solrResultDescriptions[docNumber];
    }else
    {
      return null;
    }
  }

  /**
   * Only direct children of the doc element are visited. The str items nested in an arr are
   * therefore read through their parent arr, not as separate fields.
   */
  private SolrDocumentDescription populateDocumentDescription(Element solrResultDocument) throws FatalException
  {
    SolrDocumentDescription resultDocumentDescription = new SolrDocumentDescription();
    
    Iterator<Element> allFieldsInDocument = solrResultDocument.getDescendants(new AllFieldsInSolrDocFilter());

    while (allFieldsInDocument.hasNext()) 
    {
      Element fieldElement = allFieldsInDocument.next();
      
      populateFieldDescription(getFieldNameValue(fieldElement), resultDocumentDescription);
    }
   
    return resultDocumentDescription;
  }

  /**
   * Builds a name/value pair from one field element. A float yields its text only when it is named
   * score, and a str yields its text. An arr joins all its str descendants with "; ", so an arr
   * holding str a and str b becomes "a; b". Any other element type, such as int or date, gives an
   * empty value. The name attribute is read without a null check, so it must be present.
   */
  private FieldNameValue getFieldNameValue(Element fieldElement) 
  {
    FieldNameValue fieldNameValue = new FieldNameValue();
    
    fieldNameValue.setName(fieldElement.getAttribute("name").getValue());
    StringBuilder value = new StringBuilder("");
    
    /* Look for the score, that is unique*/
    if(fieldElement.getName().equals("float"))
    {
      if(fieldElement.getAttribute("name").getValue().equals(SolrSearchDocumentFields.SCORE_FIELD))
      {
        value.append(fieldElement.getText());
      }
    } 
    
    /* Look for strings  */ 
    if(fieldElement.getName().equals("str"))
    {
      value.append(fieldElement.getText());
    }
    
    /* Look for arrays  */ 
    if(fieldElement.getName().equals(FIELD_IDENTIFIER))
    {
      Iterator<Element> valueIterator = fieldElement.getDescendants(new StrFilter());
      while (valueIterator.hasNext()) 
      {
        value.append(valueIterator.next().getText());
        if(valueIterator.hasNext()){
          value.append("; ");
        }
      }
    } 

    fieldNameValue.setValue(value.toString());
    
    return fieldNameValue;
  }
  
 /**
  * Non-static inner pair of strings that carries one field from getFieldNameValue to
  * populateFieldDescription.
  */
 class FieldNameValue
 {
   String name = "";
   String value = "";
   
   public String getName() 
   {
     return name;
   } 
   
   void setName(String name) 
   {
     this.name = name;
   } 
   
   String getValue() 
   {
     return value;
   } 
   
   void setValue(String value) 
   {
     this.value = value;
   } 
 }
  
  /**
   * A field whose name is a primary field of the description gets the value. Otherwise only the
   * score field is kept, via setScore, and every other name is dropped. A primary field named
   * score would therefore take the first branch.
   */
  private void populateFieldDescription(FieldNameValue fieldElement, SolrDocumentDescription resultDocumentDescription) 
  {
    if(resultDocumentDescription.isPrimaryFieldExists(fieldElement.getName())){
        resultDocumentDescription.setPrimarySolrFieldValue(fieldElement.getName(), fieldElement.getValue());
    }else{
      if(fieldElement.getName().equals(SolrSearchDocumentFields.SCORE_FIELD))
      {
        resultDocumentDescription.setScore(fieldElement.getValue());
        return;
      }
    }
  }

  
  /*******************************************************
   * This pulls out the elements directly under <lst name="responseHeader">
   */
  private class TopLevelFieldsInResponseHeaderFilter implements Filter
  {
  
    public boolean matches(Object testObj) 
    {
      // Nodes other than elements, such as text, never match.
      if (Element.class.isAssignableFrom(testObj.getClass()))
      {
        Element element = (Element)testObj;
        
        // Requires a grandparent, so the root and its direct children are excluded before the
        // parent's attributes are read.
        if((element.getParentElement() == null) || (element.getParentElement().getParentElement() == null))
        {
          return false;
        }
        
        if(element.getParentElement().getName().equals("lst"))
        {
          // The parent lst must carry a name attribute, because it is read without a null check.
          if(element.getParentElement().getAttribute("name").getValue().equals("responseHeader"))
          {
            if(!element.getParentElement().getAttribute("name").getValue().equals("params"))
            {
              return true;
            }
          }
        }
      }
      return false;
    }
  }

  /*******************************************************
   * This pulls out the elements under <lst name="params"> within the responseHeader
   */
  private class ParamsInResponseHeaderFilter implements Filter
  {
  
    public boolean matches(Object testObj) 
    {
      if (Element.class.isAssignableFrom(testObj.getClass()))
      {
        Element element = (Element)testObj;
        
        if((element.getParentElement() == null) || (element.getParentElement().getParentElement() == null))
        {
          return false;
        }
        
        // Tests two levels: the grandparent must be an lst named responseHeader, and the parent
        // must be named params.
        if(element.getParentElement().getParentElement().getName().equals("lst"))
        {
          if(element.getParentElement().getParentElement().getAttribute("name").getValue().equals("responseHeader"))
          {
            if(element.getParentElement().getAttribute("name").getValue().equals("params"))
            {
              return true;
            }
          }
        }
      }
      return false;
    }
  }

  
  /*******************************************************
   * This pulls out a string within an array 
   */
    private class StrFilter implements Filter
    {
      public boolean matches(Object testObj) 
      {
        if (Element.class.isAssignableFrom(testObj.getClass()))
        {
          Element element = (Element)testObj;

          // Case-insensitive, so STR also matches; applied to an arr's descendants, it returns
          // each list item.
          if(element.getName().compareToIgnoreCase("str") == 0) 
          {
            return true;
          }
        }
        return false;
      }
    }

  /*******************************************************
   * This pulls out the <doc> elements
   */
  private class DocsInSolrResultFilter implements Filter
  {
    public boolean matches(Object testObj) 
    {
      if (Element.class.isAssignableFrom(testObj.getClass()))
      {
        Element element = (Element)testObj;

        // Case-insensitive match on doc at any depth.
        if(element.getName().compareToIgnoreCase("doc") == 0) 
        {
          return true;
        }
      }
      return false;
    }
  }
  

  /*******************************************************
   * This pulls out the <result> elements
   */
  private class ResultFilter implements Filter
  {
    public boolean matches(Object testObj) 
    {
      if (Element.class.isAssignableFrom(testObj.getClass()))
      {
        Element element = (Element)testObj;

        // Case-sensitive, unlike the doc and str filters.
        if(element.getName().equals("result")) 
        {
          return true;
        }
      }
      return false;
    }
  }


    /*******************************************************
     * This pulls out the fields directly under a <doc>
     */
    private class AllFieldsInSolrDocFilter implements Filter
    {
      public boolean matches(Object testObj) 
      {
        if (Element.class.isAssignableFrom(testObj.getClass()))
        {
          Element element = (Element)testObj;
          
          if(element.getParentElement() == null)
          {
            return false;
          }
          
          // Matches any element whose parent is named doc, case-insensitively; grandchildren of
          // the doc are excluded.
          if(element.getParentElement().getName().compareToIgnoreCase("doc") == 0) 
          {
            return true;
          }
        }
        return false;
      }
    }
  
  
  @Override
  public SolrResponseHeaders getResponseHeaders(){
    return responseHeaders;
  }

  @Override
  public Document getSolrDocument(){
    return mySolrDocument;
  }
  
  @Override
  public String getRawSolrResults(){
    return this.SolrXMLresults;
  }

  @Override
  public int getNumberOfDoucmentsReturned() {
    // Counts the doc elements in this response, for example 10 for rows=10 even when
    // getNumberOfDocumentsFound reports 120.
    return resultDocuments.size();
  }

}
