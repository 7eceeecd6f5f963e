package com.facebook.flash.app.bugreporter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.debug.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens ReportBugActivity over an activity (on a rage shake, or from the settings), with a
 * screenshot of that activity's window saved in the cache for the report.
 */
public class BugReportLauncher {

  public void launch(Activity activity) {
    // A shake while the report screen is showing opens no second one.
    if (activity == null || activity instanceof ReportBugActivity || activity.isFinishing()) {
      return;
    }
    Intent intent = new Intent(activity, ReportBugActivity.class);
    String screenshot = takeScreenshot(activity);
    if (screenshot != null) {
      intent.putExtra(ReportBugActivity.EXTRA_SCREENSHOT_PATH, screenshot);
    }
    activity.startActivity(intent);
  }

  /** Draws the window into a PNG in the cache; null when there is nothing drawn yet. */
  private static String takeScreenshot(Activity activity) {
    View root = activity.getWindow().getDecorView().getRootView();
    if (root.getWidth() <= 0 || root.getHeight() <= 0) {
      return null;
    }
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File(activity.getCacheDir(), BugReporter.REPORT_DIR);
    File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
    try {
      if (!dir.isDirectory() && !dir.mkdirs()) {
        throw new IOException("Cannot create " + dir);
      }
      OutputStream out = new FileOutputStream(file);
      try {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      } finally {
        out.close();
      }
      return file.getAbsolutePath();
    } catch (IOException e) {
      Logger.warn(BugReportLauncher.class, "Screenshot not saved", e);
      return null;
    } finally {
      bitmap.recycle();
    }
  }
}
