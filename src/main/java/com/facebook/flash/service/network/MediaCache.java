/*
 * Keeps downloaded media in a DiskLruCache whose entries are keyed by the formatted URI of a
 * MediaHandle and hold two values: value 0 is a format version string and value 1 is the media
 * bytes, written plain for version 0 or through StreamCrypto for version 1. The cache directory is
 * picked on first use: on external storage when it is mounted and allowed by both mobile config
 * and a preference, otherwise in the app's private cache directory. Changing that choice drops the
 * open cache and opens a new one in the new place. Reads go through openStream, which loadBitmap
 * and resolveMediaHandles build on, and writes go through putStream. A preference turns caching
 * off for those three paths, and logout empties the cache.
 */
package com.facebook.flash.service.network;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.flash.analytics.CacheStatisticsLogger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.common.KeyRegistry;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.PrefKey;
import com.facebook.flash.common.StringFormatter;
import com.facebook.flash.common.IntLists;
import com.facebook.flash.service.crypto.StreamCrypto;
import com.facebook.flash.service.network.download.MediaDownloadRequest;
import com.facebook.base.app.AppContext;
import com.facebook.liblite.io.util.IoUtils;
import com.facebook.mobileconfig.core.MobileConfig;
import com.facebook.debug.log.Logger;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;
import com.google.common.base.Objects;

/**
 * A disk cache of media files, keyed by {@link MediaHandle}.
 */
@Singleton
public class MediaCache implements LogoutListener {

    static final String TAG = MediaCache.class.getSimpleName();

    /**
     * Runs the per-handle disk work of resolveMediaHandles, so the caller gets a future instead of
     * blocking on disk reads and copies.
     */
    @Background
    private final ExecutorService executor;
    private final SharedPreferences prefs;
    private final MobileConfig mobileConfig;
    private final FlashEventLogger analytics;
    private final CacheStatisticsLogger cacheStats;

    /**
     * Opened lazily by getDiskCache; it is reset to null when the directory changes or the cache
     * is cleared, so the next getDiskCache opens it again.
     */
    private com.jakewharton.disklrucache.DiskLruCache diskCache;

    /**
     * Whether caching is on; isEnabled reads it with a default of true.
     */
    private static final PrefKey cacheEnabledSetting = (PrefKey)
            KeyRegistry.settingsRoot.child("cache_enabled");
    /**
     * User choice for external storage, default true; it only counts when mobile config also
     * allows external storage.
     */
    private static final PrefKey cacheExternalStorageSetting = (PrefKey)
            KeyRegistry.settingsRoot.child("cache_use_external_storage");

    /**
     * Set only by updateCacheDir; getDiskCache creates the directory if it is absent before
     * opening the cache there.
     */
    private File cacheDir;
    /**
     * Guards the one-time directory pick; ensureInitialized checks it once without the lock and
     * again inside it.
     */
    private boolean initialized;

    /**
     * True when cacheDir is on external storage; putStream then writes entries encrypted as
     * version 1.
     */
    private boolean usingExternalStorage;

    // Instrumented stats
    private int requestCount;
    /**
     * These counters are bumped under the instance lock. Hits and misses count only openStream
     * calls that ask for stats, while requestCount counts every openStream call.
     */
    private int hitCount;
    private int missCount;

    /**
     * Takes the same collaborators as the other constructor plus a byte that the body does not
     * read; MediaCacheAutoProvider calls this form with 0. Neither constructor touches disk; the
     * directory is chosen on first use.
     */
    public MediaCache(
            @Background ExecutorService executor,
            SharedPreferences prefs,
            MobileConfig mobileConfig,
            FlashEventLogger analytics,
            CacheStatisticsLogger cacheStats,
            byte marker) {
        this.executor = executor;
        this.prefs = prefs;
        this.mobileConfig = mobileConfig;
        this.analytics = analytics;
        this.cacheStats = cacheStats;
    }

    public MediaCache(
            @Background ExecutorService executor,
            SharedPreferences prefs,
            MobileConfig mobileConfig,
            FlashEventLogger analytics,
            CacheStatisticsLogger cacheStats) {
        this.executor = executor;
        this.prefs = prefs;
        this.mobileConfig = mobileConfig;
        this.analytics = analytics;
        this.cacheStats = cacheStats;
    }

