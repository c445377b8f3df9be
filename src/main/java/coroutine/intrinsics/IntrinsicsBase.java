/*
 * Provides the Kotlin runtime's COROUTINE_SUSPENDED marker on top of what IntrinsicsJvm supplies.
 */
package coroutine.intrinsics;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

class IntrinsicsBase extends IntrinsicsJvm {

    public IntrinsicsBase() {
    }

    public static Object getCOROUTINE_SUSPENDED() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
