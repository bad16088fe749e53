/*
 * Hose event kinds; lookupAsOrdinal maps 0-5 to constants in declaration order, so reordering them
 * changes the decoding.
 */
package itl.enabler.api.events.types;

public enum HoseEventType {
    LIFTED,
    REPLACED,
    LEFT_OUT,
    BLOCK,
    DELIVERY_GRADE_TIMEOUT,
    HOSE_CHANGE;

    public static HoseEventType lookupAsOrdinal(int intVal) {
        HoseEventType all[] = values();
        return all[intVal];
    }


}
