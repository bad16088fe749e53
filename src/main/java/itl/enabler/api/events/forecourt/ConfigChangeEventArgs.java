/*
 * Event payload describing one configuration change: what was done, which kind of data it touched
 * and the ID of that item. Listeners read it through the public getters.
 */
package itl.enabler.api.events.forecourt;

import itl.enabler.api.types.ActionType;
import itl.enabler.api.types.DataType;

import java.util.EventObject;

@SuppressWarnings("serial")
public class ConfigChangeEventArgs extends EventObject {
	
	/**
	 * The change action type
	 */
	private ActionType actionType;	 
	
	/**
	 * The changed data type
	 */
	private DataType dataType; 
	
	/**
	 * The ID of the changed item
	 */
	private int id; 
	
	public ActionType getActionType() {
		return actionType;
	}
	
	public DataType getDataType() {
		return dataType;
	}
	
	public int getId() {
		return id;
	}
		
	/**
	 * EventObject rejects a null source with IllegalArgumentException, so source must be non-null;
	 * the other arguments are stored as given.
	 */
	public ConfigChangeEventArgs(Object source, ActionType actionType,
			DataType dataType, int id) {
		super(source);
		this.actionType = actionType;
		this.dataType = dataType;
		this.id = id;
	}

	/**
	 * Package-private setters let only this package alter the event after construction.
	 */
	void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	void setId(int id) {
		this.id = id;
	} 	
}
