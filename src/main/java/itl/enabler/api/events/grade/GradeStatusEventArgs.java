/*
 * Event data pairing a source with a GradeStatusEventType; the setter is public, so any holder of
 * the object can replace the type after it is built.
 */
package itl.enabler.api.events.grade;

import itl.enabler.api.events.types.GradeStatusEventType;

import java.util.EventObject;

public class GradeStatusEventArgs extends EventObject {

    private GradeStatusEventType eventType;

    public GradeStatusEventArgs(Object source, GradeStatusEventType eventType) {
        super(source);
        this.eventType = eventType;
    }

    public GradeStatusEventType getEventType() {
        return eventType;
    }

    public void setEventType(GradeStatusEventType eventType) {
        this.eventType = eventType;
    }
}
