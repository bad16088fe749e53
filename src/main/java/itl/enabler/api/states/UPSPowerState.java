package itl.enabler.api.states;

/**
 * UPS power state enumerator
 *
 */
public enum UPSPowerState {

	/**
	 * UPS is on mains power
	 */
	MAINS,
	/**
	 * UPS is running on battery only
	 */
	BATTERY,
	/**
	 * UPS state is unknown
	 */
	UNKNOWN;
	
	
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static UPSPowerState lookupAsOrdinal(int intVal) {
		// Index 2 is UNKNOWN, but an out-of-range input throws ArrayIndexOutOfBoundsException
		// rather than falling back to it.
		return UPSPowerState.values()[intVal];
	}
}
