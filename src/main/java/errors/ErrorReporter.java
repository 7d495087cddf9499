/*
 * Writes an error category and its details to the Android error log.
 */
package errors;

import android.util.Log;

public class ErrorReporter {

    public static void report(ErrorCategory category, String details) {
        Log.e("ErrorReporter", category + " " + details);
    }
}
