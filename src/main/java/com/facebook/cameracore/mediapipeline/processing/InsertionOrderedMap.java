/*
 * Pairs a HashMap holding the values with a list that records each key once, in the order it was
 * first put. put, remove and removal through iterator() keep both in step, and overwriting an
 * existing key keeps its first position.
 */
package com.facebook.cameracore.mediapipeline.processing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class InsertionOrderedMap<K,V> {
    private final Map<K,V> map = new HashMap();
    /**
     * Package-visible so InsertionOrderedMapIterator can drop keys that are removed through it.
     */
    final List<K> keys = new ArrayList();

    public Set<K> keySet() {
        return this.map.keySet();
    }

    public V get(K key) {
        return this.map.get(key);
    }

    public boolean containsKey(K key) {
        return this.map.containsKey(key);
    }

    public void remove(K key) {
        this.map.remove(key);
        this.keys.remove(key);
    }

    public void put(K key, V value) {
        if (!this.map.containsKey(key)) {
            this.keys.add(key);
        }

        this.map.put(key, value);
    }

    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    public Iterator<K> iterator() {
        return new InsertionOrderedMapIterator(this, this.map.keySet().iterator());
    }
}
