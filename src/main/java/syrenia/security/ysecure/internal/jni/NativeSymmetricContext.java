/*
 * Seals and opens data with AES-CBC in two formats. The signed format is the iv, then PKCS5-padded
 * cipher text, then a 20-byte HmacSHA1 tag over both. The yut format is three url64 parts joined
 * by dots: a zero iv, zero-filled cipher text and an optional tag keyed by a separate string. Both
 * formats reach the cipher through crypt, whose key check makes every sealing and opening method
 * fail once delete has wiped the keys.
 */
package syrenia.security.ysecure.internal.jni;

import static syrenia.security.ysecure.internal.jni.NativeYCR.bytes;
import static syrenia.security.ysecure.internal.jni.NativeYCR.decode;
import static syrenia.security.ysecure.internal.jni.NativeYCR.hmac;
import static syrenia.security.ysecure.internal.jni.NativeYCR.string;
import static syrenia.security.ysecure.internal.jni.NativeYCR.url64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import syrenia.security.ysecure.SymmetricContext;
import syrenia.security.ysecure.YCRException;

/**
 * AES-128 (the first 16 bytes of SHA-256 of the secret) with HmacSHA1
 * signatures keyed by the secret.
 */
public class NativeSymmetricContext implements SymmetricContext {
    private static final int BLOCK = 16;
    private static final int TAG = 20;
    private static final String SIGNED = "AES/CBC/PKCS5Padding";
    private static final String YUT = "AES/CBC/NoPadding";

    private byte[] aesKey;
    private byte[] macKey;

    NativeSymmetricContext(String secret) throws YCRException {
        macKey = bytes(secret);
        try {
            aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest(macKey), BLOCK);
        } catch (GeneralSecurityException ex) {
            throw new YCRException(ex);
        }
    }

    public String encryptSign64(String data, String iv) throws YCRException {
        return url64(encryptSign64Bytes(bytes(data), bytes(iv)));
    }

    public byte[] encryptSign64Bytes(byte[] data, byte[] iv)
            throws YCRException {
        // A caller's iv is cut or zero-padded to 16 bytes, so 'my iv' becomes those five bytes
        // plus eleven zeros. With null a fresh random block is drawn, and two sealings of the same
        // text differ.
        byte[] vector = iv == null ? NativeYCR.random(BLOCK)
            : Arrays.copyOf(iv, BLOCK);
        // crypt runs before hmac, so a deleted context fails in checkKey rather than reaching the
        // MAC with a null key. Worked size: 4 plain bytes pad to one block, giving 16 + 16 + 20 =
        // 52 bytes, which url64 writes as 70 characters.
        byte[] body = concat(vector,
            crypt(Cipher.ENCRYPT_MODE, SIGNED, vector, data));
        return concat(body, hmac("HmacSHA1", macKey, body));
    }

    public String decryptSign64(String data, String iv) throws YCRException {
        return string(decryptSign64Bytes(
            decode(Base64.getUrlDecoder(), data), bytes(iv)));
    }

    public byte[] decryptSign64Bytes(byte[] data, byte[] iv)
            throws YCRException {
        checkKey();
        // iv, at least one block of cipher text, and the tag
        if (data.length < 2 * BLOCK + TAG) {
            throw new YCRException("Message too short");
        }
        byte[] body = Arrays.copyOf(data, data.length - TAG);
        byte[] tag = Arrays.copyOfRange(data, body.length, data.length);
        // The tag covers iv and cipher text together and is checked before anything is decrypted,
        // so a change in either range fails here.
        if (!MessageDigest.isEqual(hmac("HmacSHA1", macKey, body), tag)) {
            throw new YCRException("MAC validation failed");
        }
        // A null iv takes the stored first block of the message. A caller's iv replaces it after
        // the same 16-byte cut or padding, so it must match the one given when sealing.
        byte[] vector = Arrays.copyOf(iv == null ? body : iv, BLOCK);
        return crypt(Cipher.DECRYPT_MODE, SIGNED, vector,
            Arrays.copyOfRange(body, BLOCK, body.length));
    }

    public String yutEncode(String stuff, String skey) throws YCRException {
        byte[] data = bytes(stuff);
        byte[] iv = new byte[BLOCK];
        // Plain text is zero-filled up to whole blocks, as NoPadding requires: the 12 bytes of
        // 'session data' become (12 + 15) / 16 * 16 = 16. yutDecode cuts at the first NUL, so text
        // that itself holds a NUL comes back shortened.
        byte[] cipherText = crypt(Cipher.ENCRYPT_MODE, YUT, iv,
            Arrays.copyOf(data, (data.length + BLOCK - 1) / BLOCK * BLOCK));
        // Without skey the tag is 20 zero bytes; with it, HmacSHA1 covers the cipher text only,
        // not the iv part.
        byte[] tag = skey == null ? new byte[TAG]
            : hmac("HmacSHA1", bytes(skey), cipherText);
        return url64(iv) + "." + url64(cipherText) + "." + url64(tag);
    }

    public String yutDecode(String encrypted_msg, String skey,
            int stringTruncationLength) throws YCRException {
        String[] parts = encrypted_msg.split("\\.", -1);
        if (parts.length != 3) {
            throw new YCRException("Not a 3-part message");
        }
        Base64.Decoder decoder = Base64.getUrlDecoder();
        byte[] cipherText = decode(decoder, parts[1]);
        // With a null skey the tag part is neither decoded nor checked.
        if (skey != null && !MessageDigest.isEqual(
                hmac("HmacSHA1", bytes(skey), cipherText),
                decode(decoder, parts[2]))) {
            throw new YCRException("MAC validation failed");
        }
        // the iv is all zeros, as yutEncode writes it: the sent one is unsigned
        String plain = string(crypt(Cipher.DECRYPT_MODE, YUT,
            new byte[BLOCK], cipherText));
        int end = plain.indexOf('\0');
        if (end >= 0) {
            plain = plain.substring(0, end);
        }
        // The limit counts characters after the NUL cut, so 4 turns 'session data' into 'sess'.
        return plain.length() > stringTruncationLength
            ? plain.substring(0, stringTruncationLength) : plain;
    }

    /**
     * The deprecated methods map onto the current ones with a null iv or skey and no truncation.
     */
    @Deprecated
    public String decrypt64(String data) throws YCRException {
        return yutDecode(data, null, Integer.MAX_VALUE);
    }

    @Deprecated
    public String encrypt64(String data) throws YCRException {
        return yutEncode(data, null);
    }

    @Deprecated
    public String decryptMac64(String data) throws YCRException {
        return decryptSign64(data, null);
    }

    @Deprecated
    public String encryptMac64(String data) throws YCRException {
        return encryptSign64(data, null);
    }

    public void delete() {
        // The guard makes a second delete a no-op; both arrays are zero-filled before being
        // dropped.
        if (aesKey != null) {
            Arrays.fill(aesKey, (byte) 0);
            Arrays.fill(macKey, (byte) 0);
            aesKey = null;
            macKey = null;
        }
    }

    public void close() {
        delete();
    }

    private void checkKey() throws YCRException {
        if (aesKey == null) {
            throw new YCRException("Context deleted");
        }
    }

    private byte[] crypt(int mode, String transformation, byte[] iv,
            byte[] data) throws YCRException {
        checkKey();
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(aesKey, "AES"),
                new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException ex) {
            throw new YCRException(ex);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}

