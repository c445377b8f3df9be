/*
 * Computes shared double-precision constants once, in a static initializer: the natural log of 2,
 * the spacing of doubles at 1, a square-root and fourth-root threshold derived from it, and the
 * reciprocals of both thresholds.
 */
package app.math2;

final class MathConstants {
    public static final MathConstants INSTANCE = new MathConstants();

    public static final double LN2;

    public static final double epsilon;

    public static final double taylor_2_bound;

    public static final double taylor_n_bound;

    public static final double upper_taylor_2_bound;

    public static final double upper_taylor_n_bound;

    private MathConstants() {

    }

    static {
        LN2 = Math.log(2);
        epsilon = Math.ulp(1d);

        // ulp(1d) is 2^-52, so taylor_2_bound is 2^-26 (about 1.49e-8) and taylor_n_bound is 2^-13
        // (about 1.22e-4); the upper bounds are 2^26 and 2^13.
        taylor_2_bound = Math.sqrt(epsilon);
        taylor_n_bound = Math.sqrt(taylor_2_bound);

        double one = 1;
        upper_taylor_2_bound = one / taylor_2_bound;
        upper_taylor_n_bound = one / taylor_n_bound;
    }
}
