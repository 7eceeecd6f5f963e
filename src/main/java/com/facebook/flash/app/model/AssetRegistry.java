/*
 * Collects asset items into per-category lists and keeps an appended list of categories. An
 * optional listener is told after each item batch, each category batch and each clear. Items
 * arrive through addItems and categories through publishCategories, both called by publisher tasks
 * on the callback executor. A set of seen items drops repeats by key, and every category list is
 * re-sorted by priority after each batch.
 */
package com.facebook.flash.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A live list of assets.
 *
 * <p>Holds assets loaded from the {@link AssetSource}s. Assets from the same category are kept within the same
 * list.
 */
public final class AssetRegistry<T extends AssetItem> {

    public final void setListener(ResultListener<T> listener) {
        this.listener = listener;
    }

    private ResultListener<T> listener;

    private final Map<String, ArrayList<T>> itemsByKey = new HashMap<String, ArrayList<T>>();

    private final Set<T> seenItems = new HashSet<T>();

    /**
     * The category list is created even when the item is a repeat; repeats are matched by key
     * across all categories, so a key already seen in one category is not added to another.
     */
    private void addItem(T item) {
        final ArrayList<T> list = getOrCreateList(item.getCategory());
        if (!seenItems.contains(item)) {
            list.add(item);
            seenItems.add(item);
        }
    }

    final public void addItems(List<T> items) {
        for (final T item : items) {
            addItem(item);
        }
        // Collections.sort is stable, so items of equal priority keep their arrival order.
        sortAll();
        if (listener != null) {
            listener.onItemsLoaded();
        }
    }

    private final ArrayList<AssetCategory> categories = new ArrayList<AssetCategory>();

    private void appendCategories(List<AssetCategory> categories) {
        this.categories.addAll(categories);
        if (listener != null) {
            listener.onCategoriesAdded(categories);
        }
    }

    public final void publishCategories(List<AssetCategory> categories) {
        appendCategories(categories);
    }

    private ArrayList<T> getOrCreateList(String key) {
        ArrayList<T> list = itemsByKey.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            itemsByKey.put(key, list);
        }
        return list;
    }

    /**
     * @return an immutable list of items for a category
     */
    public final List<T> getItems(String category) {
        // Asking for an unknown category stores a new empty list for it; the returned view
        // reflects later additions to that list.
        return Collections.unmodifiableList(getOrCreateList(category));
    }

    public final void clear() {
        itemsByKey.clear();
        seenItems.clear();
        categories.clear();
        if (listener != null) {
            listener.onCleared();
        }
    }

    private void sortAll() {
        Iterator<ArrayList<T>> lists = itemsByKey.values().iterator();
        while (lists.hasNext()) {
            Collections.sort(lists.next());
        }
    }
}
