/*
 * Encrypts and decrypts text with a symmetric cipher whose key, IV, key algorithm name and
 * transformation name all come at runtime from AesDecryptor.decrypt instead of plain literals.
 * decrypt takes Base64 text, runs the cipher in decrypt mode and returns a String. encrypt does
 * the reverse and returns Base64. Any exception inside either method is printed and turns into a
 * null result.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import crypto.aes.AesDecryptor;

/*
 * Symmetric string cipher; keys, IVs, algorithm and transformation names
 * are themselves stored as encrypted strings.
 */
public class StringCipher {

    /**
     * Resolved once when the class initializes; decrypt and encrypt each use their own key and IV
     * pair, so the two directions never share material.
     */
    private static final String decryptKey = AesDecryptor.decrypt(new byte[]{});
    private static final String decryptIv = AesDecryptor.decrypt(new byte[]{});
    private static final String encryptKey = AesDecryptor.decrypt(new byte[]{});
    private static final String encryptIv = AesDecryptor.decrypt(new byte[]{});

    public static String decrypt(String input) {
        try {
            // Key and IV are the UTF-8 bytes of the resolved strings, so their byte lengths must
            // suit the cipher, or init throws and the method returns null.
            IvParameterSpec iv = new IvParameterSpec(decryptIv.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(decryptKey.getBytes(StandardCharsets.UTF_8), AesDecryptor.decrypt(new byte[]{}));
            Cipher cipher = Cipher.getInstance(AesDecryptor.decrypt(new byte[]{}));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Input must be Base64 such as encrypt produces; the plaintext bytes become a String
            // in the platform default charset, not UTF-8.
            byte[] bytes = cipher.doFinal(Base64.decode(input, Base64.DEFAULT));
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(String input) {
        try {
            IvParameterSpec iv = new IvParameterSpec(encryptIv.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8), AesDecryptor.decrypt(new byte[]{}));
            Cipher cipher = Cipher.getInstance(AesDecryptor.decrypt(new byte[]{}));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // Encodes with the platform default charset; a null input throws inside the try and
            // yields null; Base64.DEFAULT inserts line breaks into the output.
            byte[] encrypted = cipher.doFinal(input.getBytes());
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
