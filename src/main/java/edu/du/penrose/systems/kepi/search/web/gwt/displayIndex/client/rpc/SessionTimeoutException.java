/*
 * Checked exception that is GWT-serializable, so it can travel over RPC to the client, carrying an
 * optional message.
 */
package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

public class SessionTimeoutException extends Exception implements IsSerializable {

		private static final long serialVersionUID = 1L;
		
		public SessionTimeoutException() {
			super();
		}
		
		public SessionTimeoutException(String errorMsg){
			super(errorMsg);
		}
		
}
