/*
 * Function type with no parameters that returns R; it extends Kotlin's Function.
 */
package function;

import kotlin.Function;

public interface Function0<R> extends Function<R> {
  R invoke();
}
