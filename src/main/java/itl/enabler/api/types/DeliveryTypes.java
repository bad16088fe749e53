package itl.enabler.api.types;

/**
 * Possible delivery types
 *
 */
public enum DeliveryTypes {

	
	/**
	 * unknown definition of delivery attempt - used for debug purpose
	 */
	UNKNOWN,
	/**
	 * current delivery has been interrupted and is under control
	 */
	CURRENT,
	/**
	 * interrupted delivery has been stacked and awaiting careful processing
	 */
	STACKED,
	/**
	 * pre-authorisation delivery has been reinstated into the stack after a protocol error
	 */
	AVAILABLE_PREAUTH,
	/**
	 * pre-pay refund delivery has been reinstated into the stack after a protocol error
	 */
	AVAILABLE_PREPAY_REFUND,
	/**
	 * normal delivery
	 */
	NORMAL,
	/**
	 * disguised flow monitor delivery
	 */
	MONITOR,	
	/**
	 * preauthorised delivery
	 */
	PREAUTH,
	/**
	 * pre-pay delivery
	 */
	PREPAY,
	/**
	 * pre-pay refund
	 */
	PREPAY_REFUND,
	/**
	 * lost pre-pay refund
	 */
	PREPAY_REFUND_LOST,
	/**
	 * flow test
	 */
	TEST,
	/**
	 * drive off
	 */
	DRIVE_OFF,
	/**
	 * stacked delivery from the pump but now assigned to the next customer transaction
	 */
	ATTENDANT,
	/**
	 * stacked delivery that is currently Offline was reinstated as a result of information from the attendant station.
	 */
	OFFLINE,
	/**
	 * stacked delivery that is currently reinstated as a result of exceeding the forecourt server time out.
	 */
	REINSTATED;

	
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static DeliveryTypes lookupAsOrdinal(int intVal) {
		// Decoding follows declaration order through sixteen constants, 0 being UNKNOWN and 15
		// REINSTATED; inserting a constant shifts every later value, and inputs outside 0 to 15
		// throw.
		return DeliveryTypes.values()[intVal];
	}	

}
