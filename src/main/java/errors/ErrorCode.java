/*
 * Codes naming a failure to read or to write encrypted data.
 */
package errors;

public enum ErrorCode {
    FAILED_EXTRACT_ENCRYPTED_DATA,
    FAILED_STORE_ENCRYPTED_DATA
}
