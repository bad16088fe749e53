/*
 * Forecourt status event kinds; lookupAsOrdinal decodes 0 or 1 by declaration position and throws
 * for any other value.
 */
package itl.enabler.api.events.types;

public enum ForecourtStatusEventType {
    PUMP_LIGHTS,
    CURRENT_MODE_ID;

    public static ForecourtStatusEventType lookupAsOrdinal(int intVal) {
        ForecourtStatusEventType all[] = values();
        return all[intVal];
    }
}
