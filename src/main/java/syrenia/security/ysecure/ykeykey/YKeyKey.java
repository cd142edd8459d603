package syrenia.security.ysecure.ykeykey;

import java.io.Closeable;
import java.util.Date;

/**
 * This interface represents a key obtained from the ykeykey server.
 * No secret material should remain in the key once the close method is called.
 */
public interface YKeyKey extends Closeable {
    /**
     * Each constant carries an explicit numeric code, so reordering the constants does not change
     * getValue.
     */
    enum Usage {
        YKK_USAGE_ALL(0),
        YKK_USAGE_ENCRYPTION(1),
        YKK_USAGE_SIGNATURE(2);

        private int value;

        private Usage(int val) {
            value = val;
        }

        /**
         * This is the inverse of getValue. A new constant needs a matching case here, or its code
         * is rejected.
         */
        public static Usage valueOf(int i) {
            switch (i) {
                case 0:
                    return YKK_USAGE_ALL;
                case 1:
                    return YKK_USAGE_ENCRYPTION;
                case 2:
                    return YKK_USAGE_SIGNATURE;
                default:
                    // Any code outside 0 to 2, for example 3 or -1, throws
                    // IllegalArgumentException instead of returning null.
                    throw new IllegalArgumentException("" + i +
                        " is not a valid YKeyKey Type");
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The codes are explicit for the same reason as Usage. valueOf(int) must be kept in step with
     * the constants.
     */
    enum Type {
        YKK_TYPE_TRANSIENT(0),
        YKK_TYPE_PERMANENT(1);

        private int value;

        private Type(int val) {
            value = val;
        }

        /**
         * Only 0 and 1 are accepted. Any other code, for example 2, throws
         * IllegalArgumentException.
         */
        public static Type valueOf(int i) {
            switch (i) {
                case 0:
                    return YKK_TYPE_TRANSIENT;
                case 1:
                    return YKK_TYPE_PERMANENT;
                default:
                    throw new IllegalArgumentException("" + i +
                        " is not a valid YKeyKey Type");
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Convert the secret to a String, suitable for use with any native
     * crypto library.
     *
     * @return secret String
     * @throws YKeyKeyException
     */
    public String getSecret() throws YKeyKeyException;

    /**
     * The numerical Version for the key.  The version may not be useful for
     * all applications.
     *
     * @return Version
     * @throws YKeyKeyException
     */
    public long getVersion() throws YKeyKeyException;

    /**
     * The Creation date converted to a java.util.Date.
     * Using a date/time value after conversion is the
     * responsibility of the caller.
     * @return date of creation.
     * @throws YKeyKeyException
     */
    public Date getCreationDate() throws YKeyKeyException;

    /**
     * The Expiry date converted to a java.util.Date.
     * Using a date/time value after conversion is the
     * responsibility of the caller.
     * @return the expiry time as a Date object.  This might result in odd results depending
     * on usage or time zone, so be careful.
     * @throws YKeyKeyException
     */
    public Date getExpiryDate() throws YKeyKeyException;

    /**
     * Creation value from YKeyKey library.
     * This is an integer representation of the date/time creation value
     * (hint: use at your own risk).
     * @return creation timestamp as a long.
     * @throws YKeyKeyException
     */
    public long getCreationTs() throws YKeyKeyException;

    /**
     * Expiry value from YKeyKey library.
     * This is an integer representation of the date/time expiry value
     * (hint: use at your own risk).
     * @return expiry timestamp as a long.
     * @throws YKeyKeyException
     */
    public long getExpiryTs() throws YKeyKeyException;

    /**
     * Type of key - permanent or transient.
     * @return Type of key found based off of the Key string.
     * @throws YKeyKeyException
     */
    public Type getType() throws YKeyKeyException;

    /**
     * Usage of key - encryption or signing only, or unrestricted (all uses).
     * @return encryption, signature or all indicator.
     * @throws YKeyKeyException
     */
    public Usage getUsage() throws YKeyKeyException;
}
