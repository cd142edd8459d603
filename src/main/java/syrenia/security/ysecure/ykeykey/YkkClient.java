package syrenia.security.ysecure.ykeykey;

import java.io.Closeable;

/**
 * An interface representing a connection to the ykeykey server.
 *
 */
public interface YkkClient extends Closeable {
    /**
     * Gets the latest version of the key indicated by keyname.
     *
     * @param keyname
     * @throws YKeyKeyException
     */
    YKeyKey getKey(String keyname) throws YKeyKeyException;

    /**
     * Gets a specific version of the key indicated by keyname.
     *
     * @param keyname
     * @param keyver
     * @throws YKeyKeyException
     */
    YKeyKey getKey(String keyname, long keyver) throws YKeyKeyException;

    /**
     * Gets a string version of the secret of the latest version of the key indicated by keyname.
     *
     * @param keyname
     * @throws YKeyKeyException
     */
    String getKeySecret(String keyname) throws YKeyKeyException;

    /**
     * Gets a string version of the secret of a specific version of the key indicated by keyname.
     * 
     * @param keyname
     * @param keyver
     */
    String getKeySecret(String keyname, long keyver) throws YKeyKeyException;
}
