/*
 * Builds one text line from an error code and an exception's class name and message.
 */
package util;

import errors.ErrorCode;

public class ErrorUtils {

    public static String wrap(Exception e, ErrorCode code) {
        // A null message appears as the word null.
        return code + ": " + e.getClass().getName() + ": " + e.getMessage();
    }
}
