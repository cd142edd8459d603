package syrenia.security.ysecure;

import java.util.HashMap;
import java.util.Map;

import syrenia.security.ysecure.ykeykey.YKeyKeyException;
import syrenia.security.ysecure.ykeykey.YkkClient;

/**
 * Base class for a cryptography implementation. Implementations are loaded by class name through
 * createYCR and cached, so each class name gives one shared instance for the life of the class
 * loader.
 */
public abstract class YCR {
    public final static String NATIVE_YCR =
        "syrenia.security.ysecure.internal.jni.NativeYCR";

    /**
     * Maps the resolved class name to its single instance. It is guarded by synchronizing on this
     * map, and entries are never removed.
     */
    private static Map<String, YCR> implementations = new HashMap<String, YCR>();
    private static Map<String, String> overrides = new HashMap<String, String>();

    static {
        // Read once, when the class is loaded. Setting the NATIVE_YCR system property later has no
        // effect on which class createYCR loads.
        String prop = System.getProperty("NATIVE_YCR");
        if (prop != null) {
            overrides.put(NATIVE_YCR, prop);
        }
    }
    
    /**
     * Creates the specified class implementation of the cryptography library.
     * @param classname - the name of the class implementing the library.
     * @return A YCR instance.
     * @throws YCRException
     */
    public static YCR createYCR(String classname) throws YCRException {
        // Holding the lock across lookup and creation stops two concurrent callers from creating
        // two instances of the same class.
        synchronized (implementations) {
            try {
                // The override is applied before the cache lookup, so the cache key and any error
                // message use the substituted class name.
                String override = overrides.get(classname);
                if (override != null) classname = override;
                
                YCR ycr = implementations.get(classname);
                if (null == ycr) {
                    // The class needs an accessible no-argument constructor. Any failure,
                    // including a class that is not a YCR, is wrapped in YCRException, and nothing
                    // is cached.
                    ycr = (YCR) Class.forName(classname).newInstance();
                    implementations.put(classname, ycr);
                }
                return ycr;
            } catch (Exception ex) {
                throw new YCRException("Cannot load implementation: " +
                    classname, ex);
            }
        }
    }

    public abstract SymmetricContext createSymmetricContext(String keyName)
    throws YCRException;

    public abstract PublicContext createPublicContext(String publicKeyName,
            String privateKeyName) throws YCRException;

    public abstract PublicContext createPublicContextFromKeys(String publicKey,
        String privateKey) throws YCRException;

    /**
     * Gets the specified key for reading only, from the key database.
     * @param keyName - The name of the key in the key database.
     * @return The fetched key.
     * @throws KeyDBException
     */
    public abstract String getKey(String keyName) throws KeyDBException;
 
    /**
     * Gets the specified version of the key for reading only, from the key
     * database.
     * @param keyName - The name of the key in the key database.
     * @param version - the version of the key.
     * @return The fetched key.
     * @throws KeyDBException
     */
    public String getKey(String keyName, short version) throws KeyDBException {
        // Unless a subclass overrides it, this throws the unchecked UnsupportedOperationException
        // rather than KeyDBException.
        throw new UnsupportedOperationException();
    }

    public abstract String randomString64() throws YCRException;

    public abstract String signMD5Compute(String data, String keyName)
        throws YCRException;

    public abstract String signMD5Compute(byte[] data, String keyName)
        throws YCRException;

    public abstract void signMD5Validate(String data, String keyName,
        String signature64) throws YCRException;

    public abstract void signMD5Validate(byte[] data, String keyName,
        String signature64) throws YCRException;

    @Deprecated
    public abstract String signSHACompute(String data, String keyName)
        throws YCRException;

    /**
     * The byte[] signing and HMAC variants below default to UnsupportedOperationException, like
     * the versioned getKey.
     */
    public String signSHACompute(byte[] data, String keyName)
        throws YCRException {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public abstract void signSHAValidate(String data, String keyName,
        String signature64) throws YCRException;

    public void signSHAValidate(byte[] data, String keyName,
        String hash) throws YCRException {
        throw new UnsupportedOperationException();
    }

    public String hmacSHA1Hex(String data, String secret) throws YCRException {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public String hmacSHA1(String data, String secret) throws YCRException {
        throw new UnsupportedOperationException();
    }

    public byte[] hmacSHA1Bytes(String data, String secret)
            throws YCRException {
        throw new UnsupportedOperationException();
    }

    public abstract YkkClient createYkeyKeyClient() throws YKeyKeyException;
}
