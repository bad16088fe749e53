package itl.enabler.api;

import itl.enabler.api.states.UPSBatteryState;
import itl.enabler.api.states.UPSPowerState;

/**
 * Holds the last reported mains and battery state of the UPS serving the forecourt controller.
 */
public class UPS {
	/**
	 * The mains supply state for the UPS serving the forecourt controller 
	 */
	private UPSPowerState powerState;
	
	/**
	 * Status of the UPS battery
	 */
	private UPSBatteryState batteryState;
	
	public UPSPowerState getPowerState() {
		return this.powerState;
	}
	
	public UPSBatteryState getBatteryState()
	{
		return this.batteryState;
	} 
	
	void setPowerState(UPSPowerState powerState)
	{		
		this.powerState = powerState;
	}
	
	void setBatteryState(UPSBatteryState batteryState)
	{		
		this.batteryState = batteryState;
	}
	
	/**
	 * Both states start as UNKNOWN, so the getters never return null before the first update.
	 */
	public UPS() {
		this.powerState = UPSPowerState.UNKNOWN; 
		this.batteryState = UPSBatteryState.UNKNOWN;
	}
}
