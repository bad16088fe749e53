package itl.enabler.api.states;

/**
 * Possible price change processing states
 */
public enum PriceChangeStatus {

	/**
	 * Price is idle
	 */
	IDLE,
	/**
	 * Price is pending
	 */
	PENDING,
	/**
	 * Price is running.
	 */
	RUNNING,
	/**
	 * Price has been deemed wrong somehow
	 */
	INVALID_PRICE,
	/**
	 * A price change has failed
	 */
	FAILED;
	
		
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static PriceChangeStatus lookupAsOrdinal(int intVal) {
		// Decoding relies on declaration order (0 is IDLE, 4 is FAILED); anything outside 0 to 4
		// throws ArrayIndexOutOfBoundsException rather than returning a default.
		return PriceChangeStatus.values()[intVal];
	}
}
