/*
 * Copies the bundled mask folders under masks/default into the matching path in the downloads
 * directory, then asks the MaskRepository to reload. Whether a copy is due is decided once, in the
 * constructor, by comparing the bundled asset version code with the one stored in default shared
 * preferences under cameraCoreAssetsVersion. The stored version is written only after a pass in
 * which every folder succeeded, so a failed pass is tried again later.
 */
package com.facebook.flash.app.model.mask;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.base.app.AppContext;
import com.facebook.debug.log.Logger;
import com.facebook.flash.common.AssetCopier;
import com.facebook.flash.common.AssetLister;
import com.facebook.flash.common.AssetVersion;
import com.facebook.flash.common.MediaStorage;

import java.io.File;

/**
 * Extracts the bundled mask assets into the downloads directory when the bundled assets
 * version is newer than the one extracted before, then refreshes the mask repository.
 */
@SuppressLint("SharedPreferenceUse")
public final class MaskAssetExtractor {
  private static final String tag = MaskAssetExtractor.class.getSimpleName();

  private final MaskRepository repository;
  /**
   * Set in the constructor and cleared on the first extractIfNeeded call, so outside debug builds
   * an instance extracts at most once.
   */
  private boolean extractionPending;

  public MaskAssetExtractor(MaskRepository repository) {
    // Reads preferences through AppContext, so the application context must already be available
    // when this object is built.
    extractionPending = needsExtraction();
    this.repository = repository;
  }

  /**
   * Extracts all included mask folders without overwriting
   * anything contained inside the app's downloads directory.
   */
  public void extractIfNeeded() {
    // Debug builds copy on every call, whatever the stored version says.
    if (extractionPending || com.facebook.common.build.BuildConstants.isDebugBuild()) {
      extractionPending = false;
      extractAssets();
    }
  }

  private void extractAssets() {
    // Any failing folder clears this, which keeps the version unrecorded; the repository is still
    // refreshed afterwards, so folders that did copy show up.
    boolean succeeded = true;
    final String sourceDirectory = MediaStorage.joinPath("masks", "default");
    final String destinationDirectory = MediaStorage.joinFilePath(
        MediaStorage.getDownloadsDir(),
        sourceDirectory);

    // Copy mask folders from the bundled assets to downloads
    for (final String file : AssetLister.list(sourceDirectory)) {
      try {
        final String codeEntityPath = MediaStorage.joinPath(sourceDirectory, file);
        // Throws unless the listing has exactly two entries, one ending .arfx and one .png; the
        // catch below logs it, marks the pass failed and moves on to the next folder.
        final MaskFolder folder =
            MaskFolder.create(codeEntityPath, AssetLister.list(codeEntityPath));
        final String downloadFolderPath = MediaStorage.joinPath(destinationDirectory, file);
        final File downloadFolder = new File(downloadFolderPath);
        // Only extract folders that don't exist yet
        if (!downloadFolder.exists() || !downloadFolder.isDirectory()) {
          AssetCopier.copy(folder.getArfxPath(), downloadFolderPath);
          AssetCopier.copy(folder.getPngPath(), downloadFolderPath);
        }
      } catch (final Exception e) {
        Logger.error(tag, "extractLocalAssets", e);
        succeeded = false;
      }
    }

    if (succeeded) {
      saveAssetsVersion();
    }

    // Refresh mask repository
    repository.ensureExtracted();
  }

  private static void saveAssetsVersion() {
    final Application context = AppContext.get();
    final int versionCode = new AssetVersion(context).getVersionCode();
    getPreferences().edit().putInt("cameraCoreAssetsVersion", versionCode).apply();
  }

  /**
   * Example: nothing stored reads as 0, so a bundled version code of 1 or more requests
   * extraction, while an equal or lower code does not.
   */
  private static boolean needsExtraction() {
    final Application context = AppContext.get();
    final int userVersion = getPreferences().getInt("cameraCoreAssetsVersion", 0);
    final int appVersion = new AssetVersion(context).getVersionCode();

    return appVersion > userVersion;
  }

  private static SharedPreferences getPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
  }
}
