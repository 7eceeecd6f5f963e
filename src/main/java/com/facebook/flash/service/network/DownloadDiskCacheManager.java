package com.facebook.flash.service.network;

import com.facebook.base.app.AppContext;
import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.liblite.io.util.IoUtils;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import javax.inject.Singleton;

/**
 * The experimental downloader's disk cache: one file per media id, in the app's cache directory
 * under "download_cache". Files are named by a hash of the id, written whole before they appear,
 * and the oldest go once the cache holds more than 100 MB.
 */
@Singleton
public class DownloadDiskCacheManager {
  private static final String TAG = DownloadDiskCacheManager.class.getSimpleName();
  private static final long MAX_BYTES = 100L * 1024 * 1024;

  private final FlashEventLogger eventLogger;
  private File directory;

  public DownloadDiskCacheManager(FlashEventLogger eventLogger) {
    this.eventLogger = eventLogger;
  }

  private synchronized File getDirectory() throws IOException {
    if (directory == null) {
      directory = new File(AppContext.get().getCacheDir(), "download_cache");
    }
    if (!directory.isDirectory() && !directory.mkdirs()) {
      throw new IOException("Cannot create " + directory);
    }
    return directory;
  }

  private File fileFor(String key) throws IOException {
    return new File(getDirectory(), hash(key));
  }

  public final boolean isCached(String key) throws IOException {
    return fileFor(key).isFile();
  }

  /** Drops the cached content of key; false when there was none or it could not be removed. */
  public final boolean delete(String key) {
    try {
      return fileFor(key).delete();
    } catch (IOException e) {
      return false;
    }
  }

  /** The path of the cached content of key; FileNotFoundException when it is not cached. */
  public final String getCachedFilePath(String key) throws IOException {
    File file = fileFor(key);
    if (!file.isFile()) {
      throw new FileNotFoundException("Not cached: " + key);
    }
    file.setLastModified(System.currentTimeMillis());
    return file.getAbsolutePath();
  }

  /** Stores the stream's content under key, replacing what was there. The stream is not closed. */
  public final void save(String key, InputStream content) throws IOException {
    File target = fileFor(key);
    File temp = new File(target.getPath() + ".tmp");
    OutputStream out = new FileOutputStream(temp);
    long size;
    try {
      size = IoUtils.copy(content, out);
    } finally {
      IoUtils.closeQuietly(out);
    }
    if (!temp.renameTo(target)) {
      temp.delete();
      throw new IOException("Cannot store " + key);
    }
    eventLogger.logEvent(FlashEvents.flashAndroidDownloadContentSaved,
        ImmutableMap.of("id", key, "size", Long.toString(size)));
    trim();
  }

  /** Deletes the least recently used files until the cache fits in MAX_BYTES. */
  private synchronized void trim() throws IOException {
    File[] files = getDirectory().listFiles();
    if (files == null) {
      return;
    }
    long total = 0;
    for (File file : files) {
      total += file.length();
    }
    if (total <= MAX_BYTES) {
      return;
    }
    Arrays.sort(files, new Comparator<File>() {
      @Override
      public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
      }
    });
    for (File file : files) {
      if (total <= MAX_BYTES) {
        break;
      }
      total -= file.length();
      if (!file.delete()) {
        Logger.warn(TAG, "Cannot delete %s", file);
      }
    }
  }

  private static String hash(String key) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
