package edu.du.penrose.systems.kepi.search.web.bus;

import edu.du.penrose.systems.fedoraApp.web.exceptions.PageNotFoundNonCheckedException;
import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Controller that maps requested page URLs to the JSP views that render them.
 */
public class KepiAppController implements Controller {

	/** Logger for this class and subclasses */
	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * Entry point for Controller. Selects the view matching the end of the
	 * request URL.
	 * 
	 * @param request
	 *            the HttpServletRequest whose URL selects the view
	 * @param response
	 *            the HttpServletResponse
	 * @return {@link ModelAndView}
	 * 
	 * @throws ServletException
	 * @throws IOException
	 * @throws PageNotFoundNonCheckedException
	 *             if no view matches the request URL
	 */
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// Views are chosen by URL suffix in order; the first match wins, so a more general suffix
		// placed earlier would shadow later ones.
		logger.info("KepiAppController searching for view:" + request.getRequestURL());
		
		if (request.getRequestURL().toString().endsWith(Constants.FORWARD_ERROR_PAGE)) {
			// Only this URL is matched against a Constants value; renaming FORWARD_ERROR_PAGE
			// changes which URL reaches the basic search page.
			return new ModelAndView(Constants.JSP_URI_PATH + "lib-basicSearch.jsp");
		}
		if (request.getRequestURL().toString().endsWith("whatsNew.htm")) {
			return new ModelAndView(KepiGwtConstants.GWT_WHATSNEW_PATH + "whatsNew.jsp");
		}
		if (request.getRequestURL().toString().endsWith("lib-viewAll.htm")) {
			return new ModelAndView(KepiGwtConstants.GWT_VIEWALL_PATH + "viewAll.jsp");
		}
		if (request.getRequestURL().toString().endsWith("details-jsp.htm")) {
			return new ModelAndView(KepiGwtConstants.GWT_DETAILS_PATH + "lib-details.jsp");
		}
		if (request.getRequestURL().toString().endsWith("/displayXML.htm")) {
			return new ModelAndView(Constants.JSP_URI_PATH + "displayXML.jsp");
		}
		// Only the error, hello and index checks lowercase the URL, so these three match
		// regardless of case while the others are case sensitive.
		if (request.getRequestURL().toString().toLowerCase().endsWith("/error.htm")) {
			return new ModelAndView(Constants.JSP_URI_PATH + "error.jsp");
		}
		if (request.getRequestURL().toString().toLowerCase().endsWith("/hello.htm")) {
			return new ModelAndView(Constants.JSP_URI_PATH + "hello.jsp");
		}
		// Index requests share the hello view.
		if (request.getRequestURL().toString().toLowerCase().endsWith("/index.htm")) {
			return new ModelAndView(Constants.JSP_URI_PATH + "hello.jsp");
		}
		if (request.getRequestURL().toString().endsWith("/displayNonFacetSearchResults.htm")) {
			return new ModelAndView(Constants.JSP_URI_PATH + "displayNonFacetSearchResults.jsp");
		}
		if (request.getRequestURL().toString().endsWith("/kepiFieldsSchema.htm")) {
			return new ModelAndView(Constants.JSP_URI_PATH + "kepiFieldsSchema.jsp");
		}
		if (request.getRequestURL().toString().endsWith("/versions.htm")) {
			return new ModelAndView(Constants.JSP_URI_PATH + "versions.jsp");
		}
		// Unchecked, so it propagates out of handleRequest without being declared.
		throw new PageNotFoundNonCheckedException("Page not found");
	}// handleRequest

}// KepiAppController
