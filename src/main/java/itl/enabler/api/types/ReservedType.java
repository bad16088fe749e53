package itl.enabler.api.types;

/**
 * Reserved types
 *
 */
public enum ReservedType {
	
	/**
	 * NORMAL uses -1 while the other codes are 2 and 3, so getValue() and ordinal() never agree.
	 */
	NORMAL(-1),
	PREPAY(2),
	PREAUTH(3);	
		
	private int value = -1;
	
	ReservedType(int type)
	{
		this.value = type;
	}
	
	
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static ReservedType lookupAsOrdinal(int intVal) {
		// This indexes by ordinal, not by getValue(), so 0 gives NORMAL and 2 gives PREAUTH, while
		// the number 3 throws ArrayIndexOutOfBoundsException.
		return ReservedType.values()[intVal];
	}	
	
	
	/**
	 * Get the enum value as an int
	 * 
	 * @return enum value as an integer
	 */
	public int getValue()
	{
		return this.value;
	}
	
	/**
	 * Set the enum value as an integer
	 * 
	 * @param value enum value as an integer
	 */
	public void setValue(int value)
	{
		
		// Only 2 and 3 are kept; anything else becomes -1, which changes the shared constant for
		// every user.
		if(value < 2 || value > 3)
			value = -1;
		
		this.value = value;
	}

}
