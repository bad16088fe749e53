package itl.enabler.api.types;

/**
 * Defines the type of device on the forecourt
 *
 */
public enum DeviceType {

	/**
	 * Pump device type
	 */
	PUMP(1), 
	/**
	 * Payment point device type
	 */
	OPT(6),
	/**
	 * Price display device type
	 */
	PRICESIGN(8),
	/**
	 * Tank gauge device type
	 */
	TANK(9),
	/**
	 * Pump hose device type
	 */
	HOSE(10),
	/**
	 * Payment device type
	 */
	POS(15),
	/**
	 * Forecourt server device type
	 */
	BACKOFFICE(16),
	/**
	 * Pump server device type, also the fallback for unknown values
	 */
	PUMP_SERVER(100);

	
	/**
	 * These are sparse codes from 1 to 100 and bear no relation to ordinal().
	 */
	private int value;

	DeviceType(int type) {
		this.value = type;
	}

	/**
	 * Get int of the enum value
	 * 
	 * @return type as an integer value
	 */
	public int getValue() {
		return this.value;
	}	
	
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static DeviceType lookupAsOrdinal(int intVal) {

		final DeviceType type;

		// This matches the constructor numbers, not ordinals, so 6 gives OPT even though its
		// ordinal is 1.
		switch (intVal) {
		
			case 1:
				type = PUMP;
				break;
			
			case 6:
				type = OPT;
				break;
				
			case 8:
				type = PRICESIGN;
				break;
				
			case 9:
				type = TANK;
				break;
				
			case 10:
				type = HOSE;
				break;
				
			case 15:
				type = POS;
				break;
				
			case 16:
				type = BACKOFFICE;
				break;
				
			case 100:
				type = PUMP_SERVER;
				break;			

			// Unknown codes are not rejected but reported as PUMP_SERVER, the same as 100, so a
			// caller cannot tell them apart.
			default:
				type = PUMP_SERVER;
				break;
		}

		return type;
	}	

}
