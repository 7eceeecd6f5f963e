// Stands in for FileDownloader's FileDownloadUtils (com.liulishuo.filedownloader.util): where
// downloads go by default.
package com.liulishuo.filedownloader.util;

import android.app.ActivityThread;
import android.app.Application;

import java.io.File;
import java.security.MessageDigest;

public class FileDownloadUtils {

  /** The directory for downloads: "file_downloader" in the app's cache directory. */
  public static String getDefaultSaveRootPath() {
    Application app = ActivityThread.currentApplication();
    return new File(app.getCacheDir(), "file_downloader").getAbsolutePath();
  }

  /** A file in the default directory named by the MD5 of the given url (or other key). */
  public static String getDefaultSaveFilePath(String url) {
    return new File(getDefaultSaveRootPath(), md5(url)).getAbsolutePath();
  }

  public static String md5(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
