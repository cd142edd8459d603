/*
 * Holds one key version parsed from a line of the key file and hands its fields out through the
 * YKeyKey getters. Timestamps are kept in seconds and turned into Dates on each call. The secret
 * is kept as a char array so close can zero it, after which getSecret throws.
 */
package syrenia.security.ysecure.internal.jni;

import java.util.Arrays;
import java.util.Date;

import syrenia.security.ysecure.ykeykey.YKeyKey;
import syrenia.security.ysecure.ykeykey.YKeyKeyException;

/**
 * A key read from one line of the key file:
 * {@code name version type usage created expires secret}.
 */
public class NativeYKeyKey implements YKeyKey {
    final String name;
    private final long version;
    private final Type type;
    private final Usage usage;
    private final long creationTs;
    private final long expiryTs;
    private char[] secret;

    NativeYKeyKey(String line) {
        // The limit of 7 leaves everything after the sixth field, inner spaces included, in the
        // secret. A line with fewer fields, or text where a number is parsed, throws here.
        String[] fields = line.split("\\s+", 7);
        name = fields[0];
        version = Long.parseLong(fields[1]);
        type = Type.valueOf(Integer.parseInt(fields[2]));
        usage = Usage.valueOf(Integer.parseInt(fields[3]));
        creationTs = Long.parseLong(fields[4]);
        expiryTs = Long.parseLong(fields[5]);
        secret = fields[6].toCharArray();
    }

    public String getSecret() throws YKeyKeyException {
        if (secret == null) {
            throw new YKeyKeyException("Key " + name + " is closed");
        }
        return new String(secret);
    }

    public long getVersion() {
        return version;
    }

    public Date getCreationDate() {
        // Seconds times 1000: a creation time of 1767312000 gives the Date at 1767312000000 ms.
        return new Date(creationTs * 1000);
    }

    public Date getExpiryDate() {
        return new Date(expiryTs * 1000);
    }

    public long getCreationTs() {
        return creationTs;
    }

    public long getExpiryTs() {
        return expiryTs;
    }

    public Type getType() {
        return type;
    }

    public Usage getUsage() {
        return usage;
    }

    public void close() {
        if (secret != null) {
            Arrays.fill(secret, '\0');
            secret = null;
        }
    }
}
