package edu.du.penrose.systems.kepi.util;

import edu.du.penrose.systems.kepi.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/***
 * 
 * A utility class to provide methods for building JDom document from xml files
 */

public class XMLutilities {
	/**
	 * Name of the character encoding used for XML text.
	 */
	public static final String XML_CHAR_SET="UTF-8";
	
	/**
	 * creates a JDOM document from an xml string using the xerces parser.
	 * 
	 */
	public static Document xmlToDOM(String xml, boolean validityCheck, boolean schemaCheck)
			throws Exception {

		StringReader xmlStringReader = new StringReader(xml);
		Document xmlDoc = null;
		SAXBuilder builder = new SAXBuilder(Constants.XML_PARSER_PROPERTY, validityCheck);
		builder.setFeature(Constants.XML_SCHEMA_PROPERTY, schemaCheck);
		// Do not resolve external entities.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  try
		  {
		    xmlDoc = builder.build(xmlStringReader);
		    return xmlDoc;
		  }
		  catch(JDOMException e)
		  {
			String errorMsg =  "Error: Unable to create DOM " + e.getMessage();
		    throw new Exception (errorMsg);
		  }
		  catch(IOException e)
		  {
			String errorMsg =  "Error: Unable to create DOM " + e.getMessage();
		    throw new Exception (errorMsg);
		  }
		
	}
	
	
	/**
	 * Build a JDOM document from a file to check with XML 'is valid'
	 * 
	 * @param xmlFile
	 *            the file to create a document from
	 */
	static public Document buildDocumentCheckValid(File xmlFile, boolean validityCheck,
			boolean schemaCheck) throws Exception {
		try (InputStream xmlInputStream = new FileInputStream(xmlFile)) {
			Document xmlDoc = buildDocumentCheckValid(xmlInputStream, validityCheck, schemaCheck);
			return xmlDoc;
		}
	}
	
	
	
	
	/**
	 * Builds and returns a JDOM object from a InputStream
	 * 
	 * @param xmlInputStream
	 *            a inputStream to create a document from
	 * @param validityCheck
	 *            check DTD validity of the content of the input stream
	 * @param schemaCheck
	 *            check schema validity of the content of the input stream
	 */
	
	static public Document buildDocumentCheckValid(InputStream xmlInputStream, boolean validityCheck,
			boolean schemaCheck) throws Exception {

		Document xmlDoc = null;
		  SAXBuilder builder = new SAXBuilder(Constants.XML_PARSER_PROPERTY, validityCheck); //// The second parameter set to true enables 'validation', which with Xerces, is DTD validation.
		  builder.setFeature(Constants.XML_SCHEMA_PROPERTY, schemaCheck);
		  // Do not resolve external entities.
		  builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  xmlDoc = builder.build(xmlInputStream);
		    
		return xmlDoc;
	
	}
	
	
}
