/*
 * Holds bit flags for event categories and one mutable mask that selects the subscribed
 * categories, starting with every category subscribed.
 */
package itl.enabler.api;

public class APIEvents {

	public static final long EVENT_NONE		= 0;
	public static final long EVENT_SERVER	= (1 << 0);
	public static final long EVENT_PUMP		= (1 << 1);
	public static final long EVENT_TANK		= (1 << 2);
	public static final long EVENT_ATTENDANT= (1 << 3);
	public static final long EVENT_MESSAGE	= (1 << 4);
	public static final long EVENT_FORECOURT= (1 << 5);
	public static final long EVENT_POWER	= (1 << 6);
	public static final long EVENT_TERMINAL	= (1 << 7);
	public static final long EVENT_GRADE	= (1 << 8);
	public static final long EVENT_FALLBACK	= (1 << 9);
	/**
	 * Sets bits 0 to 43, which also covers bits above the ten named flags.
	 */
	public static final long EVENT_ALL		= 0x00000FFFFFFFFFFFL;
	
	/**
	 * Entries follow the flag order: "" for EVENT_NONE, then one name per flag from bit 0 upward,
	 * and "All" last.
	 */
	static final String[] eventNames =
	{
		"",
		"Server",
		"Pump",
		"Tank",
		"Attendant",
		"Message",
		"Forecourt",
		"Power",
		"Terminal",
		"Grade",
		"Fallback",
		"All"
	};
	
	private long subscribedEvents = EVENT_ALL;

	public long getSubscribedEvents() {
		return subscribedEvents;
	}

	public void setSubscribedEvents(long subscribedEvents) {
		this.subscribedEvents = subscribedEvents;
	}
	
	
}
