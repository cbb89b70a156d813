/*
 * Spring validator for the new facet search form, which checks the start search text together with
 * the optional exact-date and date-span inputs. validate decides which date inputs carry data and
 * relaxes the text requirement when any does. It rejects the form when both kinds are filled, and
 * otherwise checks each kind that is present. Every error is recorded against the start facet
 * search field, with a separate message key for each problem.
 */
package edu.du.penrose.systems.kepi.search.web.data;

import edu.du.penrose.systems.fedoraApp.ProgramProperties;
import edu.du.penrose.systems.kepi.Constants;
import edu.du.penrose.systems.kepi.search.web.bus.QueryParser;
import edu.du.penrose.systems.kepi.search.web.data.solrField.CompoundSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.DateSpanSolrSearchField;
import edu.du.penrose.systems.kepi.search.web.data.solrField.SolrSearchField.SearchType;
import edu.du.penrose.systems.kepi.util.DateParser;

import java.text.ParseException;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class NewFacetSearchFieldValidator implements Validator{


	public boolean supports(Class clazz) {
		return SolrSearchCmd.class.isAssignableFrom(clazz);
	}


	public void validate(Object command, Errors errors) {
		SolrSearchCmd formInputs = (SolrSearchCmd) command;
		String searchFieldValue = formInputs.getStartFacetSearchFieldValue();

		// Form may have a search entry and/or date entry
		
		boolean haveDateSearch = false;
		boolean haveDateSpanSearch = false;
		//check for a search on the exact field
		if ((formInputs.getDateSearchField() != null)
				&& (formInputs.getDateSearchField().isHaveSearchData())) {
			haveDateSearch = true;
		}

		//check for search of date span
		String dateString = formInputs.getDateSpanSearchFields().getBeginDateField().getFieldValue();
		if ((dateString != null) && (dateString.length() > 0)) {
			haveDateSpanSearch = true;
		}
		dateString = formInputs.getDateSpanSearchFields().getEndDateField().getFieldValue();
		if ((dateString != null) && (dateString.length() > 0)) {
			haveDateSpanSearch = true;
		}

		// a search string is only required when there is no date search
		int minSearchStringLength = 1;
		
		// With a date input the minimum drops to 0, so only a null text is rejected and an empty
		// string passes.
		if (haveDateSearch || haveDateSpanSearch){
			minSearchStringLength = 0;
		}
		validateSearchString(searchFieldValue, errors, minSearchStringLength);

		// a user can only pick one search type
		if (haveDateSearch && haveDateSpanSearch) {
			// The text check has already run, so this error can be recorded alongside an
			// empty-string error.
			errors.rejectValue(Constants.START_FACET_SEARCH_FIELD_VALUE,
					"form.newFacetSearch.exactORspan");
			return;
		}else{
			if (haveDateSearch){
				validateSingleDateField(formInputs.getDateSearchField(), errors);
			}

			if (haveDateSpanSearch){
				validateDateSpanFields(formInputs.getDateSpanSearchFields(), errors);
			}
		}
	}

	private void validateSingleDateField(CompoundSolrSearchField dateSearchField, Errors errors){
		SolrSearchTerm bestSearchField = null;
		try {
			// If the parser cannot pick a term, the exact date goes unchecked and no error is
			// recorded.
			bestSearchField = new QueryParser().getBestSearchTermBasedOnUsersInput(dateSearchField);
		} catch (Exception e) {
			return;
		}
		
		// The check follows the search type the compound field reports for the chosen term's
		// field; a WORD type gets no check.
		if (dateSearchField.getSearchTypeForField(bestSearchField.getFieldName()) == SearchType.PHRASE){
			validateSearchString(bestSearchField.getFieldValue(), errors, 0);
		}

		if (dateSearchField.getSearchTypeForField(bestSearchField.getFieldName()) == SearchType.DATE){
			validateExactDateField(bestSearchField.getFieldValue(), errors);
		}
	}
	
	
	private void validateExactDateField(String fieldValue, Errors errors) {
		String[] datePatterns = (String[]) null;

		try{
			// An empty or null value is skipped; otherwise the patterns from the date-format
			// properties are tried in property order, and any exception, from loading them or from
			// parsing, becomes a single invalidDate error.
			if ((fieldValue != null) && (fieldValue.length() > 0)) {
    				datePatterns = ProgramProperties.getInstance(
    				Constants.getDateFormatPropertiesURL())
    				.getPropertyNamesAsOrderedArray();	
    				DateParser.getDateApplyPatterns(fieldValue, datePatterns);
			}
		} catch (Exception e) {
			errors.rejectValue(Constants.START_FACET_SEARCH_FIELD_VALUE,
			"form.newFacetSearch.invalidDate");
		}
	}
	
	private void validateDateSpanFields(DateSpanSolrSearchField dateSearchFields, Errors errors) {
		try {
			// Begin and end are parsed independently, so both can add errors, and both are parsed
			// whenever either value was filled.
			DateParser.parseBeginYear(dateSearchFields
					.getBeginDateField().getFieldValue());
		} catch (ParseException e) {
			errors.rejectValue(Constants.START_FACET_SEARCH_FIELD_VALUE,
					"form.newFacetSearch.beginDate");
		}

		try {
			DateParser.parseEndYear(dateSearchFields
					.getEndDateField().getFieldValue());
		} catch (ParseException e) {
			errors.rejectValue(Constants.START_FACET_SEARCH_FIELD_VALUE,
					"form.newFacetSearch.endDate");
		}

	}
	
	
	private void validateSearchString(String searchString, Errors errors,
			int minStringLength) {
		// A null string is rejected even when the minimum length is 0.
		if ((searchString == null)
				|| (searchString.length() < minStringLength)) {
			errors.rejectValue(Constants.START_FACET_SEARCH_FIELD_VALUE,
					"form.newFacetSearch.emptyString");
		} 
	}

}
