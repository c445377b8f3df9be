/*
 * Exposes coroutine intrinsics as static methods that forward to IntrinsicsJvm to create and
 * intercept continuations, and to IntrinsicsBase for the suspension marker.
 */
package coroutine.intrinsics;

import kotlin.coroutines.Continuation;
import function.Function1;
import function.Function2;

public final class CoroutineIntrinsicsKt extends IntrinsicsBase {
    public static Continuation createCoroutineUnintercepted(Function1 function1, Continuation continuation) {
        return IntrinsicsJvm.createCoroutineUnintercepted(function1, continuation);
    }

    public static Continuation createCoroutineUnintercepted(Function2 function2, Object obj, Continuation continuation) {
        return IntrinsicsJvm.createCoroutineUnintercepted(function2, obj, continuation);
    }

    public static Continuation intercepted(Continuation continuation) {
        return IntrinsicsJvm.intercepted(continuation);
    }

    /**
     * This is the shared marker a suspending function returns in place of a result when it
     * suspends.
     */
    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsBase.getCOROUTINE_SUSPENDED();
    }
}
