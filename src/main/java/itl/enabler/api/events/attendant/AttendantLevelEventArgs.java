/*
 * Event payload that gives listeners an attendant level alert and a numeric block reason, with the
 * raising object kept as the EventObject source.
 */
package itl.enabler.api.events.attendant;

import itl.enabler.api.events.types.AttendantLevelAlert;

import java.util.EventObject;

@SuppressWarnings("serial")
public class AttendantLevelEventArgs extends EventObject  {
	
	/**
	 * Attendant level alert associated with this notification
	 */
	private AttendantLevelAlert status;	 
	
	/**
	 * Reason the attendant is blocked (if it's blocked)
	 */
	private long blockReason;
	
	public AttendantLevelEventArgs(Object source, AttendantLevelAlert status, long blockReason) {
		super(source);
		this.status = status;
		this.blockReason = blockReason;
	}

	public AttendantLevelAlert getStatus() {
		return status;
	}

	public long getBlockReason() {
		return blockReason;
	}

	/**
	 * Setters are package-private, so only classes in this package can change an event after it is
	 * built; listeners elsewhere see read-only values.
	 */
	void setStatus(AttendantLevelAlert status) {
		this.status = status;
	}

	void setBlockReason(long blockReason) {
		this.blockReason = blockReason;
	}
	
	
}
