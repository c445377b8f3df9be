/*
 * Holds a no-op constructor and two empty static methods that do nothing.
 */
package app.math2;

class MathAnnotationsKt {
    public MathAnnotationsKt() {
    }

    public static void getE$annotations() {
    }

    public static void getPI$annotations() {
    }
}
