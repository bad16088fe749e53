/*
 * Event payload carrying a pump number and a tag ID, both as raw ints, with the raising object
 * kept as the EventObject source.
 */
package itl.enabler.api.events.attendant;

import java.util.EventObject;

@SuppressWarnings("serial")
public class AttendantLogOnOffEventArgs extends EventObject {
	
	/**
	 * Pump number associated with this notification
	 */
	private int pumpNumber;	 
	
	/**
	 * Tag ID associated with this notification
	 */
	private int tagID; 
	
	public AttendantLogOnOffEventArgs(Object source, int pumpNumber, int tagID) {
		super(source);
		this.pumpNumber = pumpNumber;
		this.tagID = tagID;
	}

	public int getPumpNumber() {
		return pumpNumber;
	}

	public int getTagID() {
		return tagID;
	}

	/**
	 * Package-private, so values can be adjusted only from this package after construction.
	 */
	void setPumpNumber(int pumpNumber) {
		this.pumpNumber = pumpNumber;
	}

	void setTagID(int tagID) {
		this.tagID = tagID;
	} 
}
