/*
 * Stores one encrypted string in private shared preferences under a single key. saveEncrypted
 * encrypts the text with CryptoHelper and writes the two parts of the result as a two-element JSON
 * array. readEncrypted parses that array, Base64-decodes element 0 as the IV and decrypts element
 * 1. Both methods report every exception to ErrorReporter and never throw: a failed read gives an
 * empty string and a failed save leaves the previous value in place.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import errors.ErrorCategory;
import errors.ErrorCode;
import errors.ErrorReporter;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import util.ErrorUtils;
import crypto.CryptoHelper;

import org.json.JSONArray;
import org.json.JSONException;

public final class EncryptedStorage {

    public final SharedPreferences prefs;
    public final CryptoHelper cipher;


    public EncryptedStorage(Context context) {
        prefs = context.getSharedPreferences("odt_storage", Context.MODE_PRIVATE);
        cipher = new CryptoHelper();
    }

    public final String readEncrypted() {
        String stored = prefs.getString("odt", null);
        // A missing or empty value gives the same empty string as a failed read, so callers cannot
        // tell the two apart.
        if (TextUtils.isEmpty(stored)) {
            return "";
        }

        try {
            JSONArray json = new JSONArray(stored);
            String ivBase64 = json.getString(0);
            String cipherBase64 = json.getString(1);

            // The IV must be element 0, so the save side has to keep the Pair's first part in that
            // position.
            byte[] iv = Base64.decode(ivBase64, Base64.DEFAULT);
            return cipher.decrypt(cipherBase64, iv);
        } catch (IOException | JSONException | InvalidAlgorithmParameterException
                 | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            ErrorReporter.report(ErrorCategory.ENCRYPTION_EXCEPTION,
                    ErrorUtils.wrap(e, ErrorCode.FAILED_EXTRACT_ENCRYPTED_DATA));
        } catch (Exception e) {
            ErrorReporter.report(ErrorCategory.ENCRYPTION_EXCEPTION,
                    ErrorUtils.wrap(e, ErrorCode.FAILED_EXTRACT_ENCRYPTED_DATA));
        }
        return "";
    }

    public final void saveEncrypted(String plainText) {
        try {
            Pair<String, String> encrypted = cipher.encrypt(plainText);

            JSONArray data = new JSONArray();
            data.put(encrypted.first).put(encrypted.second);

            // apply() writes in the background and overwrites any earlier value; the key holds
            // only one entry.
            prefs.edit()
                    .putString("odt", data.toString())
                    .apply();
        } catch (IOException | InvalidAlgorithmParameterException
                 | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            ErrorReporter.report(ErrorCategory.ENCRYPTION_EXCEPTION,
                    ErrorUtils.wrap(e, ErrorCode.FAILED_STORE_ENCRYPTED_DATA));
        } catch (Exception e) {
            ErrorReporter.report(ErrorCategory.ENCRYPTION_EXCEPTION,
                    ErrorUtils.wrap(e, ErrorCode.FAILED_STORE_ENCRYPTED_DATA));
        }
    }
}
