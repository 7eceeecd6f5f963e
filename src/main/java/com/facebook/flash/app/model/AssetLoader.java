/*
 * Base for file-backed asset sources. A subclass lists category names under a base path, and the
 * shared code turns those names into categories. It also turns manifest assets into items through
 * the factory, giving each item a path and a provider key built by joining directory, file name
 * and prefix.
 */
package com.facebook.flash.app.model;

import com.facebook.flash.app.model.metadata.Asset;
import com.facebook.flash.app.model.metadata.AssetManifest;
import com.facebook.flash.common.MediaStorage;
import com.facebook.debug.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AssetLoader<T extends AssetItem> implements AssetSource<T> {

    private static final Class<?> TAG = AssetLoader.class;

    protected final String basePath;
    protected final AssetFactory<T> factory;

    protected AssetLoader(String base, AssetFactory<T> factory) {
        this.factory = factory;
        this.basePath = base;
    }

    @Override
    public final List<AssetCategory> getCategories() {
        String[] names = listNames();
        // the directory may not exist yet
        if (names == null) {
            return Collections.emptyList();
        }
        List<AssetCategory> categories = new ArrayList<AssetCategory>(names.length);
        for (final String name : names) {
            categories.add(new AssetCategory(name));
        }
        return categories;
    }

    /**
     * @return the list of asset names. Each item is a directory (category) that
     *         contains actual asset files.
     */
    protected abstract String[] listNames();

    /**
     * Returns an empty list for null assets; each asset's path is its name joined under dir, and
     * its provider key is that path joined under prefix.
     */
    protected final List<T> loadCategory(String key, String dir, List<Asset> assets, String prefix) {
        if (assets == null) {
            return Collections.emptyList();
        }

        final List<T> items = new ArrayList<T>(assets.size());
        for (final Asset asset : assets) {
            final String path = MediaStorage.joinPath(dir, asset.name);
            final String providerKey = MediaStorage.joinPath(prefix, path);
            try {
                final T item = factory.create(asset, key, path, providerKey);
                items.add(item);
            } catch (Exception e) {
                Logger.error(TAG, "loadCategory", e);
            }
        }

        return items;
    }

    /**
     * Delegates to AssetManifest.intersect with the factory's type, so the manifest decides which
     * listed names become assets.
     */
    protected final List<Asset> intersectManifest(String[] names) {
        return AssetManifest.intersect(factory.getType(), names);
    }

}
