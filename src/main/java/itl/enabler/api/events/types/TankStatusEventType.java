/*
 * Tank status event kinds, with no integer decoding of their own.
 */
package itl.enabler.api.events.types;

public enum TankStatusEventType {
    BLOCKED,
    AUTO_BLOCKING;
}
