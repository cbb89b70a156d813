/*
 * Builds a Spring file-system application context around each test and closes it afterwards. The
 * test reads a server property and the ordered date-pattern names through ProgramProperties,
 * printing both. It then parses a sample date with those patterns via DateParser. Any exception is
 * printed and turned into a test failure.
 */
package edu.du.penrose.systems.kepi.test;

import edu.du.penrose.systems.fedoraApp.ProgramProperties;
import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.util.DateParser;
import edu.du.penrose.systems.util.MyServletContextListener;

import java.util.Date;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Tests program properties and date format patterns
 * 
 * 
 */
public class ProgramPropertiesTest extends TestCase {
	/**
	 * Set in setUp and closed in tearDown, so each test method gets its own context.
	 */
	private ApplicationContext context = null;

	private ApplicationContext getApplicationContext() {

		// A relative path, resolved against the working directory the tests are run from.
		String[] paths = { "./WebContent/WEB-INF/kepi-servlet.xml" };
		ApplicationContext context = new FileSystemXmlApplicationContext(paths);
		return context;
	}

	public ProgramPropertiesTest(String name) {
		super(name);
	}

	/**
	 * Sets up test environment
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// Set before getApplicationContext, so the path is already in place while the context is
		// being built.
		MyServletContextListener.setContextTestPath("//home//devuser//javadev//kepi//WebContent//");
		context = getApplicationContext();
	}

	/**
	 * Kills test environment
	 */
	protected void tearDown() throws Exception {
		((FileSystemXmlApplicationContext) context).close();
		super.tearDown();
	}

	//----------------------------------------------------------------------------------------------------
	public void testRun() {
		String[] datePatterns=  null;
		try{
			String hostName = ProgramProperties.getInstance(Constants.getProgramPropertiesURL()).getProperty(Constants.COLECTION_DESCRIPTION_SERVER_PROPERTY);
			System.out.println(hostName);
			// The header is set on the date-format properties before their names are read below.
			ProgramProperties.getInstance(Constants.getDateFormatPropertiesURL() ).setHeader(Constants.DATE_FORMAT_PROP_FILE_HEADER);
			
			// Property names in file order serve as date patterns; DateParser tries them in that
			// order.
			datePatterns = ProgramProperties.getInstance(Constants.getDateFormatPropertiesURL()).getPropertyNamesAsOrderedArray();
			for(int i =0; i < datePatterns.length; i++){
				System.out.println(datePatterns[i]);
			}
			
        	// Throws a ParseException if no configured pattern accepts this text, which the catch
        	// below reports as a failure.
        	Date theDate =  DateParser.getDateApplyPatterns("Jan, 1 2000", datePatterns);     	
        	System.out.println("Pattern applied! :" +  theDate);
			
		}catch (Exception e){
			e.printStackTrace();
			fail(e.toString());
		}
		assertEquals( true, true);
	}
	

}
