package itl.enabler.api.events.forecourt;

import itl.enabler.api.events.types.ForecourtStatusEventType;

import java.util.EventObject;

/**
 * Carries a single forecourt status event type and has no setter, so it cannot change after
 * construction.
 */
@SuppressWarnings("serial")
public class ForecourtStatusEventArgs extends EventObject {	

	/**
	 * Reflects the type of forecourt status event that has just occurred
	 */
	private ForecourtStatusEventType eventType;
		
	public ForecourtStatusEventType getEventType() {
		return eventType;
	} 
	
	public ForecourtStatusEventArgs(Object source, ForecourtStatusEventType eventType) {
		super(source);
		this.eventType = eventType;
	} 
}
