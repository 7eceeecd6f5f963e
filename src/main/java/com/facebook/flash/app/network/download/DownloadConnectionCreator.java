/*
 * Supplies connections to the download library: each create(url) call wraps the URL in a
 * FlashDownloadOkHttp3Connection built on the one injected OkHttpClient.
 */
package com.facebook.flash.app.network.download;

import okhttp3.OkHttpClient;

import com.facebook.flash.common.CommonSettings;
import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import javax.inject.Singleton;

@Singleton
public class DownloadConnectionCreator implements FileDownloadHelper.ConnectionCreator {
  /**
   * Every connection made by this creator uses this single client, so they all share its
   * configuration and connection pool.
   */
  private OkHttpClient httpClient;

  // Overload called by the generated provider.
  public DownloadConnectionCreator(@CommonSettings OkHttpClient httpClient, byte marker) {
    this.httpClient = httpClient;
  }

  public DownloadConnectionCreator(@CommonSettings OkHttpClient httpClient) {
    this.httpClient = httpClient;
  }

  /**
   * A new connection object is returned for each URL.
   */
  @Override
  public final FileDownloadConnection create(final String url) {
    return new FlashDownloadOkHttp3Connection(url, httpClient);
  }
}
