/*
 * Pairs one facet value with its hit count so facet lists can be sorted by count.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.facet;

import com.google.gwt.user.client.rpc.IsSerializable;

public class FacetResultAndCount implements IsSerializable, Comparable{
		
		private String facetValue = null;
		private Integer facetCount = null;
		
		public FacetResultAndCount(){}
		
		public FacetResultAndCount(String facetValue,Integer facetCount){
			this.facetValue = facetValue;
			this.facetCount = facetCount;
		}
		

		public String getFacetValue() {
			return facetValue;
		}

		public void setFacetValue(String facetFieldName) {
			this.facetValue = facetFieldName;
		}

		public Integer getFacetCount() {
			return facetCount;
		}

		public void setFacetCount(Integer facetCount) {
			this.facetCount = facetCount;
		}

		/**
		 * Sorts in descending order of count: if this count is 7 and the other is 3, the result is
		 * -1, so 7 comes first. Both counts must be non-null, because the Integer values are
		 * unboxed for comparison. Equal counts return 0, so a stable sort keeps their existing
		 * order.
		 */
		public int compareTo(Object someOtherObject) {
			FacetResultAndCount comparedToObj = (FacetResultAndCount) someOtherObject;
			
			if ( comparedToObj.getFacetCount() < this.getFacetCount() ) return -1;
			else if ( comparedToObj.getFacetCount() > this.getFacetCount() ) return 1;
			else return 0;
		}

	}
