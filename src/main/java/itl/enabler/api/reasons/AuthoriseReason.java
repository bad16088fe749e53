/*
 * Authorisation reasons decoded by position: lookupAsOrdinal(0) gives NOT_AUTHORISED, (7) gives
 * EXTERNAL_TAG, and out-of-range values throw.
 */
package itl.enabler.api.reasons;

public enum AuthoriseReason {
    NOT_AUTHORISED,
    CLIENT,
    ATTENDANT,
    MONITOR,
    AUTO,
    FALLBACK,
    PUMP_SELF,
    EXTERNAL_TAG;

    public static AuthoriseReason lookupAsOrdinal(int intVal) {
        AuthoriseReason all[] = AuthoriseReason.values();
        return all[intVal];
    }
}
