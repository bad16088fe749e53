/*
 * Attendant status event kinds; BLOCKING is the only constant.
 */
package itl.enabler.api.events.types;

public enum AttendantStatusEventType {
    BLOCKING
}
