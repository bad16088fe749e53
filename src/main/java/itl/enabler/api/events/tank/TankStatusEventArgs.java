/*
 * Event data naming which TankStatusEventType changed for a source; the package-private setter
 * lets only this package's code replace it after construction.
 */
package itl.enabler.api.events.tank;

import itl.enabler.api.events.types.TankStatusEventType;

import java.util.EventObject;

public class TankStatusEventArgs extends EventObject {

    private TankStatusEventType eventType;

    public TankStatusEventArgs(Object source, TankStatusEventType eventType) {
        super(source);
        this.eventType = eventType;
    }

    public TankStatusEventType getEventType() {
        return eventType;
    }

    void setEventType(TankStatusEventType eventType) {
        this.eventType = eventType;
    }
}
