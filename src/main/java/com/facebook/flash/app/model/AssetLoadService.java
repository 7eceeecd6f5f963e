/*
 * Starts background loads of items or categories for an asset registry. The work runs as a task on
 * getExecutor and reads from the sources returned by getLoaders. Results reach the registry
 * through getCallbackExecutor.
 */
package com.facebook.flash.app.model;

import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class AssetLoadService<T extends AssetItem> {

    /**
     * Loads items according to the key passed asynchronously
     */
    public <C extends AssetRegistry<T>> void loadByKey(String key, C target) {
        // getLoaders is read at submit time, so the task holds the list object returned when
        // loading was requested.
        getExecutor().execute(new ItemsLoadTask<T>(key, getLoaders(), target, getCallbackExecutor()));
    }

    /**
     * Loads categories asynchronously
     */
    public <C extends AssetRegistry<T>> void loadAll(C target) {
        getExecutor().execute(new CategoriesLoadTask<T>(getLoaders(), target, getCallbackExecutor()));
    }

    protected abstract List<AssetSource<T>> getLoaders();

    protected abstract ListeningExecutorService getExecutor();

    protected abstract ExecutorService getCallbackExecutor();

}
