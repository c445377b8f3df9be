/*
 * Forwards to kotlin-stdlib's coroutine intrinsics, adapting this project's Function1 and
 * Function2 through method references to invoke. createCoroutineUnintercepted returns a coroutine
 * that has not started yet. intercepted wraps a continuation in its context's interceptor.
 */
package coroutine.intrinsics;

import function.Function1;
import function.Function2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The JVM coroutine intrinsics of kotlin-stdlib, taking this project's function types.
 */
class IntrinsicsJvm {
    public static Continuation createCoroutineUnintercepted(Function1 function1, Continuation continuation) {
        // The cast fixes the Kotlin lambda type the method reference must fit.
        return IntrinsicsKt.createCoroutineUnintercepted((kotlin.jvm.functions.Function1<Continuation, Object>) function1::invoke, continuation);
    }

    public static Continuation createCoroutineUnintercepted(Function2 function2, Object obj, Continuation continuation) {
        return IntrinsicsKt.createCoroutineUnintercepted((kotlin.jvm.functions.Function2<Object, Continuation, Object>) function2::invoke, obj, continuation);
    }

    public static Continuation intercepted(Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
