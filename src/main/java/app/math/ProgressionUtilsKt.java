/*
 * Finds the last value that an arithmetic progression from start with a given step reaches without
 * passing end, in int and long forms. The public methods move end back toward start by the modular
 * distance between the two. The positive-modulo helpers keep every remainder in [0, modulus), even
 * for negative operands.
 */
package app.math;

public final class ProgressionUtilsKt {
    /**
     * Both operands are reduced first, so their difference lies strictly between -modulus and
     * modulus and cannot overflow.
     */
    private static final int modularDifference(int first, int second, int modulus) {
        first = positiveModulo(first, modulus);
        second = positiveModulo(second, modulus);
        return positiveModulo(first - second, modulus);
    }

    private static final long modularDifference(long first, long second, long modulus) {
        first = positiveModulo(first, modulus);
        second = positiveModulo(second, modulus);
        return positiveModulo(first - second, modulus);
    }

    /**
     * Java's % keeps the dividend's sign, so -7 % 3 is -1, which is shifted here to 2.
     */
    private static final int positiveModulo(int value, int modulus) {
        value %= modulus;
        return value >= 0 ? value : value + modulus;
    }

    private static final long positiveModulo(long value, long modulus) {
        value %= modulus;
        return value >= 0L ? value : value + modulus;
    }

    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                // Start 1, end 11, step 3: (11 - 1) mod 3 is 1, so end becomes 10, the last of 1,
                // 4, 7, 10.
                end -= modularDifference(end, start, step);
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }

            if (start > end) {
                // Start 10, end 1, step -4: (10 - 1) mod 4 is 1, so end becomes 2, the last of 10,
                // 6, 2.
                end += modularDifference(start, end, -step);
            }
        }

        return end;
    }

    public static final long getProgressionLastElement(long start, long end, long step) {
        if (step > 0L) {
            if (start < end) {
                end -= modularDifference(end, start, step);
            }
        } else {
            if (step >= 0L) {
                throw new IllegalArgumentException("Step is zero.");
            }

            if (start > end) {
                end += modularDifference(start, end, -step);
            }
        }

        return end;
    }
}
