package itl.enabler.api.states;

/**
 * Possible pump states enumerator
 *
 */
public enum PumpState {

	/**
	 * Error in pump state
	 */
	ERROR,
	/**
	 * Pump state after a reboot of the communication bridge
	 */
	NOT_RESPONDING,
	/**
	 * Pump state - This means the pump is not installed in the configuration
	 */
	NOT_INSTALLED,
	/**
	 * Pump has been detected as busy.
	 */
	BUSY,
	/**
	 * Pump is currently locked
	 */
	LOCKED,
	/**
	 * Pump is in an position where it cannot be locked or unlocked
	 */
	NOT_ALLOWED,
	/**
	 * Pump is in a position to allow a payment terminal to perform a prepay/preatuth authorisation
	 */
	CALLING,
	/**
	 * Pump is  in a position to have authorisation for fuelling
	 */
	AUTHORISING,
	/**
	 * Previous attempted authorisation for this pump has failed. 
	 */
	AUTHORISATION_FAILED,
	/**
	 * fuel being dispensed on this pump from authorised fueling request.
	 */
	DELIVERING,
	/**
	 * delivery being performed on this pump is finished but not updated yet to accumulators.
	 */
	DELIVERY_FINISHED,
	/**
	 * delivery process has been paused.
	 */
	DELIVERY_PAUSED,
	/**
	 * delivery process stopped.
	 */
	DELIVERY_STOPPED,
	/**
	 * pump is in manual mode so no delivery will work even for locked pump.
	 */
	MANUAL_PUMP;	

	
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static PumpState lookupAsOrdinal(int intVal) {
		// The ordinal is used directly as the index, so these fourteen constants must stay in this
		// order; for example 9 decodes to DELIVERING, and a negative value or one above 13 throws
		// ArrayIndexOutOfBoundsException.
		return PumpState.values()[intVal];
	}
}
