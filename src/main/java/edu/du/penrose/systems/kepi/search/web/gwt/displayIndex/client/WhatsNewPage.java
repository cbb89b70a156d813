package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.br.tur.advance.tool.client.ui.Slider2Bar;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.GWT_ID;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.constants.KepiGwtConstants;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.data.DateStringComparator;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.DerbyDbService;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.DerbyDbServiceAsync;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc.SearchResultsServiceAsync;
import edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.util.KepiGwtUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class creates the View's page for the 
 * Main KEPI Penrose™ Facts Server Screen
 */
public class WhatsNewPage implements EntryPoint, ChangeListener
{
	final static int NUM_SLOTS = 4;
	final static int FIRST_POINTER_INIT = 0;
	final static int SECOND_POINTER_INIT = 4;
	final static int STEP_SIZE = 25;
	final static String ESCAPED_QUOTE = "\\\"";;
	final static String QUOTE = "\"";;
	/**
	 * Five slots, one per slider stop (0, 25, 50, 75, 100). Shared and static: getSliderDates
	 * overwrites it in place, so every caller sees the same array.
	 */
	final static String sliderDates[] = {"", "", "", "", ""};
	final static String BATCHFILE_DATE_FORMAT = "yyyy-MM-dd";
	final static String DISPLAY_DATE_FORMAT = "MM-dd-yyyy";
	
	private static Slider2Bar slider = null;
	private static SortedMap<String, List<String>> factsDescriptions = null;
	
	public WhatsNewPage()
	{
	}

	/**
	 * This is the entry point method.
	 * 
	 */
	public void onModuleLoad()
	{
		// get the list of Facts batch derectories...
		//
		getFactsIngestDescriptions();
	}

	private void appendToStatusBox(String status)
	{
		RootPanel htmlDIVelement = null;

		htmlDIVelement = RootPanel.get(GWT_ID.STATUS_BOX);
		if (htmlDIVelement != null) 
		{
			RootPanel.get(GWT_ID.STATUS_BOX).add(new HTML("<pre>" + status + "</pre>"));
		}
	}
	
