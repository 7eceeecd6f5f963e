/*
 * Runs on the loading executor, reads categories from each source in turn and posts one publisher
 * per source to the callback executor, so the registry receives one category batch, and the
 * listener one callback, per source.
 */
package com.facebook.flash.app.model;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Loads list of category names
 */
final class CategoriesLoadTask<T extends AssetItem> implements Runnable {

    private final List<AssetSource<T>> sources;
    private final AssetRegistry target;
    private Executor executor;

    CategoriesLoadTask(List<AssetSource<T>> sources, AssetRegistry target, Executor executor) {
        this.sources = sources;
        this.target = target;
        this.executor = executor;
    }

    @Override
    public final void run() {
        for (AssetSource<T> source : sources) {
            List<AssetCategory> categories = source.getCategories();
            this.executor.execute(new CategoriesPublisher(target, categories));
        }
    }

}
