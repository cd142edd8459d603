/*
 * Implements YCR on JDK providers. Key secrets come from a NativeYkkClient built afresh on each
 * lookup, and the named-key methods feed those secrets into symmetric contexts, RSA contexts or
 * keyed HMACs. The static helpers are shared with the context classes in this package. They turn
 * strings into bytes one character per byte, write url64 as unpadded URL-safe base64, and let
 * decode and hmac report base64 and JDK security errors as YCRException.
 */
package syrenia.security.ysecure.internal.jni;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import syrenia.security.ysecure.KeyDBException;
import syrenia.security.ysecure.PublicContext;
import syrenia.security.ysecure.SymmetricContext;
import syrenia.security.ysecure.YCR;
import syrenia.security.ysecure.YCRException;
import syrenia.security.ysecure.ykeykey.YKeyKeyException;
import syrenia.security.ysecure.ykeykey.YkkClient;

/**
 * The YCR implementation named by {@link YCR#NATIVE_YCR}, on the JDK's own
 * providers.  Keys come from the key file named by the system property
 * {@code YKEYKEY_DB}.
 */
public class NativeYCR extends YCR {
    /**
     * One shared SecureRandom serves every call to random, both for encryptSign64Bytes ivs and for
     * randomString64.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public SymmetricContext createSymmetricContext(String keyName)
            throws YCRException {
        return new NativeSymmetricContext(secret(keyName));
    }

    public PublicContext createPublicContext(String publicKeyName,
            String privateKeyName) throws YCRException {
        // Both names are looked up, so each must name a key in the file. A context with only one
        // half comes from createPublicContextFromKeys.
        return createPublicContextFromKeys(secret(publicKeyName),
            secret(privateKeyName));
    }

    public PublicContext createPublicContextFromKeys(String publicKey,
            String privateKey) throws YCRException {
        return new NativePublicContext(publicKey, privateKey);
    }

    /**
     * Each call builds a new client, which rereads and reparses the whole key file, and returns
     * the secret of the highest version. Client errors become KeyDBException with the same
     * message.
     */
    public String getKey(String keyName) throws KeyDBException {
        try {
            return createYkeyKeyClient().getKeySecret(keyName);
        } catch (YKeyKeyException ex) {
            throw new KeyDBException(ex.getMessage(), ex);
        }
    }

    /**
     * The short version widens to the client's long version number.
     */
    public String getKey(String keyName, short version) throws KeyDBException {
        try {
            return createYkeyKeyClient().getKeySecret(keyName, version);
        } catch (YKeyKeyException ex) {
            throw new KeyDBException(ex.getMessage(), ex);
        }
    }

    public String randomString64() {
        // 16 random bytes give 22 url64 characters.
        return url64(random(16));
    }

    public String signMD5Compute(String data, String keyName)
            throws YCRException {
        return signMD5Compute(bytes(data), keyName);
    }

    public String signMD5Compute(byte[] data, String keyName)
            throws YCRException {
        return sign("HmacMD5", data, keyName);
    }

    public void signMD5Validate(String data, String keyName,
            String signature64) throws YCRException {
        signMD5Validate(bytes(data), keyName, signature64);
    }

    public void signMD5Validate(byte[] data, String keyName,
            String signature64) throws YCRException {
        // Validation recomputes the HmacMD5 and compares base64 text, so the signature must be in
        // exactly the form signMD5Compute returns.
        validate(signMD5Compute(data, keyName), signature64);
    }

    @Deprecated
    public String signSHACompute(String data, String keyName)
            throws YCRException {
        return signSHACompute(bytes(data), keyName);
    }

    public String signSHACompute(byte[] data, String keyName)
            throws YCRException {
        return sign("HmacSHA1", data, keyName);
    }

    @Deprecated
    public void signSHAValidate(String data, String keyName,
            String signature64) throws YCRException {
        signSHAValidate(bytes(data), keyName, signature64);
    }

    public void signSHAValidate(byte[] data, String keyName, String hash)
            throws YCRException {
        validate(signSHACompute(data, keyName), hash);
    }

    /**
     * %02x on a byte writes two lowercase hex digits of its unsigned value, so 20 HMAC bytes give
     * 40 characters.
     */
    public String hmacSHA1Hex(String data, String secret) throws YCRException {
        StringBuilder hex = new StringBuilder();
        for (byte b : hmacSHA1Bytes(data, secret)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Deprecated
    public String hmacSHA1(String data, String secret) throws YCRException {
        return Base64.getEncoder().encodeToString(hmacSHA1Bytes(data, secret));
    }

    public byte[] hmacSHA1Bytes(String data, String secret)
            throws YCRException {
        return hmac("HmacSHA1", bytes(secret), bytes(data));
    }

    public YkkClient createYkeyKeyClient() throws YKeyKeyException {
        return new NativeYkkClient(System.getProperty("YKEYKEY_DB"));
    }

    /**
     * Any lookup failure, a missing key file or an unknown name alike, becomes YCRException naming
     * the key.
     */
    private String secret(String keyName) throws YCRException {
        try {
            return getKey(keyName);
        } catch (KeyDBException ex) {
            throw new YCRException("Cannot get key: " + keyName, ex);
        }
    }

    private String sign(String algorithm, byte[] data, String keyName)
            throws YCRException {
        // Unlike url64, this is standard base64 with padding: 16 HmacMD5 bytes give 24 characters
        // and 20 HmacSHA1 bytes give 28.
        return Base64.getEncoder().encodeToString(
            hmac(algorithm, bytes(secret(keyName)), data));
    }

    private static void validate(String expected, String signature64)
            throws YCRException {
        // MessageDigest.isEqual returns false for a null signature, so that case fails validation
        // rather than throwing.
        if (!MessageDigest.isEqual(bytes(expected), bytes(signature64))) {
            throw new YCRException("Signature does not validate");
        }
    }

    /** Each character as one 8-bit byte; null stays null. */
    static byte[] bytes(String s) {
        // Characters above U+00FF cannot be mapped and become '?', so only text in the 0 to 255
        // range round-trips through bytes and string.
        return s == null ? null : s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static String string(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    /** The adapted base64: URL-safe alphabet, no padding. */
    static String url64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /**
     * Base64 decoders signal bad input with IllegalArgumentException, which is turned into
     * YCRException so callers see a single exception type.
     */
    static byte[] decode(Base64.Decoder decoder, String s)
            throws YCRException {
        try {
            return decoder.decode(s);
        } catch (IllegalArgumentException ex) {
            throw new YCRException("Not base64", ex);
        }
    }

    static byte[] hmac(String algorithm, byte[] key, byte[] data)
            throws YCRException {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data);
        } catch (GeneralSecurityException ex) {
            throw new YCRException(ex);
        }
    }
}
