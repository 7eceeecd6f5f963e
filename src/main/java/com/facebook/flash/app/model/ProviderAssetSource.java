/*
 * Builds items that are objects made in code rather than files. The manifest lists assets that
 * name a provider key, and each key maps to a provider that creates the item. create fills a
 * static map once with a digital clock overlay, and every source built afterwards shares that map.
 * All items fall in the single default category.
 */
package com.facebook.flash.app.model;

import android.content.Context;

import com.facebook.flash.app.model.metadata.Asset;
import com.facebook.flash.app.model.metadata.AssetManifest;
import com.facebook.flash.app.model.overlay.OverlayModel;
import com.facebook.flash.app.model.overlay.clock.ClockOverlay;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

/**
 * Loads assets by mapping the provider reference (declared in the manifest)
 * with a direct reference to the provider.
 */
public final class ProviderAssetSource<T extends AssetItem> implements AssetSource<T> {

    static private Map<String, Provider<OverlayModel>> sharedProviders;

    public static ProviderAssetSource<OverlayModel> create(final Context context) {
        // The map is built only on the first call, so its provider keeps the context passed then;
        // later calls reuse it and ignore their own context.
        if (sharedProviders == null) {
            sharedProviders = new HashMap<String, Provider<OverlayModel>>();
            sharedProviders.put("com.facebook.flash.frame/digital_clock", new Provider<OverlayModel>() {
                @Override
                public OverlayModel get() {
                    return clock(context);
                }

                private OverlayModel clock(Context context) {
                    return new ClockOverlay(context, com.facebook.common.time.SystemClock.get());
                }
            });
        }

        return new ProviderAssetSource<OverlayModel>(sharedProviders);
    }

    private final int manifestType;
    private final Map<String, Provider<T>> providers;

    private ProviderAssetSource(Map<String, Provider<T>> providers) {
        this.manifestType = 2;
        this.providers = providers;
    }

    @Override
    public final List<AssetCategory> getCategories() {
        return Arrays.asList(AssetCategory.DEFAULT);
    }

    @Override
    public final List<T> loadAssets(String category) {
        final List<T> items = new ArrayList<T>();
        // The category argument is not used: every asset of manifest type 2 is considered on each
        // call.
        final List<Asset> assets = AssetManifest.getAssets(manifestType);
        for (final Asset asset : assets) {
            // Assets without a provider key, or with one missing from the map, are skipped.
            if (asset.provider != null) {
                final Provider<T> provider = providers.get(asset.provider);
                if (provider != null) {
                    T item = provider.get();
                    // The created item must report the same provider key it was looked up by, or
                    // an IllegalArgumentException stops the whole load.
                    Preconditions.checkArgument(asset.provider.equals(item.getProviderKey()));
                    items.add(item);
                }
            }
        }
        return items;
    }

}
