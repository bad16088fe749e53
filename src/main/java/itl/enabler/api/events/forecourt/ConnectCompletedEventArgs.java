/*
 * Event payload carrying the ApiResult of a connect request, so listeners can tell how that
 * request ended.
 */
package itl.enabler.api.events.forecourt;

import itl.enabler.api.ApiResult;

import java.util.EventObject;

@SuppressWarnings("serial")
public class ConnectCompletedEventArgs extends EventObject {	
	/**
	 * Return code for the connect command
	 */
	private ApiResult connectResult;  
	
	public ApiResult getConnectResult() {
		return connectResult;
	}
	 
	public ConnectCompletedEventArgs(Object source, ApiResult connectResult) {
		super(source);
		this.connectResult = connectResult;
	}

	/**
	 * Package-private, so only this package can replace the result after the event is built.
	 */
	void setConnectResult(ApiResult connectResult) {
		this.connectResult = connectResult;
	}
}
