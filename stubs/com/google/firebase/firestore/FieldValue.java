// Stand-in for Cloud Firestore's FieldValue: array and counter changes applied to the stored value on write.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public final class FieldValue {
    private static final int UNION = 0;
    private static final int REMOVE = 1;
    private static final int INCREMENT = 2;

    private final int kind;
    private final List<Object> elements;
    private final long amount;

    private FieldValue(int kind, Object[] elements, long amount) {
        this.kind = kind;
        this.elements = new ArrayList<>();
        for (Object element : elements) {
            this.elements.add(Values.copy(element));
        }
        this.amount = amount;
    }

    /** Adds each element the stored array lacks; a missing or non-array field becomes these elements. */
    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(UNION, elements, 0);
    }

    /** Removes every occurrence of each element from the stored array. */
    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(REMOVE, elements, 0);
    }

    /** Adds to the stored number; a missing or non-number field becomes the amount. */
    public static FieldValue increment(long amount) {
        return new FieldValue(INCREMENT, new Object[0], amount);
    }

    Object applyTo(Object old) {
        if (kind == INCREMENT) {
            if (old instanceof Double) {
                return (Double) old + amount;
            }
            return old instanceof Long ? (Long) old + amount : amount;
        }
        List<Object> list = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
        if (kind == REMOVE) {
            list.removeAll(elements);
            return list;
        }
        for (Object element : elements) {
            if (!list.contains(element)) {
                list.add(element);
            }
        }
        return list;
    }
}
