package edu.du.penrose.systems.fedoraApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A properties file loaded once per URL. getPropertyNamesAsOrderedArray orders the names by their
 * numeric values, so a file of "pattern=order" lines yields the patterns in application order.
 */
public class ProgramProperties {

	/**
	 * There is one instance per URL, and it lasts as long as the class. A file that changes after
	 * its first load is not read again.
	 */
	private static Map<URL, ProgramProperties> instances = new HashMap<URL, ProgramProperties>();

	private Properties properties = new Properties();
	private String header = null;

	private ProgramProperties(URL propertiesURL) {
		try (InputStream in = propertiesURL.openStream()) {
			properties.load(in);
		} catch (IOException e) {
			// A load failure is unchecked, so getInstance throws and caches nothing for that URL.
			throw new RuntimeException("Unable to load properties file:" + propertiesURL + " " + e.getMessage());
		}
	}

	/**
	 * This is synchronized so that two threads asking for the same URL cannot load it twice.
	 */
	public static synchronized ProgramProperties getInstance(URL propertiesURL) {
		ProgramProperties instance = instances.get(propertiesURL);
		if (instance == null) {
			instance = new ProgramProperties(propertiesURL);
			instances.put(propertiesURL, instance);
		}
		return instance;
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public String[] getPropertyNamesAsOrderedArray() {
		String[] names = properties.stringPropertyNames().toArray(new String[0]);
		// Every value must be an integer, and surrounding spaces are allowed. Any other value
		// makes the sort throw NumberFormatException. For example, a=2 and b=1 give [b, a]. Names
		// with equal values come out in no set order.
		Arrays.sort(names, new Comparator<String>() {
			public int compare(String first, String second) {
				return Integer.valueOf(properties.getProperty(first).trim())
						.compareTo(Integer.valueOf(properties.getProperty(second).trim()));
			}
		});
		return names;
	}

	/** Sets the comment line for the top of the file. */
	public void setHeader(String header) {
		this.header = header;
	}

}//ProgramProperties
