/*
 * Transaction error flags 1, 2, 4 and 8, with NO_ERRORS as zero. A map keyed by value is built at
 * class load and serves lookupAsOrdinal and parseReasons, which turns a combined error field into
 * an EnumSet.
 */
package itl.enabler.api.reasons;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum TransactionErrors {

    NO_ERRORS(0),
    NOZZLE_LEFT_OUT(1),
    DELIVERY_GRADE_TIMEOUT(2),
    TRANSACTION_AGE_TIMEOUT(4),
    DELIVERY_OVERRUN(8);

    private int value;

    TransactionErrors(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static final Map<Integer, TransactionErrors> lookup = new HashMap<Integer, TransactionErrors>();
    static {
        for (TransactionErrors s : EnumSet.allOf(TransactionErrors.class))
            lookup.put(s.getValue(), s);
    }

    public static TransactionErrors lookupAsOrdinal(int intVal) {
        return lookup.get(intVal);
    }

    // Splits a bit field into the errors whose bits are set
    public static EnumSet<TransactionErrors> parseReasons(int reasonField) {
        EnumSet<TransactionErrors> reasons = EnumSet.noneOf(TransactionErrors.class);
        // A zero field comes back as the set containing NO_ERRORS rather than an empty set.
        if(reasonField == 0) {
            reasons.add(NO_ERRORS);
        }
        else {
            List<TransactionErrors> list = new ArrayList<TransactionErrors>();

            // For i = 1..4 this checks bits 1, 2, 4 and 8, so 3 yields NOZZLE_LEFT_OUT and
            // DELIVERY_GRADE_TIMEOUT; a new flag must take the next power of two to be found.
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
