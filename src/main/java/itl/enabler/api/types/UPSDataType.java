package itl.enabler.api.types;

/**
 * Possible states for the UPS engine
 *
 */
public enum UPSDataType {
		
	/**
	 * Site is being powered from battery power regardless of the state of the battery.
	 */
	ON_BATTERY,
	/**
	 * Site is being powered from mains regardless of the state of the battery.
	 */
	ON_MAINS,
	/**
	 * A communication channel to the UPS has been established. Allows tracking of initial power state on start-up
	 */
	COMMS_ESTABLISHED,
	/**
	 * The communications with the UPS has failed.
	 */
	COMMS_LOST,
	/**
	 * Cannot communicate with the uninterruptible power supply and was on battery power at the time communications were lost.
	 */
	COMMS_LOST_ON_BATTERY,
	/**
	 * The uninterruptible power supply has entered its low battery condition as defined.
	 */
	BATTERY_LOW,
	/**
	 * The uninterruptible power supply battery has gone flat.
	 */
	BATTERY_FLAT,
	/**
	 * The uninterruptible power supply battery is good to go, either on mains charge, or battery operation.
	 */
	BATTERY_GOOD;
	
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static UPSDataType lookupAsOrdinal(int intVal) {
		// The ordinal indexes the eight constants in declaration order, 0 being ON_BATTERY and 7
		// BATTERY_GOOD; reordering changes the meaning, and values outside 0 to 7 throw
		// ArrayIndexOutOfBoundsException.
		return UPSDataType.values()[intVal];
	}
}
