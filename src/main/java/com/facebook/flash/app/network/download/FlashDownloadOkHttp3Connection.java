/*
 * Adapts one OkHttp call to FileDownloadConnection. Headers collect on a request builder, and
 * execute runs the call synchronously. The response then serves the code, headers and body until
 * ending closes it.
 */
package com.facebook.flash.app.network.download;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A download connection that goes through the app's OkHttpClient, so downloads share its
 * settings (DNS, sockets, timeouts) with the API requests.
 */
final class FlashDownloadOkHttp3Connection implements FileDownloadConnection {
  private final OkHttpClient client;
  /**
   * Kept as a builder so that each addHeader made before execute ends up in the built request.
   */
  private final Request.Builder request;
  private Response response;

  FlashDownloadOkHttp3Connection(String url, OkHttpClient client) {
    this.client = client;
    this.request = new Request.Builder().url(url);
  }

  @Override
  public void addHeader(String name, String value) {
    request.addHeader(name, value);
  }

  @Override
  public void execute() throws IOException {
    response = client.newCall(request.build()).execute();
  }

  @Override
  public int getResponseCode() throws IOException {
    // Calling this before execute fails with an IOException.
    if (response == null) {
      throw new IOException("Request not executed");
    }
    return response.code();
  }

  @Override
  public String getResponseHeaderField(String name) {
    // Returns null before execute, or when the response lacks the header.
    return response == null ? null : response.header(name);
  }

  @Override
  public InputStream getInputStream() throws IOException {
    if (response == null) {
      throw new IOException("Request not executed");
    }
    return response.body().byteStream();
  }

  @Override
  public void ending() {
    // Closing the response releases its body; before execute there is nothing to close.
    if (response != null) {
      response.close();
    }
  }
}
