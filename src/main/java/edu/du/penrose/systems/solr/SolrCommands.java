/*
 * Sends XML update commands and search queries to a Solr server over HTTP with Commons HttpClient,
 * building the Solr URLs from the server and port given to the constructor. Commit,
 * sendSolrCommand and the public sendPostCommand all pass into the private sendPostCommand, which
 * posts UTF-8 text/xml to /solr/update. Searches go through sendSearchQuery and sendGetCommand as
 * a GET to /solr/select/. isIdExists builds an id query on that path and parses the numFound count
 * out of the raw response text. On the update and search paths a non-200 status or IOException
 * becomes a FatalException, and connections are released in finally blocks.
 */
package edu.du.penrose.systems.solr;

import edu.du.penrose.systems.exceptions.FatalException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class SolrCommands 
{
    /**
     * Text of the status element Solr returns as 0 for a successful update, available for
     * comparison against the response strings these methods return.
     */
    public static String INGEST_SUCCESS_STATUS = "<int name=\"status\">0</int>";
    
    @SuppressWarnings("unused")
    private SolrCommands()    {    }
    
    public SolrCommands(String server, String port)
    {
        this.server = server;
        this.port = port;
    }
    
    private String server = null;
    private String port = null;

    protected static final Log logger = 
        LogFactory.getLog("edu.du.penrose.systems.solr.SolrCommands");
    
    public void commitDocuments() throws Exception
    {
        // An empty commit element is the whole request body; the response is only logged, and a
        // failure surfaces as a FatalException from sendPostCommand.
        String command = "<commit/>";
        String results;

        results = sendPostCommand(command, server + ":" + port + "/solr/update");
        logger.info("Solr Commit result: "+ results);
    }

    /**
     * Returns true if exactly one document with the given id exists,
     * throws if more than one is found.
     */
    public boolean isIdExists(String solrUniqueID) throws Exception
    {
        boolean result = false;
        final String SOLR_NUM_FOUND_STRING = "numFound=";
        int numberOfResults = 0;
        
        // The id is searched as one quoted term, URL encoded
        String query = "&q=id:" + URLEncoder.encode("\"" + solrUniqueID.replace("\\", "\\\\").replace("\"", "\\\"") + "\"", "UTF-8") + "&fl=id"; /* only return id data*/
        // sendSearchQuery sends this string as the GET query unchanged, so the leading & gives a
        // URL of the form select/?&q=id:...&fl=id.
        String results = sendSearchQuery(query);
        
        int numFoundLocation = results.indexOf (SOLR_NUM_FOUND_STRING);

        if (numFoundLocation < 1)
        {
            throw new Exception ("numFound=" + "not found in SOLR results");
        }
        
        // skip past numFound= and its opening quote, read up to the closing quote
        int endNumFoundLocation = results.indexOf("\"", numFoundLocation + SOLR_NUM_FOUND_STRING.length() + 1);

        // For a response containing numFound="1", numFoundLocation points at the n; adding the 9
        // characters of numFound= and 1 for the quote lands on the 1, and the substring stops at
        // the closing quote.
        String numFoundResultString = results.substring(numFoundLocation + SOLR_NUM_FOUND_STRING.length() + 1, endNumFoundLocation);
        
        // A non-numeric value here throws NumberFormatException, which leaves the method
        // unchanged.
        numberOfResults = Integer.parseInt(numFoundResultString);
        
        // Zero matches return false, exactly one returns true, and more than one throws below.
        if (numberOfResults == 1)
        {
            result = true;
        }
        
        if (numberOfResults > 1)
        {
            throw new Exception("Invalid number of IDs found:" + numberOfResults);
        }
        return result;
    }

    /**
     * Just a wrapper for send post command
     * @param solrDocument
     * @return the server response
     * @throws FatalException
     */
    public String sendSolrCommand(Document solrDocument) throws FatalException
    {        
        // setup the output format for the command
        Format xmlFormat = Format.getPrettyFormat();
        // Pretty format adds indentation and line breaks to the serialized document before it is
        // posted.
        XMLOutputter commandOutputer = new XMLOutputter(xmlFormat); 
        
        // send the command
        String results = sendPostCommand(commandOutputer.outputString(solrDocument), 
                                            server + ":" + port + "/solr/update");

        return results;
    }

    public String sendPostCommand(String xmlData) throws FatalException
    {        
        // Posts the XML text unchanged to the update URL; the one-argument public overload and the
        // two-argument private one are told apart by arity.
        String results = sendPostCommand(xmlData, server + ":" + port + "/solr/update");

        return results;
    }
    
    
    public int sendMultiPartPostCommand(String command, String url) throws FatalException
    {
        int status = -1;

        HttpClient client = new HttpClient();
        PostMethod post = new PostMethod(url);
        PostMethod fedoraProxyEctdPostMethod = new PostMethod("http://host/fedoraProxy/ECTDpost");

        try
        {
            File pdfFile = new File("/path/fileToUpload.pdf");


            StringPart commandPart =new StringPart("fedoraProxyCommand", command); 

            commandPart.setContentType("text/xml");

            FilePart filePart = new FilePart(pdfFile.getName(),pdfFile);

            // The command goes as an XML string part named fedoraProxyCommand, followed by the
            // file part, in one multipart body.
            Part[] parts = { commandPart, filePart};
            fedoraProxyEctdPostMethod.setRequestEntity(new MultipartRequestEntity(parts,fedoraProxyEctdPostMethod.getParams()));
            // The status code is returned as is, with no check for 200 as the other request
            // methods make.
            status = client.executeMethod(fedoraProxyEctdPostMethod);

        }
        catch (FileNotFoundException e)
        {
            throw new FatalException(e.getMessage() );
        }
        catch (IOException e)
        {
            throw new FatalException(e.getMessage() );
        }
        finally 
        {
            post.releaseConnection();
            fedoraProxyEctdPostMethod.releaseConnection();
        }
        return status;
    }

    private String sendPostCommand(String command, String url) throws FatalException
    {        
        String results = null;

        HttpClient client = new HttpClient();
        PostMethod post = new PostMethod(url);

        try
        {
            // The body is sent as text/xml with a UTF-8 charset, so non-ASCII characters in the
            // command are encoded on the POST.
            RequestEntity re = new StringRequestEntity(command, "text/xml", "UTF-8");
            post.setRequestEntity(re);

            int statusCode = client.executeMethod(post);

            // Any non-200 answer is logged and thrown; the response body is not read in that case.
            if (statusCode != HttpStatus.SC_OK) 
            {
                logger.error("Method failed: " + post.getStatusLine());

                throw new FatalException("Method failed: " + post.getStatusLine());

            }        
            byte[] responseBody = post.getResponseBody();

            // Solr answers in UTF-8, as the request is sent.
            results = new String(responseBody, "UTF-8");
      }
        catch(IOException e)
        {
            // The IOException becomes a FatalException carrying only its message; the finally
            // block still releases the connection before it propagates.
            throw new FatalException(e.getMessage() );
        }
        finally 
        {
            post.releaseConnection();
        }

        // Only reached after a 200 reply, since every failure path above throws.
        logger.info("Solr send command result: " + results);
        return results;
    }

    /**
     * Call the search server with the given query
     * @param query
     * @return the server response
     * @throws FatalException
     * @throws ServletException
     * @throws JDOMException
     */
    public String sendSearchQuery(String query) throws FatalException, ServletException, JDOMException
    {        
        String results = sendGetCommand(query, server + ":" + port + "/solr/select/");

        return results;
    }

    /**
     * Send a generic query with the query string and URL parameter
     * @param queryString
     * @param url
     * @return the server response
     * @throws FatalException
     */
    private String sendGetCommand(String queryString, String url) throws FatalException
    {        
        String results = null;

        HttpClient client = new HttpClient();
        GetMethod get = new GetMethod(url);

        // The string is used raw as the query part, so callers must URL-encode values themselves,
        // as isIdExists does; trim only strips outer whitespace.
        get.setQueryString(queryString.trim());

        try
        {
            // Execute the method.
            int statusCode = client.executeMethod(get);

            // As on the POST path, any non-200 answer is logged and thrown without reading the
            // body.
            if (statusCode != HttpStatus.SC_OK) 
            {
                logger.error("Method failed: " + get.getStatusLine());

                throw new FatalException("Method failed: " + get.getStatusLine());
            }        
            byte[] responseBody = get.getResponseBody();

            // Solr answers in UTF-8.
            results = new String(responseBody, "UTF-8");

        }
        catch(IOException e)
        {
            // The finally block releases the connection before this FatalException, which keeps
            // only the IOException message, reaches the caller.
            throw new FatalException(e.getMessage() );
        }
        finally 
        {
            // Release the connection.
            get.releaseConnection();
        }

        return results;
    }

 }
