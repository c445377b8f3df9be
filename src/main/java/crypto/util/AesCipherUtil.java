/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a Base64-encoded
 * key, in a layered text format. Encryption picks a random 16-byte IV, Base64-encodes the
 * ciphertext, appends "::" and the raw IV, then Base64-encodes the whole in the URL-safe alphabet
 * with trailing '=' stripped. Decryption undoes these steps in reverse order. encodeAES and
 * decodeAES do the cipher work, and resizeBytes forces the key to 32 bytes and the IV to 16 bytes
 * before use.
 */
package crypto.util;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;

import org.apache.commons.codec.binary.Base64;

import app.core.AppController;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtil {

    public static String api_decrypt_from_encrypt(String secretKeyBase64, String ciphertextWithDashDotAndNullPadding)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Logs the incoming data but never the key.
        AppController.Debug("PangCipherUtil - api_decrypt_from_encrypt(key) : <hidden>");
        AppController.Debug("PangCipherUtil - api_decrypt_from_encrypt(data) : " + ciphertextWithDashDotAndNullPadding);
        // Restores the stripped '=' padding: a 22-character input gives (4 - 22 % 4) % 4 = 2, so
        // two are appended, and a length already divisible by 4 gives 0.
        int iterationCount = (4 - ciphertextWithDashDotAndNullPadding.length() % 4) % 4;
        for (int i=0;i<iterationCount;i++) {
            ciphertextWithDashDotAndNullPadding += "=";
        }
        byte[] contents;
        // Maps the URL-safe characters back to the standard Base64 alphabet before decoding.
        contents = Base64.decodeBase64(ciphertextWithDashDotAndNullPadding.replace('-', '+').replace('_', '/').getBytes());

        // last 16 bytes hold the IV, preceded by the "::" separator
        byte[] iv = new byte[16];
        System.arraycopy(contents, contents.length - 16, iv, 0, 16);

        // Everything before the two separator bytes and the IV is the inner Base64 text of the
        // ciphertext; a 58-byte payload leaves 58 - 16 - 2 = 40 bytes.
        byte[] encdata = new byte[contents.length - 16 - 2];
        System.arraycopy(contents, 0, encdata, 0, contents.length - 16 - 2);

        byte[] secrectKey = Base64.decodeBase64(secretKeyBase64.getBytes("UTF-8"));

        // The inner layer is Base64 as well, so it is decoded once more to get the raw cipher
        // bytes.
        byte [] x = Base64.decodeBase64(encdata);
        byte[] dec = decodeAES(secrectKey, iv, x);

        String out = new String(dec, "UTF-8");
        return  out;
    }

    public static String api_encrypt_from_decrypt(String secretKeyBase64, String plaintext) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A new random IV on each call makes the same plaintext encrypt to different output each
        // time.
        byte[] iv = RandomUtils.nextBytes(16);

        byte[] key = Base64.decodeBase64(secretKeyBase64.getBytes("UTF-8"));
        byte[] enc = encodeAES(key, iv, plaintext.getBytes("UTF-8"));
        // Lays out Base64(ciphertext) + "::" + IV, which the decrypt side splits apart by position
        // from the end.
        byte[] full = ArrayUtil.addArray(ArrayUtil.addArray(Base64.encodeBase64(enc), "::".getBytes()), iv);
        // Switches to the URL-safe alphabet and drops trailing '=', which the decrypt side adds
        // back.
        String out = StringUtils.stripEnd(new String(Base64.encodeBase64(full)).replace('+', '-').replace('/', '_'), "=");
        return  out;
    }

    public static byte[] decodeAES(byte[] key, byte[] iv, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The IV is padded or cut to the 16-byte AES block size, and the key to 32 bytes, which
        // selects AES-256.
        IvParameterSpec ivSpec = new IvParameterSpec(resizeBytes(iv, 16));

        SecretKeySpec keySpecification = new SecretKeySpec(
                resizeBytes(key, 32), "AES");

        Cipher decipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        decipher.init(Cipher.DECRYPT_MODE, keySpecification, ivSpec);

        // A wrong key or altered data usually surfaces here as BadPaddingException.
        byte[] decrypted = decipher.doFinal(data);

        return decrypted;
    }

    public static String decrypt4Api(String key, String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return api_decrypt_from_encrypt(key,data);
    }

    public static byte[] encodeAES(byte[] key, byte[] iv, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec ivSpec = new IvParameterSpec(resizeBytes(iv, 16));

        SecretKeySpec keySpecification = new SecretKeySpec(
                resizeBytes(key, 32), "AES");

        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, keySpecification, ivSpec);

            byte[] encrypted = cipher.doFinal(data);

            return encrypted;
        }

    }

    public static String encrypt4Api(String key, String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return api_encrypt_from_decrypt(key,data);
    }

    /**
     * Returns src itself when it already has the requested length. Otherwise it returns a new
     * zero-filled array holding src's leading bytes: a 20-byte key resized to 32 keeps its 20
     * bytes and gains 12 zeros, and a 40-byte key loses its last 8.
     */
    public static byte[] resizeBytes(byte[] src, int size) {
        if (src.length == size) {
            return src;
        }

        byte[] temp = new byte[size];
        Arrays.fill(temp, (byte) 0x00);
        System.arraycopy(src, 0, temp, 0, src.length < size ? src.length : size);

        return temp;
    }

    public static byte[] stringToBytes(String key, int size) {
        // Uses the platform default charset, so non-ASCII keys can yield different bytes on
        // different systems.
        return resizeBytes(key.getBytes(), size);
    }
}
