/*
 * Runs on the loading executor and gathers the items for one key from every source into a single
 * list. It then posts one publisher to the callback executor, so the registry adds and sorts them
 * in one batch. An exception from any source ends the run, and nothing is published.
 */
package com.facebook.flash.app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Loads items according to the key
 */
final class ItemsLoadTask<T extends AssetItem> implements Runnable {

    private final String key;
    private final List<AssetSource<T>> sources;
    private final AssetRegistry<T> target;
    private Executor executor;

    ItemsLoadTask(String key, List<AssetSource<T>> sources, AssetRegistry<T> target, Executor executor) {
        this.key = key;
        this.sources = sources;
        this.target = target;
        this.executor = executor;
    }

    @Override
    public final void run() {
        List<T> items = new ArrayList<T>();
        for (AssetSource<T> source : sources) {
            items.addAll(source.loadAssets(key));
        }
        this.executor.execute(new ItemsPublisher<T>(target, items));
    }

}
