package itl.enabler.api.types;

/**
 * Allocation limit type
 * 
 * Used to determine what limits may be placed on this transaction
 *
 */
public enum AllocationLimitType {

	/**
	 * No limit on the allocation amount
	 */
	NO_LIMIT,
	/**
	 * "£2 only"
	 */
	VALUE_ALLOCATION_LIMIT,
	/**
	 * "1 decilitre of diesel only"
	 */
	QUANTITY_ALLOCATION_LIMIT;
	
	
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static AllocationLimitType lookupAsOrdinal(int intVal) {
		// The ordinal indexes values(), so 1 is VALUE_ALLOCATION_LIMIT; inputs outside 0 to 2
		// throw ArrayIndexOutOfBoundsException.
		return AllocationLimitType.values()[intVal];
	}
	
}
