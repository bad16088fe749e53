package itl.enabler.api.events.types;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Tank connection type
 *
 */
public enum TankConnectionType {

	/**
	 * Not connected to another tank
	 */
	NONE(0);

	private final int value;

	TankConnectionType(int type)
	{
		this.value = type;
	}

	/**
	 * getValue
	 * @return tank connection type
	 */
	public int getValue()
	{
		return this.value;
	}

	/**
	 * Filled once at class load. Values must be unique, since a later constant with the same value
	 * would replace an earlier one.
	 */
	private static final Map<Integer, TankConnectionType> lookup = new HashMap<Integer, TankConnectionType>();

	static {
		for (TankConnectionType type : EnumSet.allOf(TankConnectionType.class))
			lookup.put(type.getValue(), type);
	}

	/**
	 * Cast supplied enum value to java enum value
	 * 
	 * @param intVal enum value
	 * @return enum value, or null if no constant has that value
	 */
	public static TankConnectionType lookupAsOrdinal(int intVal) {
		return lookup.get(intVal);
	}

}