	void displayYearSlider()
	{
		HorizontalPanel hp = new HorizontalPanel();
		hp.setVerticalAlignment(HorizontalPanel.ALIGN_TOP);

		final String[] mySliderDates = getSliderDates();
		
		int min = 0, numLabels = NUM_SLOTS, numTics = NUM_SLOTS;
		boolean twoSliders = true, doNotFireEvent = false;
		
		
		Button submitButton = new Button("What's New?", new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				// default the date range to the entire range...
				//
				int startDateIndex = 0;
				int endDateIndex = mySliderDates.length - 1;
				// get slider start pointer...
				//
				int slider_1_location = (int) slider.getCurrent1Value();
				// get slider end...
				//
				int slider_2_location = (int) slider.getCurrent2Value();
				// set search date start index...
				//
				if (slider_1_location != 0)	// NOT 0 position!!!
				{
					// Integer division: slider positions are steps of STEP_SIZE, so 0, 25, 50, 75
					// and 100 map to slots 0 to 4 of the five-entry date array; 100/25 = 4 is the
					// last slot.
					startDateIndex = new Double(slider_1_location/STEP_SIZE).intValue();
				}
				
				// default end pointer...
				//
				if (slider_2_location != 0)	// NOT 0 position!!!
				{
					// Same mapping as the start pointer; at position 0 the end index stays at the
					// last slot rather than becoming slot 0.
					endDateIndex = new Double(slider_2_location/STEP_SIZE).intValue();
				}

				// single day search...
				//
				Boolean singleDaySearch = false;
				// Both pointers on the same step means one date; the comparison is on raw
				// positions, so it holds only when they sit on the same tick.
				if (slider_1_location == slider_2_location)
				{
					singleDaySearch = true;
				}

				// set up the date strings...
				//
				do {
					// skip any null entries...
					//
					if ((mySliderDates[startDateIndex] == "") || (mySliderDates[startDateIndex] == null))
					{
						startDateIndex++;
					}
					else 
					{
						if (singleDaySearch)
						{
							// perform the date search...
							//
							performNewSearch(mySliderDates[startDateIndex]);
						}
						else
						{
							// perform the date range search...
							//
							performNewSearch(mySliderDates[startDateIndex] + KepiGwtConstants.SEARCH_FROM_DATE_RANGE_MARKER_STRING + mySliderDates[endDateIndex]);							
						}
						return;
					}
				} while (startDateIndex < mySliderDates.length);
			}
		});
		
		// Range 0..100 in steps of 25 gives five positions, one per slider date; both pointers
		// start at the ends so the whole range is selected.
		slider = new Slider2Bar(min, 100, STEP_SIZE, twoSliders);
		slider.setCurrent1Value(0, doNotFireEvent);
		slider.setCurrent2Value(100, doNotFireEvent);
		
		class DateLabelFormater implements Slider2Bar.LabelFormatter
		{
			/**
			 * Maps a slider value to a date label; out-of-range indexes give an empty label rather
			 * than an exception.
			 */
			public String formatLabel(Slider2Bar slider, double value)
			{
				String labelValue = null; 
				int intValue = new Double(value).intValue();
				double labelNumber = value/STEP_SIZE;
				
				if (intValue == 0)
				{
					labelValue = mySliderDates[0];
				}
				else
				{
					try
					{
						labelValue = mySliderDates[new Double(labelNumber).intValue()];
					}
					catch (Exception e)
					{
						labelValue = "";
					}
				}
				return (labelValue);
			}
		}
		
		DateLabelFormater labelFormater = new DateLabelFormater();
		slider.setStepSize(STEP_SIZE);
		slider.setNumTicks(numTics);
		slider.setNumLabels(numLabels);
		slider.setLabelFormatter(labelFormater);
		// Notifications stay off while the slider is built; onSuccess turns on mouse-up
		// notification only after the table is first drawn.
		slider.setNotifyOnMouseUp(false);
		slider.setNotifyOnMouseMove(false);
		slider.addChangeListener(this);
		
		// The slider is attached only if the host page has a yearSlider element; without it the
		// slider still exists, so the table code can run.
		if (RootPanel.get(GWT_ID.YEAR_SLIDER) != null)
		{
			hp.add(slider);
			hp.add(submitButton);
			slider.setWidth("550px");
			hp.setWidth("550px");
			hp.add(new HTML("&nbsp;&nbsp;&nbsp;&nbsp;"));
			hp.add(new HTML("&nbsp;&nbsp;<a href=\"lib-basicSearch.htm\">Facts</a>"));
			RootPanel.get(GWT_ID.YEAR_SLIDER).add(hp);
		}
	}
	
	// MEMBER METHODS
	//
	
	public DerbyDbServiceAsync getDerbyDbService()
	{
		// get the RPC service...
		//
		DerbyDbServiceAsync service = (DerbyDbServiceAsync) GWT.create(DerbyDbService.class);
		ServiceDefTarget target = (ServiceDefTarget) service;
		String moduleRelativeURL = "/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.DerbyDbServicePath;
		target.setServiceEntryPoint(moduleRelativeURL);

		return service;
	}
	
	/**
	 * The following method gets the different Facts Ingest Batches
	 * from the Derby DB in order to generate the Display Index...
	 * 
	 */
	private void getFactsIngestDescriptions()
	{
		// get the service...
		//
		DerbyDbServiceAsync derbyDbService = getDerbyDbService();
		// define the call back object for the async RPC response...
		//
		AsyncCallback callBackResults = new AsyncCallback()
		{
			@SuppressWarnings(
			{
					"rawtypes", "unchecked"
			})
			public void onSuccess(Object results)
			{
				Map factsDescriptionsTemp = (Map) results;
				
				// Copied into a TreeMap with DateStringComparator so the key order, and so "most
				// recent last", does not depend on the map the server returned.
				factsDescriptions = new TreeMap<String, List<String>>(new DateStringComparator());
				factsDescriptions.putAll(factsDescriptionsTemp);
				
				// now display the recent records...
				//
				displayYearSlider();
				slider.setNotifyOnMouseUp(true);
				slider.setNotifyOnMouseMove(false);
				displayIngestDescriptionTable();
			}

			public void onFailure(Throwable exception)
			{
				DisplayFacetSearch.handleException(exception
						, "/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.DerbyDbServicePath
								+ " : " + "getFactsIngestDescriptions()");
			}
		};
		try
		{
			derbyDbService.getFactsIngestDescriptions(callBackResults);
		}
		catch (Exception exception)
		{
			DisplayFacetSearch.handleException(exception
					, "/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.DerbyDbServicePath
							+ " : " + "getFactsIngestDescriptions()");
		}
	}
	
	private static String[] getSliderDates()
	{
		if (factsDescriptions == null)
		{
			return(sliderDates);
		}
		DateTimeFormat displayDateFormatter = DateTimeFormat.getFormat(DISPLAY_DATE_FORMAT);
		DateTimeFormat batchDateFormatter = DateTimeFormat.getFormat(BATCHFILE_DATE_FORMAT);
		
		// get the keys...
		//
		Object[] ingestDates = factsDescriptions.keySet().toArray();
		// Filled from the last slot backwards with the newest dates, so with fewer than five
		// ingest dates the leading slots keep "" and the labels show blank.
		int globalDateIndex = sliderDates.length - 1;
		// for each date...
		//
		for (int dateIndex = ingestDates.length - 1; dateIndex >= 0; dateIndex--)
		{
			// parse the batch date...
			//
			Date ingestDate = batchDateFormatter.parse((String) ingestDates[dateIndex]);			
			// add to the array of dates...
			//
			sliderDates[globalDateIndex--] = displayDateFormatter.format(ingestDate);
			// Stops once all five slots are filled, so only the five most recent dates are shown.
			if (globalDateIndex < 0)
			{
				break;
			}
		}
		  
		return sliderDates;
	}

	private static Object[] getIngestDatesArray()
	{
		// get the keys...
		//
		Object[] ingestDates = factsDescriptions.keySet().toArray();
		// One entry per slider slot, as in sliderDates; with fewer ingest dates than slots the
		// leading slots stay null.
		Object[] returnArray = new Object[sliderDates.length];
		// for each date...
		//
		for (int dateIndex = ingestDates.length - 1, returnArrayIndex = sliderDates.length - 1; 
				(returnArrayIndex >= 0) && (dateIndex >= 0); returnArrayIndex--)
		{
			// copy the most recent dates into the slots, newest last...
			//
			returnArray[returnArrayIndex] = ingestDates[dateIndex--];
		}
		  
		return returnArray;
	}
	
	/**
	 * Builds the table of ingest descriptions for the dates selected
	 * on the slider.
	 * 
	 */
	static void displayIngestDescriptionTable()
	{
		// Guards against change events or calls before the RPC result has created the slider.
		if (slider == null)
		{
			return;
		}
		final String[] mySliderDates = getSliderDates();
		String description = null;
		Panel descriptionPanel = new VerticalPanel();
		Grid ingestDescGrid = null;
		
		// get the list of active dates...
		//
		Object[] ingestDates = getIngestDatesArray();
		
		// first get number of rows needed
		//
		int rowCount = 0;
		// Every filled slot is looked up in factsDescriptions; this counts all descriptions so the
		// grid can be sized before filling.
		for (int dateIndex = 0; dateIndex < ingestDates.length; dateIndex++)
		{
			if (ingestDates[dateIndex] == null)
			{
				continue;
			}
			for (Iterator<String> descriptionIterator = factsDescriptions.get(
					ingestDates[dateIndex]).iterator(); descriptionIterator.hasNext(); rowCount++)
			{
				description = descriptionIterator.next();
			}
		}

		// acutal number of dates is indeterminate; two rows per date, and the one that the
		// last date's alignment is set on...
		//
		ingestDescGrid = new Grid(rowCount + (ingestDates.length * 2) + 1
				, 2);		
		rowCount = 0;

		// for each date, stopping at the first empty slot or date without descriptions...
		//
		for (int dateIndex = (int) (slider.getCurrent2Value()/STEP_SIZE)
				; dateIndex >= ((int) (slider.getCurrent1Value()/STEP_SIZE)) && (ingestDates[dateIndex] != null); dateIndex--)
		{
			Iterator<String> descriptionIterator = 
					factsDescriptions.get(ingestDates[dateIndex]).iterator();
			// A date with no descriptions ends the whole loop, not just that date, so older dates
			// in the range are not shown.
			if (!(descriptionIterator.hasNext() && (ingestDates[dateIndex] != null)))
			{
				break;
			}

			class DateSearchHandler implements ClickHandler
			{
				String myDate = null;
				//
				DateSearchHandler(String searchDate)
				{
					myDate = searchDate;
				}
				public void onClick(ClickEvent event)
				{
					performNewSearch(myDate);
				}
			}

			Button dateLabel = new Button((String) ingestDates[dateIndex]
						, new DateSearchHandler(mySliderDates[dateIndex]));
				ingestDescGrid.setWidget(rowCount, 0, dateLabel);
				ingestDescGrid.getCellFormatter().setAlignment(rowCount, 0
						, HasHorizontalAlignment.ALIGN_LEFT
								, HasVerticalAlignment.ALIGN_TOP);
				ingestDescGrid.setWidget(rowCount++, 1, new HTML("&nbsp;"));
	
			while (descriptionIterator.hasNext())
			{
				description = descriptionIterator.next();
				// Descriptions arrive with escaped quotes; they are unescaped before display.
				ingestDescGrid.setText(rowCount++, 1, description.replace(ESCAPED_QUOTE, QUOTE));
			}
			ingestDescGrid.setWidget(rowCount, 0, new HTML("&nbsp;"));
			ingestDescGrid.getCellFormatter().setAlignment(rowCount, 0, HasHorizontalAlignment.ALIGN_LEFT
					, HasVerticalAlignment.ALIGN_TOP);
			ingestDescGrid.setWidget(rowCount++, 1, new HTML("&nbsp;"));
			ingestDescGrid.getCellFormatter().setAlignment(rowCount, 1, HasHorizontalAlignment.ALIGN_LEFT
					, HasVerticalAlignment.ALIGN_TOP);
		}
		descriptionPanel.add(ingestDescGrid);

		// The search results table is cleared too, so only the description list is on screen after
		// a slider change.
		RootPanel.get(GWT_ID.INGEST_DESCRIPTION_TABLE).clear();
		RootPanel.get(GWT_ID.RESULTS_TABLE).clear();
		RootPanel.get(GWT_ID.INGEST_DESCRIPTION_TABLE).add(descriptionPanel);
	}
	
	
	private static void performNewSearch(String searchValue)
	{
		// A single day is searched as the span of that day: the server matches a lone
		// timestamp date only at its first second.
		if (!searchValue.contains(KepiGwtConstants.SEARCH_FROM_DATE_RANGE_MARKER_STRING))
		{
			searchValue = searchValue + KepiGwtConstants.SEARCH_FROM_DATE_RANGE_MARKER_STRING + searchValue;
		}
		// clear the table and Search Box result set...
		//
		RootPanel.get(GWT_ID.INGEST_DESCRIPTION_TABLE).clear();
		RootPanel.get(GWT_ID.RESULTS_TABLE).clear();
		// get the search service...
		//
		SearchResultsServiceAsync searchResultsService = ResultsMgr.getSearchResultService();

		// define the call back object for the async RPC response...
		//
		AsyncCallback callBackResults = new AsyncCallback()
		{
			public void onSuccess(Object results)
			{
				try
				{
					DisplayFacetSearch.getSessionDataAndDisplayResults();
				}
				catch (Exception e)
				{
					DisplayFacetSearch.handleException(e);
				}
			}

			public void onFailure(Throwable exception)
			{
				// send error to the StatusBox...
				//
				DisplayFacetSearch.handleException(exception);
			}
		};

		try
		{
			// empty the Search Hit box...
			//
			RootPanel.get(GWT_ID.RESULTS_TABLE).clear();
			
			// set up default parameters...
			//
			int startRow = 0;
			int numRows = KepiGwtConstants.NumRows;

			// set up the default search fields...
			//
			ArrayList<String> extraFields = new ArrayList<String>();
			extraFields.add(KepiGwtConstants.ADR_PID_FIELD);
			extraFields.add(KepiGwtConstants.DATE_CREATED_WORD_FIELD);
			extraFields.add(KepiGwtConstants.TAB_FIELD);
			extraFields.add(KepiGwtConstants.PCO_FIELD);
			extraFields.add(KepiGwtConstants.UNIQUE_SOLR_ID_FIELD);
			boolean displayNonDigitalContent = true;
			
			// The search value is either one display date or "start TO end", passed as the query
			// against the "timestamp" field.
			String url = "/" + KepiGwtUtils.getWebApplicationName() + KepiGwtConstants.FORM_ACTION_NEW_PENROSE_SEARCH;

			searchResultsService.performNewSearchAndStoreResultsInSession(
					url
					,extraFields
					,"timestamp"
					,searchValue
					,KepiGwtConstants.CURRENT_FACET_FIELD_PARAMETER_VALUE
					,displayNonDigitalContent
					, callBackResults);
		}
		catch (Exception exception)
		{
			DisplayFacetSearch.handleException(exception);
		}
	}

	
	/**
	 * Any slider change rebuilds the description table for the new range.
	 */
	public void onChange(Widget dummy)
	{
		displayIngestDescriptionTable();
	}
}
