package function;

import lambda.FunctionType;

/**
 * Single-method callback that takes three arguments in declared order and returns R.
 */
public interface Function3<P1, P2, P3, R> extends FunctionType<R> {
  R invoke(P1 p1, P2 p2, P3 p3);
}
