// Stand-in for the OkHttp uploader of the maker's analytics library (analytics2): posts a batch
// as a form to the logging endpoint, with the access token, device and user the subclass gives.
package com.facebook.analytics2.uploader.okhttp3;

import android.content.Context;

import com.facebook.analytics2.logger.Uploader;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class OkHttp3AnalyticsUploader implements Uploader {

  /**
   * Same logging endpoint as the app's DefaultAppConfig. When the backend setting
   * (flash.backend.url, AppConfig.BACKEND_URL_PROPERTY) names a server, batches go to its
   * /logging_client_events instead.
   */
  static final String ENDPOINT = "https://events.example/logging_client_events";
  static final String BACKEND_URL_PROPERTY = "flash.backend.url";

  protected final Context context;

  public OkHttp3AnalyticsUploader(Context context) {
    this.context = context;
  }

  protected abstract OkHttpClient getHttpClient();

  protected abstract String getDeviceInfo();

  protected abstract String getAccessToken();

  protected abstract String getUserId();

  @Override
  public void upload(String batch) throws IOException {
    OkHttpClient client = getHttpClient();
    if (client == null) {
      throw new IOException("No HTTP client for analytics upload");
    }
    FormBody.Builder form = new FormBody.Builder()
        .add("access_token", String.valueOf(getAccessToken()))
        .add("format", "json")
        .add("message", batch);
    String deviceInfo = getDeviceInfo();
    if (deviceInfo != null) {
      form.add("device_info", deviceInfo);
    }
    String userId = getUserId();
    if (userId != null) {
      form.add("user_id", userId);
    }
    String backend = System.getProperty(BACKEND_URL_PROPERTY);
    String url = backend != null ? backend + "/logging_client_events" : ENDPOINT;
    Request request = new Request.Builder().url(url).post(form.build()).build();
    Response response = client.newCall(request).execute();
    try {
      if (!response.isSuccessful()) {
        throw new IOException("Analytics upload failed: HTTP " + response.code());
      }
    } finally {
      response.close();
    }
  }
}
