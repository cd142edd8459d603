package syrenia.security.ysecure;

import java.io.Closeable;

/**
 * Interface representing an asymmetric key pair.  Can be used a cache of loaded
 * keys, and once keys have been loaded to the interface they can more quickly 
 * be used to verify and create signatures, and for encryption and decryption
 */
public interface PublicContext extends Closeable {
	
    /**
     * Signs passed data using the signature context specified at initialization
     * and returns the signature in base64 encoding.
     * @param data - The data to be signed.
     * @return The base64-encoded signature.
     * @throws YCRException
     */
	public String sign64(String data) throws YCRException;

    /**
     * Verifies the signature on the passed data.
     * @param data - The data to be verified.
     * @param signature - The base64-encoded signature to be verified.
     * @throws YCRException
     */
	public void verify64(String data, String signature) throws YCRException;

	/**
	 * Deletes and zeros out the key pair in the instance.  The context cannot be 
	 * used to encrypt or decrypt or sign messages, without first loading new keys
	 * into the context.
	 */
	public void delete();
	
	/**
	 * Uses public-private key pair to decrypt a string containing a Base64
	 * encrypted message. 
	 */
	public void publicDecryptSingleBlock64(String data, StringBuffer outData) throws YCRException; 

	/**
	 * Uses public-private key pair to encrypt a string and encode using base64 encoding.   
	 */
	public void publicEncryptSingleBlock64(String data, StringBuffer outData) throws YCRException; 
}
