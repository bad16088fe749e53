/*
 * Hose block reasons as single-bit flags, with NOT_BLOCKED as zero. A map keyed by value is built
 * once at class load, and it backs both single-value lookup and parseReasons' splitting of a
 * combined field.
 */
package itl.enabler.api.reasons;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum HoseBlockedReasons {

    NOT_BLOCKED(0),
    GRADE_MANUAL(1),
    TANK_MANUAL(2),
    TANKER_DELIVERY(4),
    TANK_LOW_LEVEL(8),
    HOSE_MANUAL(16),
    PUMP_MANUAL(32),
    PUMP_STOP(64);

    private int value;

    HoseBlockedReasons(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static final Map<Integer, HoseBlockedReasons> lookup = new HashMap<Integer, HoseBlockedReasons>();
    static {
        for (HoseBlockedReasons s : EnumSet.allOf(HoseBlockedReasons.class))
            lookup.put(s.getValue(), s);
    }

    /**
     * Looks up by assigned value, so 8 gives TANK_LOW_LEVEL; a value that is not exactly one
     * declared flag, such as 3, returns null.
     */
    public static HoseBlockedReasons lookupAsOrdinal(int intVal) {
        return lookup.get(intVal);
    }

    // Splits a bit field into the reasons whose bits are set
    public static EnumSet<HoseBlockedReasons> parseReasons(int reasonField) {
        EnumSet<HoseBlockedReasons> reasons = EnumSet.noneOf(HoseBlockedReasons.class);
        if(reasonField == 0) {
            reasons.add(NOT_BLOCKED);
        }
        else {
            List<HoseBlockedReasons> list = new ArrayList<HoseBlockedReasons>();

            // For i = 1..7 this tests bits 1, 2, 4 up to 64, so a field of 9 yields GRADE_MANUAL
            // and TANK_LOW_LEVEL; each shift must match a declared value.
            for(int i=1; i<(values().length); i++) {
                int reason = 1<<(i-1);
                if((reasonField & reason) != 0)
                    list.add(lookupAsOrdinal(reason));
            }
            reasons.addAll(list);
        }
        return reasons;
    }
}
