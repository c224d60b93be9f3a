package crypto.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts obfuscated strings with an AES key built from encodedChars and a zero IV.
 */
public class AesDecryptor {

    private static final int[] encodedChars = {

    };

    public static String decrypt(byte[] encrypted) {
        try {
            byte[] key = toBytes(encodedChars);
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[cipher.getBlockSize()];
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Only the largest multiple of 16 chars is used as key material.
    private static byte[] toBytes(int[] chars) {
        int length = chars.length / 16 * 16;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append((char) chars[i]);
        }
        return builder.toString().getBytes();
    }
}
