package itl.enabler.api.states;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Tank probe status enum
 *
 */
public enum TankProbeStatus {

	/**
	 * Tank probe is not configured or probe is disconnected
	 */
	NOT_CONFIGURED(1),
	/**
	 * Tank probe is online
	 */
	ONLINE(2),
	/**
	 * Tank probe is offline
	 */
	OFFLINE(3),
	/**
	 * Tank probe status is unknown
	 */
	UNKNOWN_STATUS(4);
	
	/**
	 * The initializer is overwritten by every constructor call, so each constant ends up with its
	 * own number starting at 1, not at the ordinal.
	 */
	private int value = 1;
	
	/**
	 * TankProbeStatus
	 * 
	 * @param status status value
	 */
	TankProbeStatus(int status)
	{
		this.value = status;
	}
	
	/**
	 * Get the status
	 * 
	 * @return status value
	 */
	public int getValue()
	{
		return this.value;
	}
	
	/**
	 * Set the status
	 * 
	 * @param status defines the status of the tank device
	 */
	public void setValue(int status)
	{
		this.value = status;
	}

	private static final Map<Integer, TankProbeStatus> lookup = new HashMap<Integer, TankProbeStatus>();

	static {
		for (TankProbeStatus type : EnumSet.allOf(TankProbeStatus.class))
			lookup.put(type.getValue(), type);
	}

	/**
	 * Cast supplied enum value to java enum value
	 * 
	 * @param intVal enum value
	 * @return enum value, or null if no constant has that value
	 */
	public static TankProbeStatus lookupAsOrdinal(int intVal) {
		return lookup.get(intVal);
	}
}
