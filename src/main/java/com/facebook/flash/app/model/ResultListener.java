/*
 * Callbacks that AssetRegistry makes after items, categories or a clear.
 */
package com.facebook.flash.app.model;

import java.util.List;

public interface ResultListener<T> {
    void onItemsLoaded();

    void onCategoriesAdded(List<AssetCategory> categories);

    void onCleared();
}
