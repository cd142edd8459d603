/*
 * Tests the native YCR against the key file named by YKEYKEY_DB, which must hold two versions of
 * the test secret. It covers instance creation, and lookup by name and version through both YCR
 * and the client. It also covers keyed MD5 and SHA-1 signatures, raw HMAC-SHA1 output and random
 * strings.
 */
package syrenia.security.ysecure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import syrenia.security.ysecure.internal.jni.NativeYCR;
import syrenia.security.ysecure.ykeykey.YKeyKey;
import syrenia.security.ysecure.ykeykey.YKeyKeyException;
import syrenia.security.ysecure.ykeykey.YkkClient;

public class YCRTest {
    private static final String KEY = "ysecure.test.secret";

    private final YCR ycr;

    public YCRTest() throws YCRException {
        ycr = YCR.createYCR(YCR.NATIVE_YCR);
    }

    @Test
    public void loadsNativeImplementationOnce() throws YCRException {
        assertTrue(ycr instanceof NativeYCR);
        // Asking again for the same implementation must return the very same object, and an
        // unknown name must fail.
        assertSame(ycr, YCR.createYCR(YCR.NATIVE_YCR));
        assertThrows(YCRException.class, () -> YCR.createYCR("no.such.YCR"));
    }

    @Test
    public void looksUpKeysByNameAndVersion() throws Exception {
        // The test file holds versions 1 and 2 of the key, so the plain lookup returns version 2
        // and version 3 does not exist.
        assertEquals("second test secret", ycr.getKey(KEY));
        assertEquals("first test secret", ycr.getKey(KEY, (short) 1));
        assertThrows(KeyDBException.class, () -> ycr.getKey(KEY, (short) 3));

        YkkClient client = ycr.createYkeyKeyClient();
        assertThrows(YKeyKeyException.class, () -> client.getKey("unknown"));
        assertEquals("first test secret", client.getKeySecret(KEY, 1));
        YKeyKey key = client.getKey(KEY, 2);
        assertEquals(2, key.getVersion());
        assertEquals(YKeyKey.Type.YKK_TYPE_TRANSIENT, key.getType());
        assertEquals(YKeyKey.Usage.YKK_USAGE_ENCRYPTION, key.getUsage());
        // The expected Dates are the file's second counts times 1000.
        assertEquals(new Date(1767312000000L), key.getCreationDate());
        assertEquals(new Date(1893456000000L), key.getExpiryDate());
        key.close();
        assertThrows(YKeyKeyException.class, key::getSecret);
    }

    @Test
    public void keyedSignaturesValidate() throws YCRException {
        String md5 = ycr.signMD5Compute("data", KEY);
        ycr.signMD5Validate("data".getBytes(), KEY, md5);
        // Replacing every occurrence of the first character with a different letter yields a
        // signature that must not validate.
        assertThrows(YCRException.class,
            () -> ycr.signMD5Validate("data", KEY, md5.replace(md5.charAt(0),
                md5.charAt(0) == 'A' ? 'B' : 'A')));
        assertThrows(YCRException.class,
            () -> ycr.signMD5Validate("data", "unknown", md5));

        String sha = ycr.signSHACompute("data".getBytes(), KEY);
        ycr.signSHAValidate("data", KEY, sha);
        // HmacMD5 and HmacSHA1 signatures differ in length, 24 against 28 base64 characters, so
        // the two cannot match.
        assertNotEquals(md5, sha);
        assertThrows(YCRException.class,
            () -> ycr.signSHAValidate("other data", KEY, sha));
    }

    @Test
    public void hmacAndRandomStrings() throws YCRException {
        String text = "The quick brown fox jumps over the lazy dog";
        // A fixed 40-digit expected value pins the lowercase hex form of HMAC-SHA1.
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
            ycr.hmacSHA1Hex(text, "key"));
        // The deprecated hmacSHA1 must be the standard base64 of the same bytes.
        assertArrayEquals(java.util.Base64.getDecoder().decode(
            ycr.hmacSHA1(text, "key")), ycr.hmacSHA1Bytes(text, "key"));
        assertNotEquals(ycr.randomString64(), ycr.randomString64());
    }
}
