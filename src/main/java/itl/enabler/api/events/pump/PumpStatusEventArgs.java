/*
 * Event data naming which PumpStatusEventType changed; the constructor stores it through the
 * public setter, so a later setEventType call replaces what listeners read.
 */
package itl.enabler.api.events.pump;

import itl.enabler.api.events.types.PumpStatusEventType;

import java.util.EventObject;

public class PumpStatusEventArgs extends EventObject {

    private PumpStatusEventType eventType;

    public PumpStatusEventType getEventType() {
        return eventType;
    }
    public void setEventType(PumpStatusEventType eventType) {
        this.eventType = eventType;
    }

    public PumpStatusEventArgs(Object source, PumpStatusEventType eventType) {
        super(source);
        setEventType(eventType);
    }
}
