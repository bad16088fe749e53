/*
 * Pump status event kinds; lookupAsOrdinal indexes values() directly, accepting 0-6 and throwing
 * ArrayIndexOutOfBoundsException otherwise.
 */
package itl.enabler.api.events.types;

public enum PumpStatusEventType {
    STATE,
    BLOCKED,
    PUMP_LIGHTS,
    PRICE_LEVEL1,
    PRICE_LEVEL2,
    CURRENT_MODE,
    FUEL_FLOW;

    public static PumpStatusEventType lookupAsOrdinal(int intVal) {
        PumpStatusEventType all[] = values();
        return all[intVal];
    }
}
