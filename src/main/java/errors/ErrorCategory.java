/*
 * Category tag passed to ErrorReporter.report to group logged errors.
 */
package errors;

public enum ErrorCategory {
    ENCRYPTION_EXCEPTION
}
