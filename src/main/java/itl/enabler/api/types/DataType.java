package itl.enabler.api.types;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Define what enties can be retrieved from the server. Used as base for
 * retrieval send when interacting with the server
 *
 */
public enum DataType {
	
	/**
	 * Fuel grade entities
	 */
	GRADE(0),
	/**
	 * Pump hose entities
	 */
	HOSE(1),
	/**
	 * Tank gauge entities
	 */
	TANK(2),
	/**
	 * Price profile entities
	 */
	PRICEPROFILE(3),
	/**
	 * Price level entities
	 */
	PRICELEVEL(4),
	/**
	 * Pump mode entities
	 */
	PUMPMODE(5),
	/**
	 * forecourt's pump entities
	 */
	PUMP(6),
	/**
	 * forecourt site entity
	 */
	SITE(7),
	/**
	 * forecourt site mode enity
	 */
	SITEMODE(8),
	/**
	 * Forecourt attendant enity
	 */
	ATTENDANT(9),
	/**
	 * Payment point entity (OPT)
	 */
	OPT(10),
	/**
	 * pump and hoses entities
	 */
	PUMPANDHOSES(15),
	/**
	 * Payment terminal entities
	 */
	TERMINALS(16),
	/**
	 * site mode changed
	 */
	SITE_MODE_CHANGED(17),
	/**
	 * tank level changed
	 */
	TANK_LEVEL_CHANGED(18);	
	
	/**
	 * The numbers jump from 10 to 15, so a map keyed by the assigned number is needed; values()
	 * indexed by ordinal would give wrong results from 11 onward.
	 */
	private static final Map<Integer, DataType> lookup = new HashMap<Integer,DataType>();
    static {
              // The map is filled while the class initialises; two constants with the same number
              // would leave only the later one reachable.
              for (DataType type : EnumSet.allOf(DataType.class))
                     lookup.put(type.getValue(), type);
     }
    
    private final int value;
    
    DataType(int val) { this.value = val; }
    
    /**
     * Get the datatype value
     * 
     * @return int value of the enum
     */
    public int getValue() { return this.value; }
   
    /**
     * Cast supplied enum ordinal value to java enum value
     * 
     * @param intVal enum value ordinal
     * @return enum value
     */
    public static DataType lookupAsOrdinal(int intVal) {
    	// This is keyed by getValue(), not ordinal; for example 15 returns PUMPANDHOSES, and gaps
    	// such as 11 to 14 return null.
    	return lookup.get(intVal);
    }
			
}
