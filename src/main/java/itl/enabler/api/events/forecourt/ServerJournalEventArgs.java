package itl.enabler.api.events.forecourt;

import itl.enabler.api.events.types.EventLevel;
import itl.enabler.api.types.DeviceType;

import java.util.EventObject;

/**
 * One server journal entry, with its event type, severity level, source device and message text.
 */
@SuppressWarnings("serial")
public class ServerJournalEventArgs extends EventObject {
	
	/**
	 * The id which the forecourt uses to identify the nature of the journal entry.
	 */
	private int eventType;	 
	
	/**
	 * The forecourt defined severity level of the journal notification. 
	 */
	private EventLevel eventLevel; 
	
	/**
	 * The type of the device that raised the notification. 
	 */
	private DeviceType deviceType; 
	
	/**
	 * The device ID of the device.
	 */
	private int deviceId; 
	
	/**
	 * The number of the device.
	 */
	private int deviceNumber;

	/**
	 * The journal message text.
	 */
	private String message; 
	
	public int getEventType() {
		return eventType;
	}
	
	/**
	 * Takes a short although the field and constructor use int, so package code can only set
	 * values that fit in 16 bits.
	 */
	void setEventType(short eventType) {
		this.eventType = eventType;
	}
	
	public EventLevel getEventLevel() {
		return eventLevel;
	}
	
	void setEventLevel(EventLevel eventLevel) {
		this.eventLevel = eventLevel;
	}
	
	public DeviceType getDeviceType() {
		return deviceType;
	}
	
	void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}
	
	public int getDeviceId() {
		return deviceId;
	}
	
	void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	
	public int getDeviceNumber() {
		return deviceNumber;
	}
	
	void setDeviceNumber(int deviceNumber) {
		this.deviceNumber = deviceNumber;
	}
	
	public String getMessage() {
		return message;
	}
	
	void setMessage(String message) {
		this.message = message;
	}
	 
	/**
	 * deviceId and deviceNumber are separate values: one identifies the device and the other is
	 * its number, and both are stored as given.
	 */
	public ServerJournalEventArgs(Object source, int eventType,
			EventLevel eventLevel, DeviceType deviceType, int deviceId, 
			int deviceNumber, String message) {
		super(source);
		this.eventType = eventType;
		this.eventLevel = eventLevel;
		this.deviceType = deviceType;
		this.deviceId = deviceId;
		this.deviceNumber = deviceNumber;
		this.message = message;
	}
 
}
