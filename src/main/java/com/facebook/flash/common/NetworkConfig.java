package com.facebook.flash.common;

import com.facebook.flash.dns.DnsResolver;
import com.facebook.flash.sockets.SslSocketFactoryProvider;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Builds the app's two HTTP clients over one connection setup: names resolved by DnsResolver,
 * TLS sockets wrapped by the socket factory so their traffic is counted, and every request
 * stamped by the Dispatcher. The primary client carries the API requests; the secondary one the
 * media transfers, downloads and analytics, so it waits longer for answers. Each client is built
 * once, on first use.
 */
public class NetworkConfig {

  private final Dispatcher dispatcher;
  private final SslSocketFactoryProvider socketFactoryProvider;
  private final DnsResolver dnsResolver;

  private OkHttpClient primaryClient;
  private OkHttpClient secondaryClient;

  public NetworkConfig(
      final Dispatcher dispatcher,
      final SslSocketFactoryProvider socketFactoryProvider,
      final DnsResolver dnsResolver) {
    this.dispatcher = dispatcher;
    this.socketFactoryProvider = socketFactoryProvider;
    this.dnsResolver = dnsResolver;
  }

  public final synchronized OkHttpClient getPrimaryClient() {
    if (primaryClient == null) {
      primaryClient = newBuilder()
          .connectTimeout(15, TimeUnit.SECONDS)
          .readTimeout(30, TimeUnit.SECONDS)
          .writeTimeout(30, TimeUnit.SECONDS)
          .build();
    }
    return primaryClient;
  }

  public final synchronized OkHttpClient getSecondaryClient() {
    if (secondaryClient == null) {
      secondaryClient = newBuilder()
          .connectTimeout(30, TimeUnit.SECONDS)
          .readTimeout(120, TimeUnit.SECONDS)
          .writeTimeout(120, TimeUnit.SECONDS)
          .build();
    }
    return secondaryClient;
  }

  private OkHttpClient.Builder newBuilder() {
    final X509TrustManager trustManager = systemTrustManager();
    final SSLContext sslContext;
    try {
      sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, new TrustManager[] {trustManager}, null);
    } catch (final GeneralSecurityException e) {
      throw new IllegalStateException("No TLS available", e);
    }
    return new OkHttpClient.Builder()
        .dns(dnsResolver)
        .sslSocketFactory(
            socketFactoryProvider.createSocketFactory(sslContext.getSocketFactory()), trustManager)
        .addInterceptor(dispatcher);
  }

  private static X509TrustManager systemTrustManager() {
    try {
      final TrustManagerFactory factory =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      for (final TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          return (X509TrustManager) manager;
        }
      }
    } catch (final GeneralSecurityException e) {
      throw new IllegalStateException("No system trust store", e);
    }
    throw new IllegalStateException("No X509 trust manager in the system trust store");
  }
}
