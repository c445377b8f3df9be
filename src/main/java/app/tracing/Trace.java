package app.tracing;

/**
 * Named trace sections over android.os.Trace.
 */
class Trace {
    static void pushTrace(String name) {
        android.os.Trace.beginSection(name);
    }

    static void popTrace() {
        android.os.Trace.endSection();
    }
}
