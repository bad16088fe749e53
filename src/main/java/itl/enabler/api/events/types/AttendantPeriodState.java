/*
 * Attendant period states, whose declaration order is their numeric code.
 */
package itl.enabler.api.events.types;

/*
    periodState: 0: None 1: Open 2: Closed 3: Reconciled
 */
public enum AttendantPeriodState {
    NONE,
    OPEN,
    CLOSED,
    RECONCILED;

    /**
     * Indexes values() directly: reordering the constants changes the mapping, and codes outside
     * 0-3 throw ArrayIndexOutOfBoundsException.
     */
    public static AttendantPeriodState lookupAsOrdinal(int intVal) {
        AttendantPeriodState all[] = values();
        return all[intVal];
    }
}
