/*
 * One AES-256 key per install is created on first use, stored Base64 in the "crypto_key"
 * preferences and cached in a static field. encrypt returns a pair: first the random IV the cipher
 * chose, then the ciphertext with GCM's tag appended, both Base64. decrypt takes the ciphertext as
 * Base64 but the IV as raw bytes, so the pair's first part must be decoded before it is passed
 * back.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Pair;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM with one app key, generated on first use and kept Base64 in private preferences.
 */
public class CryptoHelper {
    static final String TRANSFORMATION = "AES/GCM/NoPadding";
    static SecretKey key;

    /**
     * Synchronized so that two concurrent first calls cannot each generate and store a different
     * key.
     */
    static synchronized SecretKey getKey() throws GeneralSecurityException {
        if (key == null) {
            SharedPreferences prefs = android.app.ActivityThread.currentApplication()
                    .getSharedPreferences("crypto_key", Context.MODE_PRIVATE);
            String stored = prefs.getString("key", null);
            if (stored == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                key = generator.generateKey();
                // commit writes synchronously, so the key is on disk before anything is encrypted
                // with it.
                prefs.edit().putString("key", Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            } else {
                key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            }
        }
        return key;
    }

    public Pair<String, String> encrypt(String plain) throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the provider generates a fresh random one on each call; GCM needs a
        // new IV for every message under the same key.
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return new Pair<>(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP),
                Base64.encodeToString(encrypted, Base64.NO_WRAP));
    }

    public String decrypt(String cipherBase64, byte[] iv) throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A tag length of 128 bits matches the default used when encrypting; a changed ciphertext
        // or a wrong IV makes doFinal throw AEADBadTagException.
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
        // DEFAULT decoding also accepts the NO_WRAP output of encrypt.
        return new String(cipher.doFinal(Base64.decode(cipherBase64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
