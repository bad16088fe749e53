package itl.enabler.api.types;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines what action to perform on an entity
 *
 */
public enum ActionType {
	/**
	 * Do nothing
	 */
	NONE(0),
	/**
	 * Update an entity
	 */
	UPDATE(1),
	/**
	 * Delete an entity
	 */
	DELETE(2),
	/**
	 * Add an entity
	 */
	ADD(3),
	/**
	 * Communicate to an external UPS
	 * 
	 */
	EXTERNAL_UPS(12);
	
	/**
	 * EXTERNAL_UPS uses 12, so the numbers are not contiguous and cannot be looked up by ordinal.
	 */
	private int value;
	
	private static final Map<Integer, ActionType> lookup = new HashMap<Integer,ActionType>();
	static {
		// The map is built once when the class loads; a duplicate number would keep only the last
		// constant declared.
		for (ActionType action : EnumSet.allOf(ActionType.class)) {
			lookup.put(action.getValue(), action);
		}
   }
	    
	ActionType(int value) {
		this.value = value;
	}
	
	/**
	 * get an integer representation of the action
	 * @return int value of the enum
	 */
	public int getValue(){
		return this.value;		
	}
	
	/**
	 * Cast supplied enum ordinal value to java enum value
	 * 
	 * @param intVal enum value ordinal
	 * @return enum value
	 */
	public static ActionType lookupAsOrdinal(int intVal) {
		// This looks up the assigned number rather than the ordinal; an unmapped number such as 4
		// returns null, so callers must check.
		return lookup.get(intVal);
	}
	    
}
