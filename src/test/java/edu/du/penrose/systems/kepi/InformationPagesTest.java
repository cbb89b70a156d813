/*
 * Checks that each information page and the error page forward to their own JSP, and that an
 * unknown page name ends in a PageNotFoundNonCheckedException.
 */
package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.du.penrose.systems.fedoraApp.web.exceptions.PageNotFoundNonCheckedException;

import org.junit.Test;
import org.springframework.web.util.NestedServletException;

/** The information pages, the error page, and an unknown page. */
public class InformationPagesTest extends SiteTestCase {

	@Test
	public void eachPageHasItsView() throws Exception {
		assertEquals("/WEB-INF/jsp/displayXML.jsp", request("GET", "displayXML.htm").getForwardedUrl());
		assertEquals("/WEB-INF/jsp/kepiFieldsSchema.jsp", request("GET", "kepiFieldsSchema.htm").getForwardedUrl());
		assertEquals("/WEB-INF/jsp/versions.jsp", request("GET", "versions.htm").getForwardedUrl());
		assertEquals("/WEB-INF/jsp/error.jsp", request("GET", "error.htm").getForwardedUrl());
		// index.htm is served by the hello view.
		assertEquals("/WEB-INF/jsp/hello.jsp", request("GET", "index.htm").getForwardedUrl());
	}

	@Test
	public void anUnknownPageIsNotFound() throws Exception {
		// Spring's DispatcherServlet wraps the controller's unchecked exception in
		// NestedServletException, so the test checks the exact class of the cause.
		try {
			request("GET", "nosuch.htm");
			fail();
		} catch (NestedServletException e) {
			assertEquals(PageNotFoundNonCheckedException.class, e.getCause().getClass());
		}
	}
}
