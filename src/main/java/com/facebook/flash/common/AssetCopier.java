package com.facebook.flash.common;

import com.facebook.base.app.AppContext;
import com.facebook.liblite.io.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies bundled assets and unpacks downloaded archives into the app's storage.
 */
public final class AssetCopier {

  private AssetCopier() {}

  /**
   * Copies one APK asset, for example "masks/default/Avery/Avery.arfx", into the directory, which
   * is created when missing. The copy keeps the asset's file name.
   */
  public static void copy(final String assetPath, final String destinationDirectory)
      throws IOException {
    final File directory = new File(destinationDirectory);
    if (!directory.isDirectory() && !directory.mkdirs()) {
      throw new IOException("Cannot create " + destinationDirectory);
    }
    final File target = new File(directory, new File(assetPath).getName());
    InputStream in = null;
    OutputStream out = null;
    try {
      in = AppContext.get().getAssets().open(assetPath);
      out = new FileOutputStream(target);
      IoUtils.copy(in, out);
    } finally {
      IoUtils.closeQuietly(in);
      IoUtils.closeQuietly(out);
    }
  }

  /**
   * Unpacks the zip file into the directory, keeping the archive's folders. Entries that would
   * land outside the directory are refused.
   */
  public static void unzip(final String zipPath, final String destinationDirectory)
      throws IOException {
    final File directory = new File(destinationDirectory);
    if (!directory.isDirectory() && !directory.mkdirs()) {
      throw new IOException("Cannot create " + destinationDirectory);
    }
    final String root = directory.getCanonicalPath() + File.separator;
    ZipInputStream zip = null;
    try {
      zip = new ZipInputStream(new FileInputStream(zipPath));
      ZipEntry entry;
      while ((entry = zip.getNextEntry()) != null) {
        final File target = new File(directory, entry.getName());
        if (!target.getCanonicalPath().startsWith(root)) {
          throw new IOException("Zip entry outside the target: " + entry.getName());
        }
        if (entry.isDirectory()) {
          target.mkdirs();
          continue;
        }
        target.getParentFile().mkdirs();
        OutputStream out = null;
        try {
          out = new FileOutputStream(target);
          IoUtils.copy(zip, out);
        } finally {
          IoUtils.closeQuietly(out);
        }
      }
    } finally {
      IoUtils.closeQuietly(zip);
    }
  }
}
