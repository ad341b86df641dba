/*
 * Key-value string storage, saved and read back by key.
 */
package org.velreren.android.network.share.ipv6.common;

public interface IStorage {
    void save(String key, String value);

    String read(String key);
}
