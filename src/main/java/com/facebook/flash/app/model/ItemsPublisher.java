/*
 * Runnable posted to the callback executor that passes a finished batch to AssetRegistry.addItems,
 * which drops repeats, sorts and notifies the listener.
 */
package com.facebook.flash.app.model;

import java.util.List;

/**
 * Publishes loaded items
 */
public final class ItemsPublisher<T extends AssetItem> implements Runnable {

    private final AssetRegistry<T> target;
    private final List<T> items;

    public ItemsPublisher(AssetRegistry<T> target, List<T> items) {
        this.target = target;
        this.items = items;
    }

    @Override
    public final void run() {
        target.addItems(items);
    }

}
