/*
 * Completion reasons decoded by declaration position: 0 is NOT_COMPLETE, 3 is NORMAL, 8 is
 * OFFLINE; any other integer throws ArrayIndexOutOfBoundsException.
 */
package itl.enabler.api.reasons;

public enum CompletionReason {
    NOT_COMPLETE,
    CANCELLED,
    TIMEOUT,
    NORMAL,
    ZERO,
    STOPPED_BY_CLIENT,
    STOPPED_BY_LIMIT,
    STOPPED_BY_ERROR,
    OFFLINE;

    public static CompletionReason lookupAsOrdinal(int intVal) {
        CompletionReason all[] = CompletionReason.values();
        return all[intVal];
    }
}
