/*
 * Event payload naming which attendant status event occurred, with the raising object as the
 * EventObject source.
 */
package itl.enabler.api.events.attendant;

import itl.enabler.api.events.types.AttendantStatusEventType;

import java.util.EventObject;

@SuppressWarnings("serial")
public class AttendantStatusEventArgs extends EventObject {	
	/**
	* The attendant status event that has occurred
	*/
	private AttendantStatusEventType eventType; 
	
	public AttendantStatusEventArgs(Object source, AttendantStatusEventType eventType) {
		super(source);
		this.eventType = eventType;
	}

	public AttendantStatusEventType getEventType() {
		return eventType;
	}

	/**
	 * Public, so any holder of the event can replace the type; if one instance is handed to
	 * several listeners, later ones see the change.
	 */
	public void setEventType(AttendantStatusEventType eventType) {
		this.eventType = eventType;
	}
}
