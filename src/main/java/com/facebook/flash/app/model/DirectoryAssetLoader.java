/*
 * Loads assets from folders on disk. Category names are the entries under the base path inside the
 * downloads directory, and a category's items come from the files in its folder, filtered through
 * the manifest. Debug builds also read the same layout from a public external folder, without
 * manifest filtering.
 */
package com.facebook.flash.app.model;

import android.os.Environment;

import com.facebook.flash.app.model.metadata.Asset;
import com.facebook.flash.common.MediaStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DirectoryAssetLoader<T extends AssetItem> extends AssetLoader<T> {

    public DirectoryAssetLoader(String directory, AssetFactory<T> factory) {
        super(directory, factory);
    }

    @Override
    protected final String[] listNames() {
        File dir = new File(internalDir());
        // File.list returns null when the folder is missing or is not a directory, which
        // getCategories turns into an empty list.
        return dir.list();
    }

    private String internalDir() {
        return MediaStorage.joinFilePath(MediaStorage.getDownloadsDir(), basePath);
    }

    private String externalDebugDir() {
        File publicDir = Environment.getExternalStoragePublicDirectory("flash_debug");
        return MediaStorage.joinFilePath(publicDir, basePath);
    }

    @Override
    public final List<T> loadAssets(String key) {
        List<T> items = new ArrayList<T>();
       
        items.addAll(loadFromDir(key, internalDir(), true));    // internal assets are filtered through the manifest
        if (com.facebook.common.build.BuildConstants.isDebugBuild()) {
            items.addAll(loadFromDir(key, externalDebugDir(), false));
        }
        return items;
    }
    
    private List<T> loadFromDir(String key, String parent, boolean manifest) {
        final String dir = MediaStorage.joinPath(parent, key);
        final String[] names = new File(dir).list();
        // Names bound for the manifest go through intersectManifest; the others are wrapped
        // directly, and a null or empty listing yields no assets there.
        final List<Asset> assets = manifest ? intersectManifest(names) : toAssets(names);
        return loadCategory(key, dir, assets, MediaStorage.filePrefix);
    }
    
    private static List<Asset> toAssets(String[] names) {
        if (names == null || names.length == 0) {
            return Collections.emptyList();
        }
        final List<Asset> assets = new ArrayList<Asset>();
        for (final String name : names) {
            // The file name fills the first and third constructor arguments and fixed values fill
            // the rest, so every file in the debug folder becomes an asset.
            assets.add(new Asset(name, null, name, "default", 0, null));
        }
        return assets;
    }

}
