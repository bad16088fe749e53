/*
 * Event severities, each bound to an explicit code from 1 to 3 that getValue returns.
 */
package itl.enabler.api.events.types;

public enum EventLevel {
    INFORMATION(1),
    WARNING(2),
    ALARM(3);

    private int value;

    EventLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matches on the assigned code, not the position; any unknown code, such as 0 or 7, yields
     * INFORMATION.
     */
    public static EventLevel lookupAsOrdinal(int intVal) {
        switch(intVal) {
            case 1: return INFORMATION;
            case 2: return WARNING;
            case 3: return ALARM;
            default: return INFORMATION;
        }

    }
}
