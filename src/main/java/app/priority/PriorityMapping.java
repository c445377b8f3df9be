package app.priority;

import android.util.SparseArray;

import java.util.HashMap;

import com.google.android.datatransport.Priority;

/**
 * Maps Priority values to and from integers.
 */
public final class PriorityMapping {
    
    /**
     * Reverse index of priorityToValue, filled once in the static block below.
     */
    private static SparseArray<Priority> priorityByValue = new SparseArray<>();

    private static HashMap<Priority, Integer> priorityToValue = new HashMap<>();

    static {
        // Each value must stay unique; a repeated int would leave only one of its priorities
        // reachable through valueOf.
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);
        
        // SparseArray.append falls back to an ordinary insert for out-of-order keys, so HashMap
        // iteration order does not matter.
        for (Priority p : priorityToValue.keySet()) {
            priorityByValue.append(priorityToValue.get(p), p);
        }
    }

    /**
     * Get an integer representation of a Priority.
     *
     * @param priority The Priority to convert.
     * @return int value of the priority.
     * @throws IllegalStateException if the Priority does not have a mapping to an int.
     */
    public static int toInt(Priority priority) {
        // Null for a null priority or one never put above, which turns into the exception.
        Integer result = priorityToValue.get(priority);
        if (result == null) {
            throw new IllegalStateException(
                    "PriorityMapping is missing known Priority value " + priority);
        }

        return result;
    }

    /**
     * Get a Priority representation of an int.
     *
     * @param priorityInt The int to convert.
     * @return Priority value of the int.
     * @throws IllegalArgumentException if the int does not have a mapping to a Priority.
     */
    public static Priority valueOf(int priorityInt) {
        // For example, 2 gives HIGHEST, while 3 or -1 are absent and throw.
        Priority result = priorityByValue.get(priorityInt);
        if (result == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + priorityInt);
        } else {
            return result;
        }
    }
}
