package app.math2;

import kotlin.math.MathKt;

/**
 * The JVM math functions of kotlin-stdlib that MathFacade hands on.
 */
class MathJvm {
    public static int getSign(int arg) {
        return MathKt.getSign(arg);
    }

    public static int getSign(long arg) {
        return MathKt.getSign(arg);
    }

    public static long roundToLong(double number) {
        return MathKt.roundToLong(number);
    }

    public static int roundToInt(double number) {
        return MathKt.roundToInt(number);
    }
}
