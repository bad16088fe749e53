package itl.enabler.api.types;

/**
 * Tank type
 *
 */
public enum TankType {

	/**
	 * Manually measured level tank type
	 */
	MANUAL_DIP(1),
	/**
	 * Gauged tank type
	 */
	GAUGED(2),
	/**
	 * Manually measured tank with virtual alarms
	 */
	MANUAL_WITH_VIRTUAL_ALARMS(3);
	
	private int value = 1;
	
	TankType(int type)
	{
		this.value = type;
	}
	
	/**
	 * getValue
	 * @return tank type
	 */
	public int getValue()
	{
		// The numbers start at 1, so this is always ordinal() + 1 unless setValue has changed it.
		return this.value;
	}
	
	/**
	 * @param type a tank type int value defining the type of tank
	 */
	public void setValue(int type)
	{
		// Any number is accepted and applies JVM-wide to this constant.
		this.value = type;
	}

}
