package itl.enabler.api.types;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Tank type
 *
 */
public enum TankType {

	/**
	 * Manually measured level tank type
	 */
	MANUAL_DIP(1),
	/**
	 * Gauged tank type
	 */
	GAUGED(2),
	/**
	 * Manually measured tank with virtual alarms
	 */
	MANUAL_WITH_VIRTUAL_ALARMS(3);
	
	private int value = 1;
	
	TankType(int type)
	{
		this.value = type;
	}
	
	/**
	 * getValue
	 * @return tank type
	 */
	public int getValue()
	{
		return this.value;
	}
	
	/**
	 * @param type a tank type int value defining the type of tank
	 */
	public void setValue(int type)
	{
		this.value = type;
	}

	private static final Map<Integer, TankType> lookup = new HashMap<Integer, TankType>();

	static {
		for (TankType type : EnumSet.allOf(TankType.class))
			lookup.put(type.getValue(), type);
	}

	/**
	 * Cast supplied enum value to java enum value
	 * 
	 * @param intVal enum value
	 * @return enum value, or null if no constant has that value
	 */
	public static TankType lookupAsOrdinal(int intVal) {
		return lookup.get(intVal);
	}
}
