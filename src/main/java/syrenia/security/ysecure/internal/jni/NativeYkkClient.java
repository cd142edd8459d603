/*
 * Loads the key file once at construction into a map from key name to its versions, sorted in a
 * TreeMap, each holding its raw line. Lookups reparse the stored line into a new NativeYKeyKey
 * every time, so each caller gets its own key object to close. The newest version is the largest
 * number. close empties the map, after which every lookup reports no such key.
 */
package syrenia.security.ysecure.internal.jni;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import syrenia.security.ysecure.ykeykey.YKeyKey;
import syrenia.security.ysecure.ykeykey.YKeyKeyException;
import syrenia.security.ysecure.ykeykey.YkkClient;

/**
 * Key-database client reading the key file named by the system property
 * {@code YKEYKEY_DB}, one key version a line.
 */
public class NativeYkkClient implements YkkClient {
    private final Map<String, TreeMap<Long, String>> keys = new HashMap<>();

    NativeYkkClient(String path) throws YKeyKeyException {
        if (path == null) {
            throw new YKeyKeyException("YKEYKEY_DB is not set");
        }
        try {
            for (String line : Files.readAllLines(Paths.get(path))) {
                line = line.trim();
                // Lines are trimmed first, so indented comments are skipped and trailing spaces
                // never reach the secret.
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Each line is parsed now, so one bad line fails the whole load. A repeated name
                // and version keeps the later line.
                NativeYKeyKey key = new NativeYKeyKey(line);
                keys.computeIfAbsent(key.name, k -> new TreeMap<>())
                    .put(key.getVersion(), line);
            }
        } catch (Exception ex) {
            throw new YKeyKeyException("Cannot read key file: " + path, ex);
        }
    }

    public YKeyKey getKey(String keyname) throws YKeyKeyException {
        TreeMap<Long, String> versions = keys.get(keyname);
        if (versions == null) {
            throw new YKeyKeyException("No such key: " + keyname);
        }
        return getKey(keyname, versions.lastKey());
    }

    public YKeyKey getKey(String keyname, long keyver)
            throws YKeyKeyException {
        TreeMap<Long, String> versions = keys.get(keyname);
        String line = versions == null ? null : versions.get(keyver);
        if (line == null) {
            throw new YKeyKeyException("No such key: " + keyname +
                " version " + keyver);
        }
        return new NativeYKeyKey(line);
    }

    public String getKeySecret(String keyname) throws YKeyKeyException {
        return getKey(keyname).getSecret();
    }

    public String getKeySecret(String keyname, long keyver)
            throws YKeyKeyException {
        return getKey(keyname, keyver).getSecret();
    }

    public void close() {
        keys.clear();
    }
}
