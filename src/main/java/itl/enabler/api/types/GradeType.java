package itl.enabler.api.types;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Grade type
 *
 */
public enum GradeType {

	/**
	 * Base grade, delivered from one tank
	 */
	BASE(1),
	/**
	 * Blend of two base grades
	 */
	BLEND(2);

	private final int value;

	/**
	 * The value is the protocol number, not the ordinal: BASE is 1, and 0 matches no constant.
	 */
	GradeType(int type)
	{
		this.value = type;
	}

	/**
	 * getValue
	 * @return grade type
	 */
	public int getValue()
	{
		return this.value;
	}

	private static final Map<Integer, GradeType> lookup = new HashMap<Integer, GradeType>();

	static {
		// Keys are the values, not the ordinals, so lookupAsOrdinal(0) returns null.
		for (GradeType type : EnumSet.allOf(GradeType.class))
			lookup.put(type.getValue(), type);
	}

	/**
	 * Cast supplied enum value to java enum value
	 * 
	 * @param intVal enum value
	 * @return enum value, or null if no constant has that value
	 */
	public static GradeType lookupAsOrdinal(int intVal) {
		return lookup.get(intVal);
	}

}
