package itl.enabler.api;

/**
 * Fields are package-private so the tank parser writes them directly; each defaults to 0 until an
 * AlarmConfiguration element sets it.
 */
public class TankAlarmConfigurationData {

    double highVolumeAlarm;
    double highVolumeWarning;
    double highWaterAlarm;
    double lowVolumeAlarm;
    double lowVolumeWarning;

    /**
     * High Volume Alarm
     */
    public double getHighVolumeAlarm() {
        return highVolumeAlarm;
    }

    /**
     * High Volume Warning
     */
    public double getHighVolumeWarning() {
        return highVolumeWarning;
    }

    /**
     * High Water Alarm
     */
    public double getHighWaterAlarm() {
        return highWaterAlarm;
    }

    /**
     * Low Volume Alarm
     */
    public double getLowVolumeAlarm() {
        return lowVolumeAlarm;
    }

    /**
     * Low Volume Warning
     */
    public double getLowVolumeWarning() {
        return lowVolumeWarning;
    }

}
