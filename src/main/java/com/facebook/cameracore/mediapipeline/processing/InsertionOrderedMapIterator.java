/*
 * Walks the owning map's HashMap key set. On remove it deletes the current key both from that key
 * set and from the map's key list, so the two stay consistent while iterating.
 */
package com.facebook.cameracore.mediapipeline.processing;

import java.util.Iterator;

final class InsertionOrderedMapIterator implements Iterator {
    final InsertionOrderedMap map;
    final Iterator iterator;
    private Object last;

    InsertionOrderedMapIterator(InsertionOrderedMap map, Iterator iterator) {
        this.map = map;
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public Object next() {
        Object nextKey = this.iterator.next();
        // Remembered for remove, which must follow a next call as the wrapped iterator requires.
        this.last = nextKey;
        return nextKey;
    }

    @Override
    public void remove() {
        this.iterator.remove();
        this.map.keys.remove(this.last);
    }
}
