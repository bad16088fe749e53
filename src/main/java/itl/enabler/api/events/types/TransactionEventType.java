/*
 * Transaction event kinds; lookupAsOrdinal treats the integer as a position, so 0 is RESERVED, 10
 * is CLIENT_ACTIVITY_CHANGED, and anything beyond throws.
 */
package itl.enabler.api.events.types;

public enum TransactionEventType {
    RESERVED,
    AUTHORISED,
    FUELLING,
    COMPLETED,
    LOCKED,
    UNLOCKED,
    STACKED,
    CLEARED,
    NOT_TAKEN,
    REINSTATED,
    CLIENT_ACTIVITY_CHANGED;

    public static TransactionEventType lookupAsOrdinal(int intVal) {
        TransactionEventType all[] = values();
        return all[intVal];
    }
}
