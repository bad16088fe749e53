/*
 * Event data carrying a tank alarm's numeric type and a boolean status, set in the constructor and
 * changeable afterwards only by code in this package.
 */
package itl.enabler.api.events.tank;

import java.util.EventObject;

public class TankAlarmEventArgs extends EventObject {

    private int alarmType;
    private boolean status;

    /**
     * EventObject throws IllegalArgumentException when source is null, so a source must be
     * supplied.
     */
    public TankAlarmEventArgs(Object source, int alarmType, boolean status) {
        super(source);
        this.alarmType = alarmType;
        this.status = status;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public boolean isStatus() {
        return status;
    }

    void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    void setStatus(boolean status) {
        this.status = status;
    }
}
