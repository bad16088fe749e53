package itl.enabler.api.types;

/**
 * enum to define alarm event types
 *
 */
public enum GaugeAlarmType {
	
	/**
	 * general leak alarm.
	 */
	LEAK_ALARM(1),
	/**
	 * high water/integrity alarm
	 */
	HIGH_WATER_ALARM(2),
	/**
	 * product overfill alarm
	 */
	OVERFILL_ALARM(3),
	/**
	 * low product level alarm
	 */
	LOW_LIMIT_ALARM(4),
	/**
	 * potential theft alarm
	 */
	THEFT_ALARM(5),
	/**
	 * high product level alarm
	 */
	HIGH_LIMIT_ALARM(6),
	/**
	 * invalid height alarm
	 */
	INVALID_HEIGHT_ALARM(7),
	/**
	 * probe out alarm
	 */
	PROBE_OUT_ALARM(8),
	/**
	 * high water warning
	 */
	HIGH_WATER_WARNING(9),
	/**
	 * low product level warning
	 */
	LOW_LIMIT_WARNING(10),
	/**
	 * Maximum Level
	 */
	MAXIMUM_LEVEL_ALARM(11);
	
	/**
	 * The default of 1 is always replaced in the constructor.
	 */
	private int value = 1;
	
	/**
	 * GaugeAlarmType
	 * @param alarmType alarm type enum value
	 */
	GaugeAlarmType(int alarmType)
	{
		this.value = alarmType;
	}
	
	/**
	 * @return alarm type int	
	 */
	public int getValue()
	{
		return this.value;
	}
	
	/**
	 * @param alarmType alarm type enum value as an int
	 */
	void setValue(int alarmType)
	{
		// Out-of-range numbers fall back to 1, so invalid input silently becomes LEAK_ALARM's
		// number and the change applies to the shared constant everywhere.
		if(alarmType < 1 || alarmType > 11)
			alarmType = 1;
		
		this.value = alarmType;
	}

}
