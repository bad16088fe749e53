package itl.enabler.api.events.pump;

import itl.enabler.api.events.types.HoseEventType;

import java.util.EventObject;

/**
 * Reports a hose event for one hose. The setters are public, so any listener can alter the event
 * it receives.
 */
public class PumpHoseEventArgs extends EventObject {

    private HoseEventType eventType;
    private int hoseNumber;

    public HoseEventType getEventType() {
        return eventType;
    }

    public int getHoseNumber() {
        return hoseNumber;
    }

    public void setEventType(HoseEventType eventType) {
        this.eventType = eventType;
    }

    public void setHoseNumber(int hoseNumber) {
        this.hoseNumber = hoseNumber;
    }

    /**
     * Pump hose events
     * @param source Event source
     * @param eventType type of event being fired
     * @param hoseNumber hose number that the event is being fired for
     */
    public PumpHoseEventArgs(Object source, HoseEventType eventType, int hoseNumber) {
        // The constructor goes through the public setters, so overriding them in a subclass
        // changes how construction behaves.
        super(source);
        setEventType(eventType);
        setHoseNumber(hoseNumber);
    }
}
