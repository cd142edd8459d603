/*
 * Wraps an RSA key pair for signing, verifying and single-block encryption. The constructor turns
 * each base64 DER key string, with or without PEM header lines, into a JDK key object. Each
 * operation then builds a fresh Signature or Cipher, so a context keeps no per-call state beyond
 * its two keys. Strings become bytes one character per byte, signatures and cipher text travel as
 * standard base64, and JDK security failures come back wrapped in YCRException.
 */
package syrenia.security.ysecure.internal.jni;

import static syrenia.security.ysecure.internal.jni.NativeYCR.bytes;
import static syrenia.security.ysecure.internal.jni.NativeYCR.decode;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import syrenia.security.ysecure.PublicContext;
import syrenia.security.ysecure.YCRBlockTooBigException;
import syrenia.security.ysecure.YCRException;

/**
 * RSA key pair: SHA1withRSA signatures and single-block RSA/ECB/PKCS1Padding
 * encryption.  Either half may be left out.
 */
public class NativePublicContext implements PublicContext {
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE = "SHA1withRSA";
    /**
     * PKCS#1 v1.5 padding takes at least 11 bytes of each block, so plain text may be at most the
     * modulus length in bytes minus 11.
     */
    private static final int PADDING = 11;

    private PublicKey publicKey;
    private PrivateKey privateKey;

    /**
     * A null argument leaves that half unset. Input that decodes but is no DER key fails in the
     * KeyFactory and is reported as 'Cannot parse key'.
     */
    NativePublicContext(String publicKey, String privateKey)
            throws YCRException {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            if (publicKey != null) {
                this.publicKey = factory.generatePublic(
                    new X509EncodedKeySpec(der(publicKey)));
            }
            if (privateKey != null) {
                this.privateKey = factory.generatePrivate(
                    new PKCS8EncodedKeySpec(der(privateKey)));
            }
        } catch (GeneralSecurityException ex) {
            throw new YCRException("Cannot parse key", ex);
        }
    }

    public String sign64(String data) throws YCRException {
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            signature.initSign(privateKey);
            signature.update(bytes(data));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException ex) {
            throw new YCRException(ex);
        }
    }

    public void verify64(String data, String signature) throws YCRException {
        try {
            Signature verifier = Signature.getInstance(SIGNATURE);
            verifier.initVerify(publicKey);
            verifier.update(bytes(data));
            // Success is returning normally. A false result, bad base64 or a signature of the
            // wrong form all end in YCRException.
            if (!verifier.verify(decode(Base64.getDecoder(), signature))) {
                throw new YCRException("Signature does not verify");
            }
        } catch (GeneralSecurityException ex) {
            throw new YCRException(ex);
        }
    }

    /**
     * Drops both keys; the test expects later signing or encryption to fail with YCRException.
     */
    public void delete() {
        publicKey = null;
        privateKey = null;
    }

    public void close() {
        delete();
    }

    /**
     * Decryption uses the private half, undoing publicEncryptSingleBlock64, and appends the plain
     * bytes to outData as one character per byte.
     */
    public void publicDecryptSingleBlock64(String data, StringBuffer outData)
            throws YCRException {
        byte[] cipherText = decode(Base64.getDecoder(), data);
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            outData.append(NativeYCR.string(cipher.doFinal(cipherText)));
        } catch (GeneralSecurityException ex) {
            throw new YCRException(ex);
        }
    }

    public void publicEncryptSingleBlock64(String data, StringBuffer outData)
            throws YCRException {
        byte[] plain = bytes(data);
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Worked example: a 1024-bit modulus gives (1024 + 7) / 8 = 128 bytes. At most 117
            // plain bytes then fit, and 118 throws YCRBlockTooBigException before anything is
            // appended.
            int modulusBytes =
                (((RSAKey) publicKey).getModulus().bitLength() + 7) / 8;
            if (plain.length > modulusBytes - PADDING) {
                throw new YCRBlockTooBigException();
            }
            outData.append(Base64.getEncoder().encodeToString(
                cipher.doFinal(plain)));
        } catch (GeneralSecurityException ex) {
            throw new YCRException(ex);
        }
    }

    /** Base64 of the DER form, PEM's BEGIN and END lines allowed. */
    private static byte[] der(String key) throws YCRException {
        // The pattern removes the header lines, and the MIME decoder then skips line breaks and
        // any other characters outside the base64 alphabet.
        return decode(Base64.getMimeDecoder(),
            key.replaceAll("-----[^-]+-----", ""));
    }
}
