package com.facebook.flash.common;

import com.google.common.base.Strings;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stamps every request of the app's HTTP clients with the signed-in account's token
 * ("Authorization: OAuth <token>", left out when no one is signed in) and the app's version
 * ("X-Flash-Version"), so the servers know who is asking and with which build.
 */
public class Dispatcher implements Interceptor {

  private final AccountManager accountManager;
  private final AssetVersion assetVersion;

  public Dispatcher(final AccountManager accountManager, final AssetVersion assetVersion) {
    this.accountManager = accountManager;
    this.assetVersion = assetVersion;
  }

  @Override
  public Response intercept(final Interceptor.Chain chain) throws IOException {
    final Request request = chain.request();
    final Request.Builder builder = request.newBuilder();
    final String token = accountManager.getAuthToken();
    if (!Strings.isNullOrEmpty(token) && request.header("Authorization") == null) {
      builder.header("Authorization", "OAuth " + token);
    }
    builder.header("X-Flash-Version", assetVersion.getVersionName());
    return chain.proceed(builder.build());
  }
}
