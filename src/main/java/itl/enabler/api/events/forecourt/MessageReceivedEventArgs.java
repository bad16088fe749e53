/*
 * Event payload for a message from a terminal: the sending terminal's ID, a forecourt-defined
 * notification number and its text. The constructor fills all three, and the package-private
 * setters let only this package change them afterwards, so listeners elsewhere read fixed values
 * through the getters.
 */
package itl.enabler.api.events.forecourt;

import java.util.EventObject;

@SuppressWarnings("serial")
public class MessageReceivedEventArgs extends EventObject {
	
	/**
	 * The source terminal ID of the message
	 */
	private int sourceTerminalId;	 
	
	/**
	 * The forecourt defined notification ID
	 */
	private int notificationID;
	
	/**
	 * The forecourt defined notification text
	 */
	private String notificationString; 
	
	public int getSourceTerminalId() {
		return sourceTerminalId;
	}
	
	public int getNotificationID() {
		return notificationID;
	}
	
	public String getNotificationString() {
		return notificationString;
	}
	
	/**
	 * The notification argument is stored as notificationString and returned unchanged by
	 * getNotificationString, null included; a null source makes EventObject throw
	 * IllegalArgumentException.
	 */
	public MessageReceivedEventArgs(Object source, int sourceTerminalId,
			int notificationID,
			String notification) {
		super(source);
		this.sourceTerminalId = sourceTerminalId;
		this.notificationID = notificationID;
		this.notificationString = notification;
	}

	void setSourceTerminalId(int sourceTerminalId) {
		this.sourceTerminalId = sourceTerminalId;
	}

	void setNotificationID(int notificationID) {
		this.notificationID = notificationID;
	}

	void setNotificationString(String notificationString) {
		this.notificationString = notificationString;
	} 
}
