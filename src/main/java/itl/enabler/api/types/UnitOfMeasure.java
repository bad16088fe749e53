package itl.enabler.api.types;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Unit of measure of a grade
 *
 */
public enum UnitOfMeasure {

	/**
	 * Quantities are in litres
	 */
	LITRES(1);

	private final int value;

	/**
	 * LITRES is 1, so lookupAsOrdinal(0) returns null.
	 */
	UnitOfMeasure(int unit)
	{
		this.value = unit;
	}

	/**
	 * getValue
	 * @return unit of measure
	 */
	public int getValue()
	{
		return this.value;
	}

	private static final Map<Integer, UnitOfMeasure> lookup = new HashMap<Integer, UnitOfMeasure>();

	static {
		// Keyed by value; a duplicate value would replace the earlier constant.
		for (UnitOfMeasure type : EnumSet.allOf(UnitOfMeasure.class))
			lookup.put(type.getValue(), type);
	}

	/**
	 * Cast supplied enum value to java enum value
	 * 
	 * @param intVal enum value
	 * @return enum value, or null if no constant has that value
	 */
	public static UnitOfMeasure lookupAsOrdinal(int intVal) {
		return lookup.get(intVal);
	}

}
