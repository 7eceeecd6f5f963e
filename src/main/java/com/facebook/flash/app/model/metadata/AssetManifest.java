/*
 * Holds the asset metadata the app reads, which comes from two sources. A bundled manifest is
 * loaded from the app's assets file once, when the class initializes. A server-provided manifest
 * is kept as JSON in default shared preferences. getManifestModel prefers the server copy when one
 * is loaded and otherwise falls back to the bundled one, and getAssets and intersect both read
 * through it. setManifest swaps the server copy in memory and stores it with version 13; at class
 * load, stored JSON with an older or missing version is cleared instead of parsed.
 */
package com.facebook.flash.app.model.metadata;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.flash.common.MediaStorage;
import com.facebook.base.app.AppContext;
import com.facebook.debug.log.Logger;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Helper class to access assets metadata.
 */
@SuppressLint("SharedPreferencesUse")
@TargetApi(16)
public class AssetManifest {
  public static final int MASKS = 0;
  public static final int STICKERS = 1;
  public static final int FRAMES = 2;

  private static final String ASSET_METADATA_SHARED_PREF_KEY = "asset_metadata_pref_key";
  
  private static final String ASSET_METADATA_SHARED_VERSION_PREF_KEY = "asset_metadata_pref_version_key";

  /**
   * Never null: a read or parse failure yields an empty manifest, so lookups still succeed.
   */
  private static final AssetManifestModel sResourceFileManifest = getMetadataFromResFile();

  /**
   * Null when no usable server copy is stored; setManifest replaces it at runtime.
   */
  private static AssetManifestModel sSharedPrefsModel = getCachedManifest();

  /**
   * Sets the asset metadata to be used.
   */
  public static void setManifest(final AssetManifestModel model, final String json) {
    // The in-memory model changes at once, while apply writes the JSON and version asynchronously.
    // The next class load parses this JSON, so it should describe the same manifest as model.
    sSharedPrefsModel = model;
    getSharedPreferences().edit()
        .putString(ASSET_METADATA_SHARED_PREF_KEY, json)
        .putInt(ASSET_METADATA_SHARED_VERSION_PREF_KEY, 13)
        .apply();
  }

  /**
   * Gets assets of a given type.
   */
  public static List<Asset> getAssets(int type) {
    return getManifestModel().getAssets(type);
  }

  public static AssetManifestModel getManifestModel() {
    return sSharedPrefsModel != null ? sSharedPrefsModel : sResourceFileManifest;
  }

  /**
   * Gets the metadata from shared preferences.
   */
  private static AssetManifestModel getCachedManifest() {
    try {
      SharedPreferences prefs = getSharedPreferences();

      String assetMetadataString = prefs.getString(ASSET_METADATA_SHARED_PREF_KEY, null);
      int assetMetadataVersion = prefs.getInt(
          ASSET_METADATA_SHARED_VERSION_PREF_KEY, -1);

      // A missing version reads as -1, so a stored copy without a version, or one under an older
      // version, is deleted and null is returned, leaving the bundled manifest in use.
      if (assetMetadataVersion < 13) {
        clearServerCache();
      } else if (!Strings.isNullOrEmpty(assetMetadataString)) {
        // A parse failure falls to the catch below, which logs it and also ends in null.
        return AssetManifestModel.create(assetMetadataString);
      }
    } catch (Exception e) {
      Logger.error(AssetManifest.class, "failed to read assets metadata from shared prefs", e);
    }

    return null;
  }

  /**
   * Gets the metadata from the assets metadata JSON file.
   */
  private static AssetManifestModel getMetadataFromResFile() {
    try {
      InputStream inputStream = MediaStorage.openAsset(AppContext.get(), "assets_metadata.json");
      return AssetManifestModel.create(inputStream);
    } catch (Exception e) {
      Logger.error(AssetManifest.class, "failed to read assets metadata", e);
    }

    return new AssetManifestModel();
  }

  /**
   * Deletes the server defined assets metadata.
   */
  public static void clearServerCache() {
    getSharedPreferences().edit()
        .remove(ASSET_METADATA_SHARED_PREF_KEY)
        .remove(ASSET_METADATA_SHARED_VERSION_PREF_KEY)
        .apply();
  }

  private static SharedPreferences getSharedPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
  }

  /**
   * Gets a list of assets available to the user and whose names match those provided.
   */
  public static List<Asset> intersect(int type, String[] assetIds) {
    // This path returns an immutable empty list, while the non-empty path builds a new mutable
    // ArrayList.
    if (assetIds == null || assetIds.length == 0) {
      return Collections.emptyList();
    }

    // Matching is by Asset.name, not id. Sets.intersection keeps the manifest's Asset objects
    // whose names appear among the given strings, and SHOULD_SHOW_PREDICATE then drops any that
    // fail their rules. For strings {"a","b"} and assets named a and c, only a is returned, in
    // hash-set order rather than manifest order.
    List<Asset> assets = getAssets(type);
    // Asset equals a String with the same name, so the sets can be intersected directly
    return Lists.newArrayList(
        Collections2.filter(
            Sets.intersection(Sets.newHashSet(assets), Sets.newHashSet(assetIds)),
            Asset.SHOULD_SHOW_PREDICATE));
  }
}
