/*
 * Pump block reasons as bit flags 1, 2 and 4, with NOT_BLOCKED as zero. A map filled at class load
 * from each constant's private value turns numbers into constants for lookupAsOrdinal and
 * parseReasons.
 */
package itl.enabler.api.reasons;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum PumpBlockedReasons {
    NOT_BLOCKED(0),
    MANUAL(1),
    ALL_HOSES_BLOCKED(2),
    STOPPED(4);

    private int value;

    PumpBlockedReasons(int value) {
        this.value = value;
    }

    private int getValue() {
        return value;
    }

    private static final Map<Integer, PumpBlockedReasons> lookup = new HashMap<Integer, PumpBlockedReasons>();
    static {
        for (PumpBlockedReasons s : EnumSet.allOf(PumpBlockedReasons.class))
            lookup.put(s.getValue(), s);
    }

    public static PumpBlockedReasons lookupAsOrdinal(int intVal) {
        return lookup.get(intVal);
    }

    // Splits a bit field into the reasons whose bits are set
    public static EnumSet<PumpBlockedReasons> parseReasons(int reasonField) {
        EnumSet<PumpBlockedReasons> reasons = EnumSet.noneOf(PumpBlockedReasons.class);
        // A zero field yields the set containing only NOT_BLOCKED.
        if(reasonField == 0) {
            reasons.add(NOT_BLOCKED);
        }
        else {
            List<PumpBlockedReasons> list = new ArrayList<PumpBlockedReasons>();

            // With four constants, i runs 1..3 and tests bits 1, 2 and 4; a field of 5 yields
            // MANUAL and STOPPED, and higher bits are not examined.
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
