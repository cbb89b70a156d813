/*
 * Runs NewFacetSearchFieldValidator directly on a SolrSearchCmd, with no servlet or Solr server.
 * It first sets the application path that the listener would set, so the command reads the site's
 * field descriptions from WebContent. Each case fills in text, a begin and end year, and an exact
 * date, then compares the list of error codes in the order they were raised.
 */
package edu.du.penrose.systems.kepi;

import static org.junit.Assert.assertEquals;

import edu.du.penrose.systems.kepi.search.web.data.NewFacetSearchFieldValidator;
import edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd;
import edu.du.penrose.systems.util.MyServletContextListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.ObjectError;

/** The advanced search form's rules, on the site's own field descriptions. */
public class NewFacetSearchFieldValidatorTest {

	@BeforeClass
	public static void configuration() {
		// Stands in for contextInitialized. The trailing separator is needed because paths are
		// appended to this value.
		MyServletContextListener.setContextTestPath(new File("WebContent").getAbsolutePath() + File.separator);
	}

	/** Validates a search for text, a span of years and an exact date; returns the error codes. */
	private List<String> validate(String text, String beginYear, String endYear, String exactDate) throws Exception {
		// The action URL and flag are the same for every case, so only the four inputs differ
		// between cases.
		SolrSearchCmd command = new SolrSearchCmd("/kepi/newPenroseSearch.htm", true);
		command.setStartFacetSearchFieldValue(text);
		command.getDateSpanSearchFields().getBeginDateField().setFieldValue(beginYear);
		command.getDateSpanSearchFields().getEndDateField().setFieldValue(endYear);
		command.getDateSearchField().getPrimarySearchField().setFieldValue(exactDate);
		// The errors are bound under the name "command", as in the web form.
		BeanPropertyBindingResult errors = new BeanPropertyBindingResult(command, "command");
		new NewFacetSearchFieldValidator().validate(command, errors);
		List<String> codes = new ArrayList<String>();
		for (ObjectError error : errors.getAllErrors()) {
			codes.add(error.getCode());
		}
		return codes;
	}

	@Test
	public void textIsNeededOnlyWithoutADate() throws Exception {
		// Text is required only when neither a span nor an exact date is given. The exact date
		// here is written month first.
		assertEquals(Arrays.asList("form.newFacetSearch.emptyString"), validate("", "", "", ""));
		assertEquals(Arrays.asList(), validate("mining", "", "", ""));
		assertEquals(Arrays.asList(), validate("", "1900", "1950", ""));
		assertEquals(Arrays.asList(), validate("", "", "", "05-31-1950"));
	}

	@Test
	public void spanAndExactDateTogetherAreRefused() throws Exception {
		// A span together with an exact date gives only exactORspan, not the empty-text error as
		// well.
		assertEquals(Arrays.asList("form.newFacetSearch.exactORspan"), validate("", "1900", "1950", "1920"));
	}

	@Test
	public void badYearsAndDatesAreRefused() throws Exception {
		// Each bad input gives just its own code: a non-numeric begin year, a non-numeric end
		// year, or an unparseable exact date.
		assertEquals(Arrays.asList("form.newFacetSearch.beginDate"), validate("", "early", "1950", ""));
		assertEquals(Arrays.asList("form.newFacetSearch.endDate"), validate("", "1900", "late", ""));
		assertEquals(Arrays.asList("form.newFacetSearch.invalidDate"), validate("", "", "", "someday"));
	}
}
