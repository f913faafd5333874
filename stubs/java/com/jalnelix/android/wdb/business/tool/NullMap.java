package com.jalnelix.android.wdb.business.tool;

import java.util.HashMap;

/** Replacement for the maker's map: a HashMap whose put ignores null values. */
public class NullMap<K, V> extends HashMap<K, V> {

    @Override
    public V put(K key, V value) {
        if (value == null) {
            return get(key);
        }
        return super.put(key, value);
    }
}
