package syrenia.security.ysecure;

import java.io.Closeable;

/**
 * Interface representing a symmeteric key.  Can be used a cache of loaded key 
 * used for symmetric key encryption, and MAC signatures.
 */
public interface SymmetricContext extends Closeable {

    /**
     * Encrypts and signs a base64-encoded input string using the key provided in
     * the constructor. The input string is byte-encoded (by reinterpreting each 
     * character as an 8-bit byte), converted to bytes, and then encrypted and 
     * signed. Differs from yutEncode in that it insures that there are no repeats in
     * the output string.
     *
     * @param data - A string of data to be encoded.
     * @param iv - An intialization vector to be used for encryption. If not 
     * specified, it will be generated.  The string should be short enough to fit
     * in a 128bit AES block.
     * @return An adapted base64-encoded string that is suitable for use as a URL
     * parameter.
     * @throws YCRException
     */
    public String encryptSign64(String data, String iv) throws YCRException;

    /**
     * Encrypts and signs a byte array using the key provided in
     * the constructor. 
     *
     * @param data - A byte array to be encoded.
     * @param iv - An intialization vector to be used for encryption. If not 
     * specified, it will be generated.  The array should be short enough to fit
     * in a 128bit AES block.
     * @return byte array that is the encrypted and signed data.
     * @throws YCRException
     */
    public byte[] encryptSign64Bytes(byte[] data, byte[] iv) throws YCRException;

    
    /**
     * Decrypts and verifies the signature on the base64-encoded message using the
     * signature context specified at initialization, and returns the original
     * input string.
     *
     * @param data - The data to be connverted.
     * @param iv - The initialization vector. If not specified, the value from 
     * the input data message will be used. 
     * @return The original input string passed to encryptSign, if the signature was 
     * valid. Otherwise, an MAC validation error is thrown.
     * @throws YCRException
     */
    public String decryptSign64(String data, String iv) throws YCRException;

    /**
     * Decrypts and verifies the signature on the input message using the
     * signature context specified at initialization, and returns the original
     * byte array.
     *
     * @param data - The byte array to be converted.
     * @param iv - The initialization vector. If not specified, the value from 
     * the input data byte array will be used. 
     * @return The original byte array passed to encryptSign, if the signature was 
     * valid. Otherwise, an MAC validation error is thrown.
     * @throws YCRException
     */
    public byte[] decryptSign64Bytes(byte[] data, byte[] iv) throws YCRException;
    
    /**
     * Symmetric-key encrypts the passed data.
     *
     * @param stuff - Data, e.g. a session string, to be encrypted.
     * @param skey - A Message string, passed along into the encoded message to the
     * receiver.
     * @return an encrypted msg, that if signed, contains a tag that is all zeros, and
     * an iv that is all zeros.
     * @throws YCRException
     */
    public String yutEncode(String stuff, String skey) throws YCRException;


    /**
     * Decrypts a message produced by yutEncode.
     *
     * @param encrypted_msg - A fully-formed 3-part encrypted and signed message,
     * or an unsigned 3-part encrypted message with a bogus (e.g. all-zeros) HMAC.
     * @param skey - The optional key used to validate the HMAC.
     * @param stringTruncationLength - The length at which to truncate the resultant
     * string. 
     * @return Concatenation of characters in a byte buffer up to the first 0 character.
     * @throws YCRException thrown when the signature does not validate.
     */
    public String yutDecode(String encrypted_msg, String skey,
            int stringTruncationLength) throws YCRException;
    
    // DEPRECATED
    @Deprecated
    public String decrypt64(String data) throws YCRException;

    // DEPRECATED
    @Deprecated
    public String encrypt64(String data) throws YCRException;
    
    // DEPRECATED
    @Deprecated
    public String decryptMac64(String data) throws YCRException;
    
    // DEPRECATED
    @Deprecated
    public String encryptMac64(String data) throws YCRException;
   
    /**
     * Removes the key material from memory, such that the only way to use 
     * the object after calling delete would be to load another secret into it
     * via some load function.
     */
    public void delete();
}
