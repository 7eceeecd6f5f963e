package com.facebook.rti.common.analytics.batch;

import android.content.Context;

import com.facebook.debug.log.Logger;
import com.facebook.rti.common.analytics.AnalyticsUtils;

import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Writes each flushed batch as JSON to its own file in the app's files directory
 * ("mqtt_analytics.<appId>.<n>"), where RequestSender picks the files up.
 */
final class BatchUploader {
  private static final String TAG = "BatchUploader";

  private final Context context;
  private final String appId;
  private int sequence;

  BatchUploader(Context context, String appId) {
    this.context = context;
    this.appId = appId;
  }

  /**
   * The batch itself is left as it is; the caller clears it.
   */
  synchronized void upload(EventBatch batch) {
    File file = nextFile();
    OutputStream out = null;
    try {
      out = new FileOutputStream(file);
      out.write(batch.toJson().toString().getBytes(Charset.forName("UTF-8")));
    } catch (IOException | JSONException e) {
      Logger.error(TAG, e, "Failed to write batch to %s", file);
      file.delete();
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  private File nextFile() {
    File file;
    do {
      file = AnalyticsUtils.getLogFile(context, appId + "." + System.currentTimeMillis() + "-" + (sequence++));
    } while (file.exists());
    return file;
  }
}
