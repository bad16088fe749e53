package itl.enabler.api.states;

/**
 * Possible values for each pump's fallback mode
 */
public enum FallbackMode {

	/**
	 * Server fallback mode whilst inactive 
	 */
	INACTIVE,
	/**
	 * Server fallback mode during start-up sequence
	 */
	STARTUP,
	/**
	 * Server fallback mode whilst active
	 */
	ACTIVE;
	

	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static FallbackMode lookupAsOrdinal(int intVal) {
		// The wire value is taken as the declaration position, so reordering or inserting
		// constants changes decoding; values outside 0 to 2 throw ArrayIndexOutOfBoundsException.
		return FallbackMode.values()[intVal];
	}
}
