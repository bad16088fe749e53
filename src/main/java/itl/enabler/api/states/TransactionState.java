package itl.enabler.api.states;

/**
 * Possible transaction states
 *
 */
public enum TransactionState {

	/**
	 * Reservation has been made on pump
	 */
	RESERVED(2),
	/**
	 * Transaction has been cancelled
	 */
	CANCELLED(3),
	/**
	 * Transaction has been authorised by a payment processing POS system
	 */
	AUTHORISED(4),
	/**
	 * Fuel is being dispended on the pump
	 */
	FUELLING(5),
	/**
	 * Delivery and transaction are completed.
	 */
	COMPLETED(6),
	/**
	 *  Delivery and transaction is cleared.
	 */
	CLEARED(7);
	
	/**
	 * These numbers start at 2, so they never match ordinal(); RESERVED has ordinal 0 but value 2.
	 */
	private int value;	

	TransactionState(int state)
	{
		this.value = state;
	}
	
	/**
	 * @return tx state
	 */
	public int getState()
	{
		return this.value;
	}

	
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static TransactionState lookupAsOrdinal(int intVal) {
		
		final TransactionState value;
		
		// Despite the method name, this maps the numbers given in the constructors, not ordinals.
		switch (intVal)
		{
			case 2:
				value = RESERVED;
				break;

			case 3:
				value = CANCELLED;
				break;

			case 4:
				value = AUTHORISED;
				break;

			case 5:
				value = FUELLING;
				break;				

			case 6:
				value = COMPLETED;
				break;

			case 7:
				value = CLEARED;
				break;

			// Any unrecognised number, including 0, 1 or a negative, is reported as CANCELLED and
			// never throws.
			default:
				value = CANCELLED;
				break;
		}			
		
		return value;
	}
}
