/*
 * Exposes PI and E as constants, plus sign and rounding helpers for int, long and double
 * arguments, each of which forwards straight to the MathJvm class it extends.
 */
package app.math2;

public final class MathFacade extends MathJvm {

    /**
     * The literals carry more digits than a double can hold; Java rounds each to the nearest
     * double value.
     */
    public static final double PI = 3.141592653589793238462643383279502884;

    public static final double E = 2.718281828459045235360287471352662498;

    public static int getSign(final int arg) {
        return MathJvm.getSign(arg);
    }

    public static int getSign(final long arg) {
        return MathJvm.getSign(arg);
    }

    public static long roundToLong(final double number) {
        return MathJvm.roundToLong(number);
    }

    public static int roundToInt(final double number) {
        return MathJvm.roundToInt(number);
    }
}
