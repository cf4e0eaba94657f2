package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts diary text and the PIN with the app's key. The same text always gives the same result,
 * so two encryptions can be compared.
 */
public final class CryptoUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final SecretKeySpec KEY =
            new SecretKeySpec("DiaryQ-text-key!".getBytes(StandardCharsets.UTF_8), "AES");

    private CryptoUtil() {
    }

    /**
     * Empty text still gives a non-empty result (one padding block).
     */
    public static String encrypt(String text) {
        byte[] bytes = run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Null gives null, as for a field Firestore did not store.
     */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        byte[] bytes = run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, KEY);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
