/*
 * Tigon service backed by an OkHttpClient; both constructors pass the client and user-agent string
 * to AbstractOkTigonService with null in between, and the second ignores its injector.
 */
package com.facebook.tigon.oktigon;

import okhttp3.OkHttpClient;

import com.facebook.inject.Injector;
import com.facebook.http.annotations.UserAgentString;
import com.facebook.soloader.SoLoader;

import javax.inject.Singleton;

@Singleton
public class OkTigonService extends AbstractOkTigonService {

  static {
    // Loads the native oktigon library when the class initializes, before any instance exists.
    SoLoader.loadLibrary("oktigon");
  }

  public OkTigonService(
      @OkTigonClient
      OkHttpClient client,
      @UserAgentString String userAgentString) {
    super(client, null, userAgentString);
  }

  public OkTigonService(
      Injector injector,
      @OkTigonClient
      OkHttpClient client,
      @UserAgentString String userAgentString) {
    super(client, null, userAgentString);
  }
}
