package function;

import lambda.FunctionType;

/**
 * Single-method callback that takes no arguments and returns R.
 */
public interface Function0<R> extends FunctionType<R> {
  R invoke();
}
