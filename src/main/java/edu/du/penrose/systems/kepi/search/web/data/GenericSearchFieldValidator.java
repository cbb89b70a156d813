/*
 * Spring validator for the search command; it walks the command's compound search fields and
 * passes the label and value of each primary field to validateSearchString.
 */
package edu.du.penrose.systems.kepi.search.web.data;

import edu.du.penrose.systems.kepi.search.web.data.solrField.CompoundSolrSearchField;

import java.util.Iterator;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validation of the main search form.
 * 
 */


public class GenericSearchFieldValidator implements Validator {

	public boolean supports(Class clazz) {
		return SolrSearchCmd.class.isAssignableFrom(clazz);
	}

	public void validate(Object command, Errors errors) {
		SolrSearchCmd formInputs = (SolrSearchCmd) command;

		Iterator<CompoundSolrSearchField> searchFieldFormInputs = formInputs
				.getCompoundSearchFieldIterator();
		while (searchFieldFormInputs.hasNext()) {
			CompoundSolrSearchField searchField = searchFieldFormInputs.next();
			// Fields whose primary value is already marked validated are skipped; because
			// validateSearchString has an empty body, validate never records an error.
			if (!searchField.getPrimarySearchField().isValueValidated()) {
				String fieldLabel = searchField.getPrimarySearchField()
						.getFieldLabel();
				String fieldValue = searchField.getPrimarySearchField()
						.getFieldValue();
				validateSearchString(fieldLabel, fieldValue, errors);
			}
		}
	};

	// Currently performs no validation.
	void validateSearchString(String fieldLabel, String searchString,
			Errors errors) {
	}
}
