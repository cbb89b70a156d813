package edu.du.penrose.systems.kepi;

import edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults;
import edu.du.penrose.systems.solr.SolrCommands;
import edu.du.penrose.systems.util.MyServletContextListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Errors;
import org.springframework.validation.ObjectError;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Runs the site as web.xml joins it: the context listener and the kepi DispatcherServlet with
 * WebContent/WEB-INF/kepi-servlet.xml, against the Solr server that ./kepi.sh test starts, loaded
 * with src/test/resources/documents.xml.
 */
public abstract class SiteTestCase {

	protected static DispatcherServlet servlet;
	protected MockHttpSession session;
	protected MockHttpServletRequest lastRequest;

	@BeforeClass
	public static void startSite() throws Exception {
		// The servlet is static and shared by every test class in the run, so Solr is reloaded and
		// the servlet is built only once.
		if (servlet != null) {
			return;
		}
		SolrCommands solr = new SolrCommands("http://localhost", "7080");
		// Deleting everything first leaves the index holding exactly documents.xml, and the counts
		// the tests expect depend on that.
		solr.sendPostCommand("<delete><query>*:*</query></delete>");
		solr.sendPostCommand(new String(Files.readAllBytes(Paths.get("src/test/resources/documents.xml")), StandardCharsets.UTF_8));
		// The added documents are not searchable until this commit.
		solr.commitDocuments();

		MockServletContext context = new MockServletContext("file:WebContent");
		context.setContextPath("/kepi");
		// The listener runs before the servlet, as web.xml has it, so the application path is set
		// before kepi-servlet.xml is read.
		new MyServletContextListener().contextInitialized(new ServletContextEvent(context));
		servlet = new DispatcherServlet();
		servlet.init(new MockServletConfig(context, "kepi"));
	}

	@Before
	public void newSession() {
		// Each test starts with an empty session, so no search results carry over from one test to
		// the next.
		session = new MockHttpSession();
	}

	/** Sends a request to the site; params are name, value pairs, posted as a form when method is POST. */
	protected MockHttpServletResponse request(String method, String page, String... params) throws Exception {
		// This is kept so that a test can read the model attributes of its last request.
		MockHttpServletRequest request = lastRequest = new MockHttpServletRequest(method, "/kepi/" + page);
		request.setContextPath("/kepi");
		request.setServletPath("/" + page);
		request.setSession(session);
		// as a browser sends from the site's pages
		request.addHeader("referer", "http://localhost:8080/kepi/");
		if (method.equals("POST")) {
			request.setContentType("application/x-www-form-urlencoded");
		}
		// params must hold an even number of entries, or reading params[i + 1] throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	/** Searches as the home page's search box does. */
	protected MockHttpServletResponse homeSearch(String text) throws Exception {
		return request("POST", "newPenroseSearch.htm", "startFacetSearchFieldName", "all",
				"currentFacetField", "Subjects and Resource", "sortField", "beginDate", "startFacetSearchFieldValue", text);
	}

	protected int documentsFound() {
		return ((SolrSearchResults) session.getAttribute("solrSearchResults")).getNumberOfDocumentsFound();
	}

	/** The validation error codes of the last request's form. */
	protected List<String> errorCodes() {
		List<String> codes = new ArrayList<String>();
		// This only works after a request that bound a form named command. Otherwise the attribute
		// is null and this throws.
		for (ObjectError error : ((Errors) lastRequest.getAttribute(BindingResult.MODEL_KEY_PREFIX + "command")).getAllErrors()) {
			codes.add(error.getCode());
		}
		return codes;
	}
}
