package itl.enabler.api.states;

/**
 * UPS battery state enumerator
 *
 */
public enum UPSBatteryState {

	/**
	 * UPS battery is good to go
	 */
	GOOD,
	/**
	 * UPS battery is OK to go
	 */
	OK,
	/**
	 * UPS battery is somewhat low for running the device off of it
	 */
	LOW,
	/**
	 * UPS battery is critical
	 */
	CRITICAL,
	/**
	 * UPS battery is faulty
	 */
	FAULT,
	/**
	 * UPS battery is unknown a present
	 */
	UNKNOWN;
	
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static UPSBatteryState lookupAsOrdinal(int intVal) {
		// Declaration order defines decoding, 0 being GOOD and 5 UNKNOWN; values outside 0 to 5
		// throw instead of mapping to UNKNOWN.
		return UPSBatteryState.values()[intVal];
	}
}
