package itl.enabler.api.events.types;

/**
 * Tank connection type
 *
 */
public enum TankConnectionType {

	/**
	 * Not connected to another tank
	 */
	NONE(0);

	private int value = 0;

	TankConnectionType(int type)
	{
		this.value = type;
	}

	/**
	 * getValue
	 * @return tank connection type
	 */
	public int getValue()
	{
		return this.value;
	}

	/**
	 * @param type a tank connection type int value
	 */
	public void setValue(int type)
	{
		this.value = type;
	}

}
