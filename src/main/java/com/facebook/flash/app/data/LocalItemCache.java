/*
 * Synchronized cache of item records keyed by id, loaded once from the DataStore by init() and
 * written through to the store on every put and remove. All public methods lock the instance, so
 * reads and writes stay ordered with respect to each other. clear() empties the map and lets
 * init() reload it.
 */
package com.facebook.flash.app.data;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.flash.app.data.model.ContentItem;
import com.facebook.flash.app.data.model.ItemRecord;
import com.facebook.flash.app.data.store.DataStore;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches {@link com.facebook.flash.app.data.model.ItemRecord}s and handles writing them back
 * to the {@link com.facebook.flash.app.data.store.DataStore}.
 */
@javax.inject.Singleton
public class LocalItemCache implements LogoutListener {
    private final DataStore dataStore;

    private boolean initialized;

    private final Map<String, ContentItem> items = new HashMap<String, ContentItem>();

    public LocalItemCache(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public final synchronized void init() {
        if (!initialized) {
            initialized = true;
            // Entries already in the map stay unless the store returns the same id, in which case
            // they are overwritten.
            items.putAll(dataStore.getItems());
        }
    }

    public final synchronized ItemRecord getItem(String itemId) {
        Preconditions.checkNotNull(items, "must call init() first");
        // The map holds ContentItem values and returns them cast to ItemRecord; an unknown id
        // yields null.
        return (ItemRecord) items.get(itemId);
    }

    public final synchronized void putItem(String itemId, ItemRecord itemRecord) {
        Preconditions.checkNotNull(items, "must call init() first");
        Preconditions.checkNotNull(itemId, "id must not be null");
        // Store first, then map; if the store write throws, the map is left unchanged.
        dataStore.saveItem(itemRecord);
        items.put(itemId, itemRecord);
    }

    public final synchronized void removeItem(String itemId) {
        Preconditions.checkNotNull(itemId, "id must not be null");
        // Deleting an id that is absent is passed to the store and is a no-op for the map.
        dataStore.deleteItem(itemId);
        items.remove(itemId);
    }

    @Override
    public final synchronized void clear() {
        items.clear();
        initialized = false;
    }
}
