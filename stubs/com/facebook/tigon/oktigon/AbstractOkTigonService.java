// Stands in for the Java side of the maker's Tigon HTTP engine on OkHttp. The native engine hands
// each request to this service, which runs it on OkHttp with the app's user agent; here the
// service is called from Java.
package com.facebook.tigon.oktigon;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbstractOkTigonService {
  private final OkHttpClient client;
  private final Executor callbackExecutor;
  private final String userAgent;

  protected AbstractOkTigonService(OkHttpClient client, Executor callbackExecutor, String userAgent) {
    this.client = client;
    this.callbackExecutor = callbackExecutor;
    this.userAgent = userAgent;
  }

  /** Runs the request on OkHttp, with the service's user agent unless it carries its own. */
  public Response execute(Request request) throws IOException {
    Request sent = request;
    if (userAgent != null && request.header("User-Agent") == null) {
      sent = request.newBuilder().header("User-Agent", userAgent).build();
    }
    return client.newCall(sent).execute();
  }
}
