/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding. The key is derived from a passphrase by
 * PBKDF2WithHmacSHA1, using a hex salt, an iteration count and a key size in bits. The constructor
 * does all setup once: it derives the key and initialises one encrypt cipher and one decrypt
 * cipher with the same hex IV. encrypt goes from UTF-8 bytes to cipher to Base64, and decrypt
 * reverses those steps. Checked crypto exceptions are rethrown as IllegalStateException through
 * fail.
 */
package ctrip.android.view.slideviewlib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {

    private SecretKeyFactory factory;
    private SecretKey key;
    private KeySpec spec;

    /**
     * Both ciphers are reused on every call. Cipher objects are not thread-safe, so one AESEncrypt
     * must not be used from two threads at once.
     */
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    private final int iterationCount;
    private final int keySize;

    private String salt;
    private String iv;
    private String passphrase;

    /**
     * keySize is in bits, so 128 yields a 16-byte AES key. The iv must decode to 16 bytes, which
     * is 32 hex chars, for AES/CBC, and salt is also read as hex.
     */
    public AESEncrypt(int keySize, int iterationCount, String salt, String iv, String passphrase) {

        this.keySize = keySize;
        this.iterationCount = iterationCount;
        this.salt = salt;
        this.iv = iv;
        this.passphrase = passphrase;
        try {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            encryptCipher = Cipher.getInstance(ALGORITHM);
            decryptCipher = Cipher.getInstance(ALGORITHM);

            spec = new PBEKeySpec(passphrase.toCharArray(), hexStringToBytes(salt), iterationCount, keySize);
            // generateSecret returns a PBKDF2 key. Its encoded bytes are rewrapped with the
            // algorithm "AES" so that Cipher.init accepts them for this cipher.
            key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");

            encryptCipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(hexStringToBytes(iv)));
            decryptCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(hexStringToBytes(iv)));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeySpecException | InvalidAlgorithmParameterException | InvalidKeyException e) {
            // Setup failures such as an IV of the wrong length become an unchecked
            // IllegalStateException.
            throw fail(e);
        }
    }

    public static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static byte[] byte_iv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static String base64(byte[] bytes) {
        // Both base64 helpers use NO_WRAP, so the encrypted text never contains line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }

    private static byte charToByte(char c) {
        // Expects an uppercase hex digit. Any other char gives indexOf -1, which becomes the byte
        // -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private IllegalStateException fail(Exception e) {
        return new IllegalStateException(e);
    }

    /**
     * Pairs hex digits into bytes after upper-casing, so "0a1F" gives {0x0A, 0x1F}. An odd
     * trailing digit is ignored, and null or empty input returns null rather than an empty array.
     */
    public static byte[] hexStringToBytes(String src) {
        byte[] ret = null;
        if (src != null && !src.equals("")) {
            src = src.toUpperCase();
            int size = src.length() / 2;
            char[] tmp = src.toCharArray();
            byte[] ret2 = new byte[size];
            for (int i = 0; i < size; i++) {
                ret2[i] = (byte) (charToByte(tmp[i * 2]) << 4 | charToByte(tmp[i * 2 + 1]));
            }
            ret = ret2;
        }
        return ret;
    }

    /**
     * Reverses encrypt by Base64-decoding, decrypting and reading the bytes as UTF-8. A wrong key
     * or damaged input usually shows up as a BadPaddingException wrapped by fail.
     */
    public String decrypt(String base64) {
        try {
            byte[] decrypted = decryptCipher.doFinal(base64(base64));
            return new String(decrypted, "UTF-8");

        } catch (UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException e) {
            throw fail(e);
        }
    }

    /**
     * PKCS5 padding always adds 1 to 16 bytes. A 5-byte string therefore yields 16 encrypted
     * bytes, which become 24 Base64 chars.
     */
    public String encrypt(String val) {
        try {
            byte[] bytes = val.getBytes("UTF-8");
            byte[] encrypted = encryptCipher.doFinal(bytes);
            return base64(encrypted);

        } catch (UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException e) {
            throw fail(e);
        }
    }


}
