package com.facebook.flash.service.network;

import android.content.res.AssetManager;

import com.facebook.base.app.AppContext;
import com.facebook.flash.common.MediaStorage;
import com.facebook.liblite.io.util.IoUtils;
import com.facebook.debug.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaAssetHelers {

  private final static String logTag = MediaAssetHelers.class.getSimpleName();

  /**
   * Asset id of the welcome video.
   */
  private final static String WELCOME_VIDEO_ID = "1060661637392738";

  /**
   * Get the welcome video from assets folder, copy to cache file, and return the file path.
   */
  public static String getWelcomeVideoPathFor(final String assetId) {
    // A null id throws NullPointerException, and any other id returns null. Each matching call
    // copies the asset again.
    if (assetId.equals(WELCOME_VIDEO_ID)) {
      return copyWelcomeVideoToCache();
    }
    return null;
  }

  /**
   * Returns true if asset id is the welcome video asset id.
   */
  public static boolean isWelcomeVideoId(final String assetId) {
    // A null id throws NullPointerException.
    return assetId.equals(WELCOME_VIDEO_ID);
  }

  private static String copyWelcomeVideoToCache() {
    InputStream in = null;
    OutputStream out = null;
    File outFile = null;
    // Set only after the copy and the path lookup both succeed, so any IOException leaves it null.
    String outFileLocation = null; // null if failure
    try {
      AssetManager assetManager = AppContext.get().getAssets();
      in = assetManager.open("videos/welcome_message.m4v");
      outFile = new File(MediaStorage.createSessionFilePath(".m4v"));
      out = new FileOutputStream(outFile);
      IoUtils.copy(in, out);
      // getCanonicalPath may itself throw IOException, which is handled below like a copy failure.
      outFileLocation = outFile.getCanonicalPath();
    }
    catch(IOException ioe) {
      Logger.error(logTag, "Error serving welcome video: ", ioe);
    }
    finally {
      // Both streams are closed on success and on failure alike.
      IoUtils.closeQuietly(in);
      IoUtils.closeQuietly(out);
    }

    return outFileLocation;
  }
}
