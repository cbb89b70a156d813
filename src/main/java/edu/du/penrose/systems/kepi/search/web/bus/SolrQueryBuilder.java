package edu.du.penrose.systems.kepi.search.web.bus;

import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.data.SearchTerm;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchTerm;
import edu.du.penrose.systems.kepi.search.web.data.facet.FacetFieldSelectionGroup;
import edu.du.penrose.systems.kepi.search.web.data.facet.FacetUserSelection;
import edu.du.penrose.systems.kepi.search.web.data.solrField.CompoundSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.DateSpanSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchField;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.util.DateParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SolrQueryBuilder
{
  protected final Log logger = LogFactory.getLog(getClass());
  private SolrSearchCmd mySolrSearchCmd = null;

  public static final String COLON = ":";
  public static final String HTML_ESC_COLON = "%5C%3A";
  public static final String ESC_COLON = "\\:";
  public static final String EMPTY_STRING = "";
  public static final String SPACE = " ";
  public static final String ESCAPED_QUOTE = "\"";
  public static final char QUOTE = '"';
  public static final int NO_INIT = -1;
  public static final String BOOLEAN_AND = "AND";

  private final String    SOLR_SORT_SCORE = "score";

  public  static final String SOLR_LOGICAL_AND = "AND";
  public  static final String SOLR_LOGICAL_OR  = "OR";
  private final String UTF_8_ENCONDING = "UTF-8";

  private final String    FACET_FIELD_PARAMETER   	      = "&facet.field=";
  private final String    SOLR_QUERY_PARAMETER           = "&q=";
  private final String    SOLR_DISPLAY_FIELD_PARAMETER   = "&fl=";
  private final String    SOLR_START_ROW_PARAMETER       = "&start=";
  private final String    SOLR_NUMBER_OF_ROW_PARAMETER   = "&rows=";
  private final String    SOLR_HIGHTLIGHT_PARAMETER      = "&hl=";
  private final String    SOLR_BOOLEAN_OP_PARAMETER      = "&q.op=";

  private final String    SOLR_SORT_PARAMETER            = "&sort=";

  private final String    SOLR_FACET_PARAMETER            = "&facet=";
  private final String    SOLR_FACET_LIMIT_PARAMETER            = "&facet.limit=";

  // Defaults
  public final static String SOLR_DEFAULT_LOGICAL_OPERATOR = SolrQueryBuilder.SOLR_LOGICAL_OR;
  public final static int    SOLR_DEFAULT_START_ROW        = 0; // row is zero based


  private static String SOLR_MIN_DATE  = null;
  private static String SOLR_MAX_DATE  = null;

  private  int proximity_count  = 0; // turn off proximity


  public  SolrQueryBuilder(SolrSearchCmd mySolrSearchCmd)
  {
    try
    {
      // These are static and shared by all instances, and every construction recomputes them. On a
      // ParseException they keep their previous value, which is null before the first success.
      SOLR_MIN_DATE = DateParser.getSolrDateString(DateParser.getDate("0000", "yyyy") );
      SOLR_MAX_DATE = DateParser.getSolrDateString(DateParser.getDate("9999", "yyyy"));
    }
    catch(ParseException e)
    {
      // ignore
    }

    this.mySolrSearchCmd = mySolrSearchCmd;
  }

  /**
   * This method assumes that the facets submitted by the user are the appropriate value
   * and should not be adjusted/truncated based on any prior user selection.
   *
   * If it makes sense to take a subset of the user facet submitted, use the other version of this
   * method. It takes the number of prior facets that should be used to build the query.
   * A search that is not faceted has no facet stack, and so no prior facets.
   *
   * @return
   * @throws Exception
   */
  public String getQueryComplete() throws Exception
  {
    // A faceted search passes the full stack size, so nothing is popped. A non-faceted search
    // passes 0, and its facet stack is never read.
    return getQueryWithCompleteFacetSubset(mySolrSearchCmd.isFacetedSearch() ? mySolrSearchCmd.getFacetQueryStack().getSize() : 0);
  }

  /**
   * This method looks at previous facets and takes only a subset of prior facets based
   * on maxFacetFieldIndex, which represents the maximum number of prior (zero based) facet features
   * that should be included in this query.
   *
   * If the full set of user selected facets are intended to be added, use the version of this method
   * the without parameters.
   *
   * @return String representing Solr query.
   * @throws Exception
   */
  public String getQueryWithCompleteFacetSubset(int maxFacetFieldIndex) throws Exception
  {
    StringBuilder newQuery;
    // The facet command goes after every other parameter, and the whole string is escaped only
    // once it is complete.
    newQuery = getQueryCompleteWithoutNewFacetCmd(maxFacetFieldIndex);

    addFacetCmdToQuery(newQuery);

    // Escaping runs once over the whole string, so spaces between clauses, colons in field names
    // and dates, the comma in "*,score" and range brackets are encoded. The '+' characters,
    // including those from URLEncoder, are left as they are.
    return urlEscapeForSolr(newQuery.toString());
  }

  String urlEscapeForSolr(String solrSearchString)
  {
    String returnString = solrSearchString;

    returnString = returnString.replace(SolrQueryBuilder.SPACE, "%20");
    returnString = returnString.replace(SolrQueryBuilder.COLON, "%3A");
    returnString = returnString.replace(SolrQueryBuilder.ESCAPED_QUOTE, "%22");
    returnString = returnString.replace(",", "%2C");
    returnString = returnString.replace("[", "%5B");
    returnString = returnString.replace("]", "%5D");

    return returnString;
  }

  private String encodeParameterDelimiters(String value)
  {
    return value.replace("&", "%26").replace("#", "%23");
  }

  /**
   * Builds the query with search fields, prior facets, dates, sort, operator,
   * display fields, highlighting and rows, but without the facet command.
   *
   * @return
   */
  public StringBuilder getQueryCompleteWithoutNewFacetCmd(int maxFacetFieldIndex) throws Exception
  {
      boolean dateSpanAddedToQuery = false;
      // The builder must start with "&q=", because addSpaceToQuery measures against that prefix.
      StringBuilder newQuery = new StringBuilder(SOLR_QUERY_PARAMETER);

      try
      {
        addSearchFieldsToQuery(newQuery);

        if(mySolrSearchCmd.isFacetedSearch())
          this.addPreviousFacetFieldsToQueryUsingORwithinFieldAndTruncate(newQuery, maxFacetFieldIndex);

        // The span clause is tried first. The exact date below is used only if the span was not
        // added.
        if (mySolrSearchCmd.getDateSpanSearchFields() != null &&
            mySolrSearchCmd.getDateSpanSearchFields().isHaveSearchData())
        {
          dateSpanAddedToQuery = addDateSpanFields(newQuery);
        }

        // Use the exact date field only when no date span was added
        if (!dateSpanAddedToQuery && mySolrSearchCmd.getDateSearchField() != null &&
            mySolrSearchCmd.getDateSearchField().isHaveSearchData())
        {
          addExactDateSearchField(newQuery);
        }

        addSortToQuery(newQuery);
        addBooleanOperatorsToQuery(newQuery);
        addFieldsToDisplay(newQuery);
        addHighlightingToQuery(newQuery);
        addStartStopRowsToQuery(newQuery);
      }
      catch (UnsupportedEncodingException e)
      {
        logger.error("Invalid Encoding!");
      }


    return newQuery;
  }

  /**
   * Add proximity for searching for multiple terms in a field.
   *
   * @param fieldQueryString
   * @return
   */
  private String addProximity(String fieldQueryString)
  {
    String proximityString = "";
    // A count of 0 or less adds nothing. A count of 3 turns "a b" into "a b~3".
    if(proximity_count > 0)
    {
       proximityString = "~" + String.valueOf(proximity_count);
    }

    return fieldQueryString + proximityString;
  }

  /**
   * Adds the exact date field in quotes. If date span fields exist and the term is a date,
   * also matches objects whose begin date is on or before and whose end date is on or
   * after the given date.
   *
   * @param newQuery
   * @throws Exception
   */
  private void addExactDateSearchField(StringBuilder newQuery) throws Exception
  {
    String dateFieldQuery = null;
    SolrSearchTerm newSearchTerm = null;

    CompoundSolrSearchField compoundDateField = mySolrSearchCmd.getDateSearchField();
    if (compoundDateField != null && !compoundDateField.getPrimarySearchField().getFieldValue().equals(""))
    {
      newSearchTerm = new QueryParser().getBestSearchTermBasedOnUsersInput(compoundDateField);
      // '&' and '#' are encoded so that a value cannot end the q parameter or start a URL
      // fragment.
      String dateFieldValue = encodeParameterDelimiters(newSearchTerm.getFieldValue());

      dateFieldQuery = newSearchTerm.getFieldName() + ":" +
          ESCAPED_QUOTE + dateFieldValue + ESCAPED_QUOTE;

      if (mySolrSearchCmd.getDateSpanSearchFields() != null &&
          newSearchTerm.getSearchType() == SolrSearchField.SearchType.DATE)
      {
        String beginDateFieldName = mySolrSearchCmd.getDateSpanSearchFields().getBeginDateField().getFieldName();
        String endDateFieldName   = mySolrSearchCmd.getDateSpanSearchFields().getEndDateField().getFieldName();

        // This builds ((date:"v") OR ( begin:[MIN TO v] AND end:[v TO MAX])). It matches the exact
        // date, or any object whose begin/end range contains v.
        StringBuilder dateSpanFieldQuery = new StringBuilder("((" + dateFieldQuery + ") OR (");
        // Incorporate start and end range search with just date range
        // where date falls between the start and end range of user input
        dateSpanFieldQuery.append(" " +
            beginDateFieldName + ":[" + SOLR_MIN_DATE + " TO " + dateFieldValue + "]");
        dateSpanFieldQuery.append(" AND " +
            endDateFieldName + ":[" + dateFieldValue + " TO " + SOLR_MAX_DATE + "]))");

        dateFieldQuery = dateSpanFieldQuery.toString();
      }

      appendNoURLencode(newQuery, dateFieldQuery);
    }

    return;
  }


  private boolean addDateSpanFields(StringBuilder newQuery)
  {
    boolean dateSpanAddedToQuery = false;
    StringBuilder appendString = new StringBuilder();

    String beginDateFieldName = mySolrSearchCmd.getDateSpanSearchFields().getBeginDateField().getFieldName();
    String beginSearchString  = mySolrSearchCmd.getDateSpanSearchFields().getBeginDateField().getFieldValue();

    String endDateFieldName   = mySolrSearchCmd.getDateSpanSearchFields().getEndDateField().getFieldName();
    String endSearchString    = mySolrSearchCmd.getDateSpanSearchFields().getEndDateField().getFieldValue();

    Date beginDate = null;
    Date endDate   = null;

    try
    {
        // An empty or null value leaves its date null, so a span with only one end is not added.
        if (beginSearchString != null && beginSearchString.length() > 0)
        {
          beginDate        = DateParser.parseBeginYear(beginSearchString);
        }

        if (endSearchString != null && endSearchString.length() > 0)
        {
          endDate   = DateParser.parseEndYear(endSearchString);
        }

        if(beginDate != null && endDate != null)
        {
          dateSpanAddedToQuery = true;

          // begin date within the span
          appendString.append(
                      "( " +
                      beginDateFieldName +
                      ":[" + DateParser.getSolrDateString(beginDate) + " TO " +
                            DateParser.getSolrDateString(endDate)   + "]");

                    // end date within the span
                    appendString.append(
                          " OR " +
                          endDateFieldName +
                          ":[" + DateParser.getSolrDateString(beginDate) + " TO " +
                           DateParser.getSolrDateString(endDate) + "]");

                    // object's range covers the start of the span
                    appendString.append(
                        " OR (" +
                        beginDateFieldName + ":" +
                        "[" + SOLR_MIN_DATE + " TO " + DateParser.getSolrDateString(beginDate) + "] "+
                        "AND " +
                        "     " + endDateFieldName +
                          ":[" + DateParser.getSolrDateString(beginDate) + " TO " +
                                 SOLR_MAX_DATE + "])" +
                         " )")
                    ;

                 // The clause is added only when both dates parse. Any exception leaves the query
                 // unchanged and returns false, which lets the caller use the exact date field
                 // instead.
                 appendNoURLencode(newQuery,appendString.toString());

       }
      }catch(Exception e)
       {
          // ignore error and don't include parameter.
       }

    return dateSpanAddedToQuery;
  }

  public String getCurrentSearchQuery() throws Exception
  {
   StringBuilder queryStringBuilder = new StringBuilder();

   addSearchFieldsToQuery(queryStringBuilder);

   // Only colons are restored. Other URL encoding done on values remains in the returned string.
   return queryStringBuilder.toString().replaceAll("%3A", COLON);
  }


  /**
   * Adds each non-empty search field to the query. Timestamp fields are put in quotes,
   * or in brackets when the value is a range. Other values starting with a quote are
   * Solr escaped and URL encoded, all others are put in quotes and URL encoded.
   * Unless offline content is displayed, restricts to the online pid prefix.
   *
   * @param indexQuery
   * @throws Exception
   */
  private void addSearchFieldsToQuery(StringBuilder indexQuery) throws Exception
  {
    String searchFieldName = null;
    String newSearchString = null;
    SolrSearchTerm newSearchTerm = null;


    Iterator<CompoundSolrSearchField> compoundFieldIterator
      = mySolrSearchCmd.getCompoundSearchFieldIterator();

    while (compoundFieldIterator.hasNext())
    {
      newSearchString = null;
      CompoundSolrSearchField solrField = compoundFieldIterator.next();


      {
        if (!solrField.getPrimarySearchField().getFieldValue().equals(""))
        {
          newSearchTerm = new QueryParser().getBestSearchTermBasedOnUsersInput(solrField);
          if (newSearchTerm.getFieldName().equalsIgnoreCase(Constants.TIMESTAMP_FIELD_NAME))
          {
            String solrDateString = encodeParameterDelimiters(newSearchTerm.getFieldValue());
            // "TO" is checked case-insensitively, so any value holding those letters is treated as
            // a range. A value containing '+' is also bracketed.
            if (solrDateString.toUpperCase().contains("TO") || solrDateString.contains("+"))
            {
              newSearchString =
                  newSearchTerm.getFieldName() + ":" +
                  "[" + solrDateString + "]";
            } else
            {
              newSearchString =
                  newSearchTerm.getFieldName() + ":" +
                  //  It's important that the date is enclosed in "" otherwise its just a range value
                  ESCAPED_QUOTE + solrDateString + ESCAPED_QUOTE;
            }

            appendNoURLencode(indexQuery, newSearchString);
          }
          else
          {
            // The leading quote is escaped along with the rest, becoming \" and then %5C%22 after
            // URL encoding.
            if (newSearchTerm.getFieldValue().startsWith(ESCAPED_QUOTE) )
            {
              newSearchString =
                  newSearchTerm.getFieldName() +
                      COLON +URLEncoder.encode(escapeSolrSpecialCharacters(newSearchTerm.getFieldValue()), UTF_8_ENCONDING);
            }
            else
            {
              // put the value in quotes.
              String fieldValue = QUOTE +
                  newSearchTerm.getFieldValue() +
                  QUOTE;

              // URLEncoder turns the quotes into %22, spaces into '+' and colons into %3A before
              // the value is appended.
              newSearchString =
                  newSearchTerm.getFieldName() + COLON +
                  urlEscapeForSolr(
                      URLEncoder.encode(fieldValue, UTF_8_ENCONDING)
                  );
            }


            if(newSearchTerm.getFieldValue().contains(ESCAPED_QUOTE))
            {
              // proximity is not applied
              newSearchString = newSearchString;
            }


            appendNoURLencode(indexQuery, newSearchString);
          }
        }
      }
    }
    // Every query gets the marker clause unless offline content is displayed, including the string
    // from getCurrentSearchQuery.
    if(mySolrSearchCmd.isDisplayOfflineContent() == false)
    {
      String fieldQuery =
       KepiGwtConstants.DIGITAL_MARKER_FIELD_NAME + COLON + QUOTE + KepiGwtConstants.DIGITAL_MARKER_FIELD_VALUE + QUOTE ;

      appendNoURLencode(indexQuery, fieldQuery);
    }


  }//end() addSearchFieldsToQuery

  /**
   * Get a user friendly query string displayed to the user.
   *
   * @return
   */
  public String getCurrentSearchForDisplay() throws Exception
  {
    SolrSearchTerm newSearchTerm = null;
    StringBuilder indexQuery = new StringBuilder();

    Iterator<CompoundSolrSearchField> compoundFieldIterator
      = mySolrSearchCmd.getCompoundSearchFieldIterator();

    while (compoundFieldIterator.hasNext())
    {
      String searchFieldName = null;
      CompoundSolrSearchField solrField = compoundFieldIterator.next();
      if (!solrField.getPrimarySearchField().getFieldValue().equals(""))
      {
        newSearchTerm = new QueryParser().getBestSearchTermBasedOnUsersInput(solrField);
        // Colons in values are escaped and then restored by the final replace. Any "\:" already
        // present in a value also ends up as ":".
        appendNoURLencode(indexQuery,
            newSearchTerm.getFieldName() + ":" +
                ESCAPED_QUOTE + newSearchTerm.getFieldValue().replace(":", ESC_COLON) + ESCAPED_QUOTE);
      }
    }

    // Incorporate Date Search ************
         CompoundSolrSearchField solrField = mySolrSearchCmd.getDateSearchField();
         if (solrField != null && !solrField.getPrimarySearchField().getFieldValue().equals(""))
         {
           newSearchTerm = new QueryParser().getBestSearchTermBasedOnUsersInput(solrField);

           String dateLabel = mySolrSearchCmd.getDateSearchField().getPrimarySearchField().getFieldLabel();
           String dateValue = newSearchTerm.getFieldValue();
           dateValue = newSearchTerm.getFieldValue();


           // A value with 'T' after position 0 is taken as a Solr date and shown as its first four
           // characters. "1923-01-01T00:00:00Z" shows as "1923". Other values are only logged and
           // left out of the display.
           int indexOfTime = dateValue.indexOf("T");
           if(indexOfTime > 0)
           {
              // display only the year
              dateValue = dateValue.substring(0,4);
              appendNoURLencode(indexQuery,
                   dateLabel + ":" +
                       ESCAPED_QUOTE + dateValue.replace(":", ESC_COLON) + ESCAPED_QUOTE);
           }
           else
           {
             logger.warn("Invalid Date:" + dateValue );
           }

         }

      DateSpanSolrSearchField dateSpanField =  mySolrSearchCmd.getDateSpanSearchFields();
      if (dateSpanField != null &&
          !dateSpanField.getBeginDateField().getFieldValue().equals("") &&
          !dateSpanField.getEndDateField().getFieldValue().equals(""))
      {
         String beginDate = dateSpanField.getBeginDateField().getFieldValue();
         String endDate   = dateSpanField.getEndDateField().getFieldValue();

       // A span is shown only when both values have four characters, for example dates:"1900 to
       // 1950".
       if(beginDate.length() ==4 && endDate.length() ==4 )
       {
        appendNoURLencode(indexQuery,
            "dates" +  ":" +
            ESCAPED_QUOTE + beginDate.replace(":", ESC_COLON) + " to " +
            endDate.replace(":", ESC_COLON) + ESCAPED_QUOTE);
       }
       else
       {
          logger.warn("Invalid Date span:" + beginDate + " " + endDate );
       }
      }

    // unescape for UI format
    return indexQuery.toString().replace(ESC_COLON, COLON);
  }

  private void appendNoURLencode(StringBuilder queryString, String stringToAppend)
  {
      addSpaceToQuery(queryString);

      queryString.append(stringToAppend);
  }

  private void addStartStopRowsToQuery(StringBuilder indexQuery)
  {
    indexQuery.append(SOLR_START_ROW_PARAMETER + String.valueOf( mySolrSearchCmd.getStartRow()));
    indexQuery.append(SOLR_NUMBER_OF_ROW_PARAMETER + String.valueOf(mySolrSearchCmd.getNumberOfRows()));
  }

  private void addHighlightingToQuery(StringBuilder indexQuery)
  {
    if(mySolrSearchCmd.isHighLight())
      indexQuery.append(SOLR_HIGHTLIGHT_PARAMETER + "true");
  }

  private void addBooleanOperatorsToQuery(StringBuilder indexQuery)
  {
    String operator = mySolrSearchCmd.getLogicalOperator();

    //solr default: OR
    if (operator != null &&
        operator.equals(BOOLEAN_AND))
    {
      // Only an exact "AND" adds q.op. Any other value, including null, leaves Solr's default in
      // effect.
      indexQuery.append(SOLR_BOOLEAN_OP_PARAMETER + SOLR_LOGICAL_AND);
    }
  }

  private void addSortToQuery(StringBuilder indexQuery) throws UnsupportedEncodingException
  {
    String sortField = mySolrSearchCmd.getSortField();

    // The '+' between field and order is read as a space in the URL, giving "field order".
    indexQuery.append(SOLR_SORT_PARAMETER + encodeParameterDelimiters(String.valueOf(sortField)) + "+" +
        encodeParameterDelimiters(String.valueOf(mySolrSearchCmd.getSortOrder())));
  }



  private void addFieldsToDisplay(StringBuilder indexQuery)
  {
    String return_fields = null;

    if (mySolrSearchCmd.isDisplayScore())
    {
      // The comma is later written as %2C by urlEscapeForSolr.
      return_fields = SOLR_DISPLAY_FIELD_PARAMETER + "*," + SOLR_SORT_SCORE;
    }
    else

     return_fields = SOLR_DISPLAY_FIELD_PARAMETER + "*";


    indexQuery.append(return_fields);
  }

  private void addSpaceToQuery(StringBuilder query)
  {
    // The first clause after "&q=" gets no leading space, and every later clause is separated by
    // one. A builder that does not start with "&q=" only gets a space once it holds more than
    // three characters.
    if (query.length() > SOLR_QUERY_PARAMETER.length())
    {
      query.append(SPACE);
    }
  }

  /**
   * Use the user selected facets which can include one or more
   * query fields. Each facet group is appended to the query as a
   * required clause whose terms are ORed together. Facet selections
   * beyond maxFacetFieldIndex are popped from the facet stack.
   *
   * @param indexQuery
   */
  private void addPreviousFacetFieldsToQueryUsingORwithinFieldAndTruncate( StringBuilder indexQuery, int maxFacetFieldIndex)
  {
    ArrayList<FacetUserSelection> allSelected;
    StringBuilder facetQueryBuilder
      = new StringBuilder();

    // all previously selected facets.
    allSelected
      = mySolrSearchCmd.getFacetQueryStack().getAllFacetSelections();

    // For example, a stack of 5 and maxFacetFieldIndex 3 pops 2 selections. A count of zero or
    // less pops nothing, and so does a negative maxFacetFieldIndex, since the count would then
    // exceed the size.
    int numberOfFacetSelectionsToRemove = mySolrSearchCmd.getFacetQueryStack().getSize() - maxFacetFieldIndex;
    if(numberOfFacetSelectionsToRemove > 0 &&
        numberOfFacetSelectionsToRemove <= mySolrSearchCmd.getFacetQueryStack().getSize())
    {
      // Popping changes the facet stack held by the command, so the truncation persists after this
      // query. The list used below was fetched before the pop.
      getSolrSearchCmd().getFacetQueryStack().popFacetSelections(numberOfFacetSelectionsToRemove);
    }

    FacetUserSelection oneSelection;
    for(int userFacetSelection = 0; userFacetSelection < allSelected.size(); userFacetSelection++)
    {
      oneSelection = allSelected.get(userFacetSelection);

      ArrayList<FacetFieldSelectionGroup> allGroups = oneSelection.getAllFacetGroups();
      // always treat as or for now.
      for(int groupNumber = 0; groupNumber < allGroups.size(); groupNumber++)
      {
        // Each group becomes "+(...)+", with terms URL-encoded as one field:value string. For
        // example, subject and Maps give "+(subject%3AMaps)+".
        facetQueryBuilder.append("+(");

        ArrayList<SearchTerm> allSearchTerms = allGroups.get(groupNumber).getAllSearchTerms();

        for (int termNumber = 0; termNumber < allSearchTerms.size(); termNumber++)
        {
          SearchTerm oneSearchTerm = allSearchTerms.get(termNumber);

          try
          {

            // encode for url
             facetQueryBuilder.append(URLEncoder.encode(
                 oneSearchTerm.getFieldName() + ":" + oneSearchTerm.getValue(), UTF_8_ENCONDING));

            if( (termNumber + 1) < allSearchTerms.size() )
            {
              if (allGroups.get(groupNumber).getGroupLogicalOperator() == FacetFieldSelectionGroup.BoolenOperator.OR)
              {
                 facetQueryBuilder.append("+OR+");
              } else
              {
                facetQueryBuilder.append("+OR+");
              }
            }
          }
          catch(UnsupportedEncodingException e)
          {

          }
        }

        facetQueryBuilder.append(")+");
      }
    }

    if(facetQueryBuilder.length() > 0)
      indexQuery.append(facetQueryBuilder);
  }

  /**
   *
   * All facets should be added with &facet.field=
   *
   * @param indexQuery
   */
  private void addFacetCmdToQuery(StringBuilder indexQuery)
  {
     StringBuilder facetFields = new StringBuilder(SOLR_FACET_PARAMETER + "true");

     // no limit on the number of values returned per facet field
     facetFields.append(SOLR_FACET_LIMIT_PARAMETER + "-1");

     // Facet field names are appended unencoded here and only pass through urlEscapeForSolr
     // afterwards.
     for(int i = 0; i < mySolrSearchCmd.getCurrentFacetFields().length; i++)
       facetFields.append(FACET_FIELD_PARAMETER + mySolrSearchCmd.getCurrentFacetFields()[i]);

     indexQuery.append(facetFields);
  }

  public SolrSearchCmd getSolrSearchCmd()
  {
    return mySolrSearchCmd;
  }

  /**
   * Escapes Solr special characters with a backslash.
   *
   * @param inputString
   * @return
   */
  String escapeSolrSpecialCharacters(String inputString)
  {
    String returnString = inputString;

    //  '+' or '-' ' '&&' '||' '!' '(' ')' '{' '}' '[' ']' '^' '~' '*' '?' ':'

    returnString = returnString.replace("\\",   "\\\\");
    returnString = returnString.replace("+",    "\\+");
    returnString = returnString.replace("-",    "\\-");
    returnString = returnString.replace("&",    "\\&");
    returnString = returnString.replace("|",    "\\|");
    returnString = returnString.replace("!",    "\\!");
    returnString = returnString.replace("(", "\\(");
    returnString = returnString.replace(")", "\\)");
    returnString = returnString.replace("{", "\\{");
    returnString = returnString.replace("}", "\\}");
    returnString = returnString.replace("[", "\\[");
    returnString = returnString.replace("]", "\\]");
    returnString = returnString.replace("^", "\\^");

    // The quote character is escaped after the brackets and before the colon, so the backslash
    // added here is not doubled.
    returnString = returnString.replace(ESCAPED_QUOTE, "\\" + ESCAPED_QUOTE);
    returnString = returnString.replace("~",    "\\~");  // proximity operater
    returnString = returnString.replace("*",    "\\*");
    returnString = returnString.replace("?",     "\\?");
    returnString = returnString.replace( COLON,   ESC_COLON);

    return returnString;
  }
}
