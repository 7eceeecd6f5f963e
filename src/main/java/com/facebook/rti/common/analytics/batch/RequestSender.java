/*
 * Finds this app's batch files by name prefix, sorts them, and posts the text of each as a
 * form-encoded request. It stops at the first failure, so the remaining files stay on disk for a
 * later send. The endpoint comes from a system property when one is set, and from the fixed
 * constant otherwise.
 */
package com.facebook.rti.common.analytics.batch;

import android.content.Context;
import android.net.Uri;

import com.facebook.debug.log.Logger;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.rti.common.util.Supplier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Posts the batch files that BatchUploader wrote to the logging endpoint, oldest first, and
 * deletes each one the server accepts. A failed post leaves the file for the next send.
 */
final class RequestSender {
  private static final String TAG = "RequestSender";
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  /**
   * Same logging endpoint as the app's DefaultAppConfig. When the backend setting
   * (AppConfig.BACKEND_URL_PROPERTY) names a server, batches go to its /logging_client_events, as
   * the app's analytics uploader sends them.
   */
  private static final String ENDPOINT = "https://events.example/logging_client_events";

  private final Context context;
  private final String appId;
  private final Supplier<String> mqttClientIdSupplier;
  private final String packageVersion;
  private final String accessToken;

  RequestSender(Context context, String appId, Supplier<String> mqttClientIdSupplier,
      String packageVersion, String appId2, String appHash) {
    this.context = context;
    this.appId = appId;
    this.mqttClientIdSupplier = mqttClientIdSupplier;
    this.packageVersion = packageVersion;
    // Joined as appId2, a bar, then appHash, and sent as the access_token form field.
    this.accessToken = appId2 + "|" + appHash;
  }

  void send() {
    // The trailing dot keeps appId "12" from matching the files of appId "123".
    final String prefix = "mqtt_analytics." + appId + ".";
    File[] files = context.getFilesDir().listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.startsWith(prefix);
      }
    });
    // listFiles gives null when the directory cannot be listed, and that ends the send quietly.
    if (files == null) {
      return;
    }
    // File sorts by path name, and that is the order in which the files are posted.
    Arrays.sort(files);
    for (File file : files) {
      try {
        if (post(read(file))) {
          file.delete();
        } else {
          // A non-2xx reply stops the loop, so later files are not posted ahead of this one.
          return;
        }
      } catch (IOException e) {
        Logger.warn(TAG, e, "Failed to send %s", file.getName());
        return;
      }
    }
  }

  private boolean post(String message) throws IOException {
    Uri.Builder form = new Uri.Builder()
        .appendQueryParameter("access_token", accessToken)
        .appendQueryParameter("format", "json")
        .appendQueryParameter("app_ver", packageVersion)
        .appendQueryParameter("message", message);
    // cid is sent only when a supplier exists and returns a non-null value.
    String clientId = mqttClientIdSupplier != null ? mqttClientIdSupplier.get() : null;
    if (clientId != null) {
      form.appendQueryParameter("cid", clientId);
    }
    // The encoded query string becomes the body; its byte length must be exact for fixed-length
    // streaming.
    byte[] body = form.build().getEncodedQuery().getBytes(UTF_8);

    String backend = System.getProperty(AppConfig.BACKEND_URL_PROPERTY);
    // A set property replaces the default entirely: its value is used as a base, with the path
    // appended.
    URL endpoint = new URL(backend != null ? backend + "/logging_client_events" : ENDPOINT);
    HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();
    try {
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      connection.setFixedLengthStreamingMode(body.length);
      OutputStream out = connection.getOutputStream();
      try {
        out.write(body);
      } finally {
        out.close();
      }
      int code = connection.getResponseCode();
      // Only 2xx counts as accepted; for example, 204 returns true, while 302 or 500 return false.
      return code >= 200 && code < 300;
    } finally {
      // Runs even when writing the body or reading the status throws.
      connection.disconnect();
    }
  }

  /**
   * Reads the whole file into memory in 4096-byte chunks and decodes it as UTF-8, the encoding
   * BatchUploader writes.
   */
  private static String read(File file) throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return new String(out.toByteArray(), UTF_8);
    } finally {
      in.close();
    }
  }
}