    /**
     * On the first pass, updateCacheDir reaches getDiskCache, which re-enters this method on the
     * same thread through the reentrant lock. That inner pass finds the directory unchanged and
     * sets the flag, so the recursion stops after one level.
     */
    public final void ensureInitialized() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    updateCacheDir();
                    initialized = true;
                }
            }
        }
    }

    /**
     * Retrieves the cache data for each {@link MediaHandle} if it's available.
     *
     * @param downloadRequest Request whose media handles to fetch.
     * @param requestIds IDs parallel to the request's media handles,
     * returned in the corresponding row of the {@link
     * MediaCacheResolveMediaHandlesResponse}.
     *
     * @return A future of the data files found and the handles missing,
     * each along with its request ID.
     */
    public final ListenableFuture<MediaCacheResolveMediaHandlesResponse> resolveMediaHandles(
            MediaDownloadRequest downloadRequest, final int[] requestIds) {
        final MediaHandle[] mediaHandles = downloadRequest.getMediaHandles();
        // Each handle's request ID travels with it into the found or the missing half of the
        // response, so the two arrays must have the same length.
        com.google.common.base.Preconditions.checkState(mediaHandles.length == requestIds.length,
                        "Invalid request");
        final SettableFuture future = SettableFuture.create();

        // With caching off, every handle is reported missing under its own ID, and no disk or
        // executor work is done.
        if (!isEnabled()) {
            future.set(new MediaCacheResolveMediaHandlesResponse(
                    new File[0], new int[0], downloadRequest.getMediaHandles(), requestIds));
        } else {
            // Handles are processed one after another on the executor, and each ends up in exactly
            // one of the found or missing lists.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<File> foundFiles = new ArrayList<File>();
                    ArrayList<Integer> foundFilesRequestIds = new ArrayList<Integer>();
                    ArrayList<MediaHandle> missingHandles = new ArrayList<MediaHandle>();
                    ArrayList<Integer> missingHandlesRequestIds = new ArrayList<Integer>();
                    for (int i = 0; i < mediaHandles.length; i++) {
                        MediaHandle mediaHandle = mediaHandles[i];
                        int requestId = requestIds[i];
                        String handleUri = mediaHandle.toUri();
                        boolean resolved = false;
                        // Passing false keeps these lookups out of the hit and miss counts;
                        // requestCount still rises.
                        Closeable entryStream = openStream(mediaHandle, false);
                        if (entryStream == null && "1060661637392738".equals(mediaHandle.value)) {
                            // if this is the welcome message and wasn't found on disk, resolve it from an
                            // asset instead
                            try {
                                entryStream = AppContext.get().getAssets().open("videos/welcome_message.m4v");
                            } catch (IOException e) {
                                Logger.error(TAG, e, "Error reading from cache for %s", handleUri);
                            }
                        }
                        if (entryStream != null) {
                            Closeable outStream = null;
                            try {
                                // A hit is copied into a new session file with the request's
                                // extension, so callers get a plain file even when the entry was
                                // stored encrypted. If an IOException occurs, the handle is
                                // reported as missing.
                                File file = new File(MediaStorage.createSessionFilePath(
                                        "." + downloadRequest.getFileExtension()));
                                outStream = new FileOutputStream(file);
                                IoUtils.copy((InputStream) entryStream, (OutputStream) outStream);
                                foundFiles.add(file);
                                foundFilesRequestIds.add(requestId);
                                resolved = true;
                            } catch (IOException e) {
                                Logger.error(TAG, e, "Error reading from cache for %s", handleUri);
                            } finally {
                                IoUtils.closeQuietly(entryStream);
                                IoUtils.closeQuietly(outStream);
                            }
                        }
                        if (!resolved) {
                            missingHandles.add(mediaHandle);
                            missingHandlesRequestIds.add(requestId);
                        }
                    }
                    // Example: handles A, B, C with IDs 7, 8, 9, where only B is cached, give
                    // found [fileB] with [8] and missing [A, C] with [7, 9].
                    future.set(new MediaCacheResolveMediaHandlesResponse(
                            foundFiles.toArray(new File[foundFiles.size()]),
                            IntLists.toArray(foundFilesRequestIds),
                            missingHandles.toArray(new MediaHandle[missingHandles.size()]),
                            IntLists.toArray(missingHandlesRequestIds)));
                }
            });
        }
        return future;
    }

    /**
     * Loads a bitmap resource from the disk cache, returning null if it does not exist.
     */
    public final Bitmap loadBitmap(MediaHandle mediaHandle) {
        final Bitmap retval;
        // Reads with stats on, so each call counts as a hit or a miss. decodeStream yields null
        // for bytes it cannot decode, which the caller sees the same as a miss.
        if (isEnabled()) {
            InputStream entryStream = openStream(mediaHandle, true);
            if (entryStream != null) {
                retval = BitmapFactory.decodeStream(entryStream);
                IoUtils.closeQuietly(entryStream);
            } else {
                retval = null;
            }
        } else {
            retval = null;
        }
        return retval;
    }

    /**
     * Retrieves the size of a cache entry.
     */
    public final long getEntrySize(MediaHandle mediaHandle) {
        // Returns the stored length of value 1, which is the encrypted length for version 1
        // entries. A result of 0 means no entry, a read error or no open cache.
        String uri = mediaHandle.toUri();
        com.jakewharton.disklrucache.DiskLruCache diskCache = getDiskCache();
        if (diskCache != null) {
            try {
                com.jakewharton.disklrucache.DiskLruCache.Snapshot entry = diskCache.get(toCacheKey(uri));
                if (entry != null) {
                    try {
                        // The snapshot holds open streams for both values, so it is closed even
                        // after only the length is read.
                        return entry.getLength(1);
                    } finally {
                        entry.close();
                    }
                }
            } catch (IOException e) {
                Logger.error(TAG, e, "Error reading size from cache for %s", uri);
            }
        }
        return 0;
    }

    /**
     * Opens a cache entry synchronously.  The caller is responsible for closing the resulting
     * input stream.  Returns null if the entry is not available.
     */
    public final InputStream openStream(MediaHandle mediaHandle, boolean updateCacheStats) {
        String uri = mediaHandle.toUri();
        synchronized (this) {
            // Counted before the cache is even opened, so calls that find no usable cache still
            // add to requestCount.
            requestCount++;
        }

        InputStream retval = null;
        com.jakewharton.disklrucache.DiskLruCache diskCache = getDiskCache();
        if (diskCache != null) {
            try {
                com.jakewharton.disklrucache.DiskLruCache.Snapshot entry = diskCache.get(toCacheKey(uri));
                if (entry == null) {
                    if (updateCacheStats) {
                        synchronized (this) {
                            missCount++;
                        }
                        analytics.logEvent(FlashEvents.flashMediaCacheMiss,
                                ImmutableMap.<String, String>builder().put("id", StringFormatter.toKey(uri)).build());
                        cacheStats.onCacheMiss();
                    }
                    return retval;
                }
                // Value 0 records how value 1 was written: 0 for plain bytes and 1 for a
                // StreamCrypto stream, matching what putStream sets.
                int version = Integer.parseInt(entry.getString(0));
                switch (version) {
                    case 0:
                        retval = entry.getInputStream(1);
                        break;
                    case 1:
                        try {
                            StreamCrypto streamCrypto = StreamCrypto.getInstance();
                            retval = streamCrypto.decrypt(entry.getInputStream(1));
                        } catch (IOException | com.facebook.crypto.exception.CryptoInitializationException | com.facebook.crypto.exception.KeyChainException e) {
                            // When decryption cannot be set up, the raw bytes of the same entry
                            // are returned instead. This matches putStream, which writes plaintext
                            // under a version 1 marker if encryption setup fails.
                            IoUtils.closeQuietly(retval);
                            Logger.warn(TAG, e, "Decryption failed for input stream for %s, trying plaintext", uri);
                            retval = entry.getInputStream(1);
                        }
                        break;
                }
                if (updateCacheStats) {
                    synchronized (this) {
                        hitCount++;
                    }
                    analytics.logEvent(FlashEvents.flashMediaCacheHit,
                        ImmutableMap.<String, String>builder().put("id", StringFormatter.toKey(uri)).build());
                    cacheStats.onCacheHit();
                }
            } catch (IOException e) {
                Logger.error(TAG, e, "Error reading from cache for %s", uri);
                // Closes any stream already opened for this entry, so a failed read hands nothing
                // open back to the caller.
                IoUtils.closeQuietly(retval);
                retval = null;
            }
        }
        return retval;
    }

    /**
     * Writes data into the cache synchronously.
     */
    public final boolean putStream(MediaHandle mediaHandle, InputStream inputStream) {
        // Returns true only after commit succeeds. Every failure is logged and returns false, and
        // the editor is aborted when the stream cannot be opened or the copy fails.
        boolean retval = false;
        if (isEnabled()) {
            String uri = mediaHandle.toUri();
            com.jakewharton.disklrucache.DiskLruCache diskCache = getDiskCache();
            if (diskCache == null) {
                Logger.warn(TAG, "Failed to write data for %s", uri);
            } else {
                com.jakewharton.disklrucache.DiskLruCache.Editor editor;
                try {
                    // DiskLruCache returns a null editor while another edit of the same key is
                    // still open, and the write is then skipped.
                    editor = diskCache.edit(StringFormatter.toKey(uri));
                    if (editor == null) {
                        return retval;
                    }
                } catch (IOException e) {
                    Logger.warn(TAG, e, "Failed to write data for %s", uri);
                    return retval;
                }

                OutputStream outputStream = null;
                try {
                    // Entries on external storage are marked version 1 and encrypted; entries in
                    // private storage are written plain as version 0.
                    if (isUsingExternalStorage()) {
                        try {
                            editor.set(0, Integer.toString(1));
                            StreamCrypto streamCrypto = StreamCrypto.getInstance();
                            outputStream = streamCrypto.encrypt(editor.newOutputStream(1));
                        } catch (IOException | com.facebook.crypto.exception.CryptoInitializationException | com.facebook.crypto.exception.KeyChainException e) {
                            IoUtils.closeQuietly(outputStream);
                            Logger.warn(TAG, e, "Encryption failed for output stream for %s, trying plaintext", uri);
                            outputStream = editor.newOutputStream(1);
                        }
                    } else {
                        editor.set(0, Integer.toString(0));
                        outputStream = editor.newOutputStream(1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.warn(TAG, e, "Failed to open output stream for %s", uri);
                    editor.abortUnlessCommitted();
                    return retval;
                }

                try {
                    IoUtils.copy(inputStream, outputStream);
                } catch (IOException e) {
                    Logger.warn(TAG, e, "Failed to write data received from %s", uri);
                    editor.abortUnlessCommitted();
                    return retval;
                } finally {
                    // The caller's input stream is closed here on every path, so it cannot be
                    // reused after this call.
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(outputStream);
                }

                try {
                    // Publishes the entry; until then readers of this key still see the previous
                    // value or a miss.
                    editor.commit();
                    retval = true;
                } catch (IOException e) {
                    Logger.warn(TAG, e, "Failed to finish writing the cache entry for %s", uri);
                }
            }
        }
        return retval;
    }

    /**
     * Deletes a cache entry synchronously.
     *
     * @return true if the cache entry was successfully removed.
     */
    public final boolean delete(MediaHandle mediaHandle) {
        // Only an IOException from remove counts as failure, so deleting a key that has no entry
        // still returns true.
        boolean retval = false;
        String uri = mediaHandle.toUri();
        com.jakewharton.disklrucache.DiskLruCache diskCache = getDiskCache();
        if (diskCache == null) {
            Logger.warn(TAG, "Failed to delete data for %s", uri);
        } else {
            try {
                diskCache.remove(StringFormatter.toKey(uri));
                retval = true;
            } catch (IOException e) {
                Logger.warn(TAG, "Failed to delete data for %s", uri);
            }
        }
        return retval;
    }

    /**
     * Clears the cache.
     */
    @Override
    public final void onLogout() {
        clear();
    }

    /**
     * Empties the media cache.
     *
     * @return true if we successfully cleared the cache.
     */
    public final boolean clearCache() {
        // Acts only when a cache is already open. DiskLruCache.delete closes it and removes the
        // files in its directory. Resetting the field lets getDiskCache open an empty cache in the
        // same directory, and the result reports whether that reopen worked.
        if (diskCache != null) {
            com.jakewharton.disklrucache.DiskLruCache diskCache = getDiskCache();
            try {
                diskCache.delete();
                this.diskCache = null;
                diskCache = getDiskCache();  // reopen the cache
                if (diskCache != null) {
                    com.google.common.base.Preconditions.checkState(!getDiskCache().isClosed(), "Error reopening cache");
                }
                return diskCache != null;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * LogoutListener's clear: empties the cache like clearCache, without the result.
     */
    @Override
    public final void clear() {
        clearCache();
    }

    public final boolean isEnabled() {
        // Absent a stored value, caching counts as on.
        return prefs.getBoolean(
                cacheEnabledSetting.getKey(),
                true);
    }

    public void setEnabled(boolean enabled) {
        // apply updates the in-memory preference at once, so isEnabled sees the new value right
        // away while the disk write happens in the background.
        prefs.edit().putBoolean(
                cacheEnabledSetting.getKey(), enabled).apply();
    }

    /**
     * Returns true if external storage is allowed by the mobile config
     * and by the user preference.
     */
    public final boolean isExternalStorageAllowed() {
        // The mobile config switch overrides the user preference; when it is off, external storage
        // is never chosen.
        if (!mobileConfig.getBoolean(MobileConfigFactory.moDaNanoEnableExternalStorageForMedia)) {
            return false;
        }
        return prefs.getBoolean(
                cacheExternalStorageSetting.getKey(),
                true);
    }

    public void setUseExternalStorage(boolean useExternal) {
        // commit writes synchronously before updateCacheDir reads the preference. If the directory
        // changes, the old cache is dropped without moving its entries, and a new cache is opened.
        prefs.edit().putBoolean(
                cacheExternalStorageSetting.getKey(), useExternal).commit();
        updateCacheDir();
    }

    public final boolean isUsingExternalStorage() {
        // Reflects the last updateCacheDir decision, not the current preferences.
        return this.usingExternalStorage;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getHitCount() {
        return hitCount;
    }

    public int getMissCount() {
        return missCount;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        final com.jakewharton.disklrucache.DiskLruCache diskCache = getDiskCache();
        if (diskCache == null) {
            return builder.append("No media cache found").toString();
        }

        // Sizes go through integer division by 1024, so 1,500 bytes shows as 1kb; the 100 MB limit
        // set in getDiskCache shows as max=102400kb.
        builder.append(StringFormatter.format(
                        "Media cache (used=%dkb max=%dkb is_external=%s)\n",
                        diskCache.size() / 1024,
                        diskCache.getMaxSize() / 1024,
                        Boolean.toString(isUsingExternalStorage())));

        return builder.toString();
    }

    /*
     * Helpers
     */

    private synchronized com.jakewharton.disklrucache.DiskLruCache getDiskCache() {
        // Synchronized, so concurrent callers open at most one cache. If opening fails, the error
        // is logged and null is returned, and the next call tries again.
        if (!initialized) {
            ensureInitialized();
        }
        if (diskCache == null) {
            try {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // Uses app version 1 and two values per entry (format version and data), with a
                // 100 MB limit past which least recently used entries are evicted.
                diskCache = com.jakewharton.disklrucache.DiskLruCache.open(cacheDir, 1, 2, 100L * 1024 * 1024);
            } catch (IOException e) {
                Logger.error(TAG, e, "Failed to create DiskLruCache");
            }
        }
        return diskCache;
    }

    private void updateCacheDir() {
        File oldCacheDir = this.cacheDir;

        // External storage is chosen only if primary storage is mounted and
        // isExternalStorageAllowed agrees.
        boolean primaryMounted = Environment.MEDIA_MOUNTED.equals(
            Environment.getExternalStorageState());
        if (primaryMounted && isExternalStorageAllowed()) {
            this.cacheDir = new File(MediaStorage.getCacheDir(), "Cache");
            this.usingExternalStorage = true;
            this.cacheDir.getAbsolutePath();
        } else {
            this.cacheDir = new File(AppContext.get().getCacheDir(), "control_downloader_cache");
            this.usingExternalStorage = false;
            this.cacheDir.getAbsolutePath();
        }

        // On the first call oldCacheDir is null, so Objects.equal reports a change and the cache
        // is opened at once.
        if (!Objects.equal(oldCacheDir, this.cacheDir)) {
            // cache dir has changed, dispose of the existing cache
            synchronized (this) {
                this.diskCache = null;
            }
            // force the cache to be reopened
            getDiskCache();
        }
    }

    /**
     * Same key function that putStream and delete apply directly, so reads, writes and deletes
     * address the same entry.
     */
    private static String toCacheKey(String uri) {
        return StringFormatter.toKey(uri);
    }
}
