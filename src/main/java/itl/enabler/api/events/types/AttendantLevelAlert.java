package itl.enabler.api.events.types;

/*
    levelAlert,
    Values:  0 No alert.
            1 safe drop warning level was reached.
            2 safe drop alarm level was reached.
*/
public enum AttendantLevelAlert {
    NO_ALERT,
    SAFEDROP_WARNING,
    SAFEDROP_ALARM;

    /**
     * Maps 0, 1 and 2 by ordinal. Any other value throws ArrayIndexOutOfBoundsException.
     */
    public static AttendantLevelAlert lookupAsOrdinal(int intVal) {
        AttendantLevelAlert all[] = values();
        return all[intVal];
    }
}
