/*
 * Stand-in for the host program's part: a one-to-one map from enum keys to values, looked up in
 * both directions. It is filled with chained put calls and then sealed; a key or value that is
 * already mapped, or a put after sealing, is refused.
 */
package com.ur.lang;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class BijectiveEnumMap<K extends Enum<K>, V> {

    private final Map<K, V> values;
    private final Map<V, K> keys = new HashMap<>();
    private boolean sealed;

    public BijectiveEnumMap(Class<K> keyType) {
        values = new EnumMap<>(keyType);
    }

    public BijectiveEnumMap<K, V> put(K key, V value) {
        if (sealed || values.containsKey(key) || keys.containsKey(value)) {
            throw new IllegalStateException("Cannot map " + key + " to " + value);
        }
        values.put(key, value);
        keys.put(value, key);
        return this;
    }

    public BijectiveEnumMap<K, V> seal() {
        sealed = true;
        return this;
    }

    public V getValue(K key) {
        return values.get(key);
    }

    public K getKey(V value) {
        return keys.get(value);
    }
}
