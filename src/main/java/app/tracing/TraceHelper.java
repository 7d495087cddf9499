/*
 * Static wrappers over Android Trace; each beginTrace needs a matching endTrace.
 */
package app.tracing;

import android.os.Trace;

public abstract class TraceHelper {

    public static void endTrace() {
        Trace.endSection();
    }

    public static void beginTrace(String name) {
        Trace.beginSection(name);
    }
}
