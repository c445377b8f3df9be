/*
 * Function type with one parameter, P1, returning R; it extends Kotlin's Function.
 */
package function;

import kotlin.Function;

public interface Function1<P1, R> extends Function<R> {
  R invoke(P1 p1);
}
