package edu.du.penrose.systems.util;

import edu.du.penrose.systems.kepi.Constants;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Records the web application's real path, which every configuration path is built on, and hands
 * the context's name to Constants.
 */
public class MyServletContextListener implements ServletContextListener {

	private static String appRealPath = null;

	public void contextInitialized(ServletContextEvent event) {
		// This must run before anything builds a configuration path from getAppRealPath.
		appRealPath = Constants.ensureValidPathString(event.getServletContext().getRealPath("/"));
		// All slashes are removed, so "/kepi" becomes "kepi" and the root context gives an empty
		// name.
		Constants.setActualWebContext(event.getServletContext().getContextPath().replace("/", ""));
	}

	public void contextDestroyed(ServletContextEvent event) {
	}

	/** @return the application's real path, ending in a separator */
	public static String getAppRealPath() {
		return appRealPath;
	}

	/** Sets the application's real path when no servlet container runs, as in tests. */
	public static void setContextTestPath(String contextTestPath) {
		// This overwrites whatever contextInitialized set. The tests pass an absolute path that
		// ends in a separator.
		appRealPath = contextTestPath;
	}

}//MyServletContextListener
