package itl.enabler.api.events.types;

/*
    Grade value changes are represented by the GradePriceChangeEventArgs
 */
public enum GradeStatusEventType {
    /**
     * BLOCKED is the only grade status event kind.
     */
    BLOCKED
}
