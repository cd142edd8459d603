/*
 * Walks through the main calls of the native YCR. It reads a key secret by name and by version,
 * and inspects the newest key version through the key-file client. It then round-trips a string
 * through a symmetric context, and signs and verifies text with an RSA pair whose halves are
 * stored under two key names.
 */
import syrenia.security.ysecure.PublicContext;
import syrenia.security.ysecure.SymmetricContext;
import syrenia.security.ysecure.YCR;
import syrenia.security.ysecure.ykeykey.YKeyKey;

public class Example {
    public static void main(String[] args) throws Exception {
        YCR ycr = YCR.createYCR(YCR.NATIVE_YCR);
        String name = "ysecure.test.secret";
        System.out.println("latest key:  " + ycr.getKey(name));
        // getKey takes the version as a short, hence the cast.
        System.out.println("version 1:   " + ycr.getKey(name, (short) 1));
        YKeyKey key = ycr.createYkeyKeyClient().getKey(name);
        System.out.println("version " + key.getVersion() + " expires "
            + key.getExpiryDate());

        SymmetricContext symmetric = ycr.createSymmetricContext(name);
        String sealed = symmetric.encryptSign64("hello, world", null);
        System.out.println("sealed:      " + sealed);
        System.out.println("opened:      "
            + symmetric.decryptSign64(sealed, null));

        PublicContext rsa = ycr.createPublicContext("ysecure.test.rsa.public",
            "ysecure.test.rsa.private");
        String signature = rsa.sign64("a text to sign");
        System.out.println("signature:   " + signature);
        // verify64 returns nothing and throws YCRException on a mismatch, so reaching the next
        // line means the signature held.
        rsa.verify64("a text to sign", signature);
        System.out.println("signature verified");
    }
}
