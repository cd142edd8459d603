/*
 * Checks the native RSA context against the test key file. It covers signing and verifying under
 * named keys, and single-block encryption with keys given as strings, including PEM-wrapped input.
 * It also checks that a deleted context refuses work.
 */
package syrenia.security.ysecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class PublicContextTest {
    private static final String PUBLIC = "ysecure.test.rsa.public";
    private static final String PRIVATE = "ysecure.test.rsa.private";

    private final YCR ycr;

    public PublicContextTest() throws YCRException {
        ycr = YCR.createYCR(YCR.NATIVE_YCR);
    }

    @Test
    public void signsAndVerifiesWithNamedKeys() throws YCRException {
        PublicContext context = ycr.createPublicContext(PUBLIC, PRIVATE);
        String signature = context.sign64("signed text");
        context.verify64("signed text", signature);
        assertThrows(YCRException.class,
            () -> context.verify64("changed text", signature));
    }

    @Test
    public void encryptsSingleBlocksWithKeysAsStrings() throws Exception {
        // The stored public key is rewrapped as PEM, 64 characters a line, to exercise the header
        // removal and MIME decoding when the key is parsed.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
            + ycr.getKey(PUBLIC).replaceAll("(.{64})", "$1\n")
            + "\n-----END PUBLIC KEY-----\n";
        PublicContext encryptOnly = ycr.createPublicContextFromKeys(pem, null);
        PublicContext decryptOnly =
            ycr.createPublicContextFromKeys(null, ycr.getKey(PRIVATE));
        StringBuffer sealed = new StringBuffer();
        encryptOnly.publicEncryptSingleBlock64("a short block", sealed);
        StringBuffer opened = new StringBuffer();
        decryptOnly.publicDecryptSingleBlock64(sealed.toString(), opened);
        assertEquals("a short block", opened.toString());

        // 118 NUL characters make 118 plain bytes, so this expects a modulus of at most 128 bytes,
        // where the limit is at most 117.
        assertThrows(YCRBlockTooBigException.class, () -> encryptOnly
            .publicEncryptSingleBlock64(new String(new char[118]), sealed));
        // A well-formed base64 string that is not a DER key must fail in the constructor.
        assertThrows(YCRException.class,
            () -> ycr.createPublicContextFromKeys("bm90IGEga2V5", null));
    }

    @Test
    public void deletedContextRefusesWork() throws YCRException {
        PublicContext context = ycr.createPublicContext(PUBLIC, PRIVATE);
        context.delete();
        assertThrows(YCRException.class, () -> context.sign64("text"));
        assertThrows(YCRException.class, () -> context
            .publicEncryptSingleBlock64("text", new StringBuffer()));
    }
}
