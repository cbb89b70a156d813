/*
 * Adds what a primary field needs to the common field contract: whether it shows in results and
 * whether that display can be disabled, whether it appears on the start, facet and sort menus, its
 * display order, whether its value was validated, and a value-retrieval-only flag.
 */
package edu.du.penrose.systems.kepi.search.web.data.solrField;

public interface PrimarySolrSearchFieldInf extends SolrSearchFieldInf {
	
	public abstract boolean isDisplayInResults() ;
	
	public abstract void setDisplayInResults( boolean displayMe );
	
	public abstract void setDisplayDisabled( boolean disableDisplay );
	
	public abstract boolean isDisplayDisabled();
	
	public abstract void setOnFacetMenu(boolean onFacetMenu);
	
	public abstract boolean isOnFacetMenu();
	
	public abstract void setOnSortMenu(boolean onSortMenu);
	
	public abstract boolean isOnSortMenu();
	
	public int getMyDisplayOrder();
	
	public abstract boolean isValueValidated();

	public abstract void setValueValidated(boolean valueValidated);
	
	public void setOnStartMenu(boolean onStartMenu);
	
	public abstract boolean isOnStartMenu();
	
	public abstract boolean isForValueRetreivalOnly();
}
