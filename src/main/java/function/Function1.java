package function;

import lambda.FunctionType;

/**
 * Single-method callback that takes one argument and returns R.
 */
public interface Function1<P1, R> extends FunctionType<R> {
  R invoke(P1 p1);
}
