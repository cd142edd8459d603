/*
 * Exercises the native symmetric context for one named secret. It covers signed round trips in
 * string and byte form, tamper and length checks, and the three-part yut format with and without a
 * signing key. It also runs the deprecated wrappers before and after delete. JUnit builds a new
 * instance per test, so the delete in one test leaves the other tests' context intact.
 */
package syrenia.security.ysecure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SymmetricContextTest {
    private final SymmetricContext context;

    public SymmetricContextTest() throws YCRException {
        context = YCR.createYCR(YCR.NATIVE_YCR)
            .createSymmetricContext("ysecure.test.secret");
    }

    @Test
    public void encryptSignRoundTrips() throws YCRException {
        String sealed = context.encryptSign64("secret \u00e9 text", null);
        // A null iv draws a random one, so sealing the same text twice gives different output.
        assertNotEquals(sealed, context.encryptSign64("secret \u00e9 text", null));
        assertEquals("secret \u00e9 text", context.decryptSign64(sealed, null));
        assertEquals("text", context.decryptSign64(
            context.encryptSign64("text", "my iv"), "my iv"));

        byte[] data = {0, 1, 2, (byte) 255};
        byte[] iv = {9, 8, 7};
        assertArrayEquals(data, context.decryptSign64Bytes(
            context.encryptSign64Bytes(data, iv), iv));
        assertArrayEquals(data, context.decryptSign64Bytes(
            context.encryptSign64Bytes(data, null), null));
    }

    @Test
    public void changedMessageFailsToVerify() throws YCRException {
        byte[] sealed = context.encryptSign64Bytes("text".getBytes(), null);
        // Byte 20 lies in the cipher text after the 16-byte iv, so the tag no longer matches.
        sealed[20] ^= 1;
        assertThrows(YCRException.class,
            () -> context.decryptSign64Bytes(sealed, null));
        // 40 bytes are below the 52-byte minimum of iv, one block and tag.
        assertThrows(YCRException.class,
            () -> context.decryptSign64Bytes(new byte[40], null));
    }

    @Test
    public void yutEncodeAndDecode() throws YCRException {
        String signed = context.yutEncode("session data", "skey");
        assertEquals("session data", context.yutDecode(signed, "skey", 100));
        assertEquals("sess", context.yutDecode(signed, "skey", 4));
        // Changing the first character alters only the unsigned iv part, which decoding ignores.
        assertEquals("session data",
            context.yutDecode("B" + signed.substring(1), "skey", 100));
        assertThrows(YCRException.class,
            () -> context.yutDecode(signed, "wrong key", 100));
        assertThrows(YCRException.class,
            () -> context.yutDecode("two.parts", null, 100));

        String unsigned = context.encrypt64("session data");
        assertEquals("session data", context.yutDecode(unsigned, null, 100));
        assertEquals("session data", context.decrypt64(unsigned));
    }

    @Test
    public void deletedContextRefusesWork() throws YCRException {
        String sealed = context.encryptMac64("text");
        assertEquals("text", context.decryptMac64(sealed));
        context.delete();
        // delete wipes the keys, so decryption stops at the key check with YCRException.
        assertThrows(YCRException.class, () -> context.decryptMac64(sealed));
        assertThrows(YCRException.class, () -> context.encrypt64("text"));
    }
}
