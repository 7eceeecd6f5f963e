/*
 * Runnable posted to the callback executor that hands one source's category list to the registry,
 * which appends it and notifies its listener.
 */
package com.facebook.flash.app.model;

import java.util.List;

final class CategoriesPublisher implements Runnable {

    private final AssetRegistry target;
    private final List<AssetCategory> categories;

    CategoriesPublisher(AssetRegistry target, List<AssetCategory> categories) {
        this.target = target;
        this.categories = categories;
    }

    @Override
    public final void run() {
        target.publishCategories(categories);
    }

}
