/*
 * Grade block reasons; lookupAsOrdinal accepts only 0 (NOT_BLOCKED) or 1 (MANUAL) and throws
 * otherwise.
 */
package itl.enabler.api.reasons;

public enum GradeBlockedReasons {
    NOT_BLOCKED,
    MANUAL;

    public static GradeBlockedReasons lookupAsOrdinal(int intVal) {
        GradeBlockedReasons all[] = GradeBlockedReasons.values();
        return all[intVal];
    }
}
