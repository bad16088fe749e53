/*
 * Tank block reasons as bit flags 1, 2 and 4, with NOT_BLOCKED as zero. A map keyed by value is
 * filled once at class load and supports both single-value lookup and splitting a combined field.
 */
package itl.enabler.api.reasons;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum TankBlockedReasons {

    NOT_BLOCKED(0),
    MANUAL(1),
    LOW_LEVEL(2),
    TANKER_DELIVERY(4);

    private int value;

    TankBlockedReasons(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static final Map<Integer, TankBlockedReasons> lookup = new HashMap<Integer, TankBlockedReasons>();
    static {
        for (TankBlockedReasons s : EnumSet.allOf(TankBlockedReasons.class))
            lookup.put(s.getValue(), s);
    }

    /**
     * Keys on the assigned value: 2 gives LOW_LEVEL, while 3 or any undeclared value gives null.
     */
    public static TankBlockedReasons lookupAsOrdinal(int intVal) {
        return lookup.get(intVal);
    }

    // Splits a bit field into the reasons whose bits are set
    public static EnumSet<TankBlockedReasons> parseReasons(int reasonField) {
        EnumSet<TankBlockedReasons> reasons = EnumSet.noneOf(TankBlockedReasons.class);
        if(reasonField == 0) {
            reasons.add(NOT_BLOCKED);
        }
        else {
            List<TankBlockedReasons> list = new ArrayList<TankBlockedReasons>();

            // For i = 1..3 this tests bits 1, 2 and 4, so a field of 6 yields LOW_LEVEL and
            // TANKER_DELIVERY.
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
