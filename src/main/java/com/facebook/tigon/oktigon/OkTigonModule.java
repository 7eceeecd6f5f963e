/*
 * Wires the OkHttp-backed Tigon stack into dependency injection: an OkHttpClient qualified with
 * @OkTigonClient, an OkTigonService built from that client and the user-agent string, and an
 * OkTigonServiceHolder built from the service. Access methods look each dependency up, either from
 * the injector directly or through StaticBindingDispatcher with an InjectionKeys key. Factory
 * methods create each object, cache it in a static volatile field and return the cached one
 * afterwards; the holder's factory pulls the service, and the service's factory pulls the client.
 */
package com.facebook.tigon.oktigon;

import okhttp3.OkHttpClient;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;
import com.facebook.inject.ScopeGuard;
import com.facebook.http.annotations.UserAgentString;
import com.facebook.http.config.SocketConfig;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

public class OkTigonModule extends AbstractModule {
  @Override
  protected void configure() {
    OkTigonModuleBindings.bind(getBinder());
  }

  @OkTigonClient
  @Singleton
  static OkHttpClient getOkHttpClient(
      SocketConfig socketConfig) {
    final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Connect and read time out after 15 seconds; OkHttp treats a write timeout of 0 as no
    // timeout.
    return builder.connectTimeout(15000L, TimeUnit.MILLISECONDS)
        .readTimeout(15000L, TimeUnit.MILLISECONDS)
        .writeTimeout(0L, TimeUnit.MILLISECONDS)
        .build();
  }

  public static SocketConfig $ul_$xXXcom_facebook_http_config_SocketConfig$xXXACCESS_METHOD(
      Injector injector) {
    // With DebugFlags.debug set, the injector resolves SocketConfig by class; otherwise the static
    // dispatcher resolves it by key, and the result is cast either way.
    return (SocketConfig) ((DebugFlags.debug) ? injector.getInstance(SocketConfig.class) :  StaticBindingDispatcher.getBinding(InjectionKeys.SOCKET_CONFIG, injector));
  }

  public static OkTigonService $ul_$xXXcom_facebook_tigon_oktigon_OkTigonService$xXXACCESS_METHOD(
      Injector injector) {
    return (OkTigonService) ((DebugFlags.debug) ? injector.getInstance(OkTigonService.class) :  StaticBindingDispatcher.getBinding(InjectionKeys.OK_TIGON_SERVICE, injector));
  }

  /**
   * Cached service; volatile so a thread that sees it non-null without taking the lock also sees a
   * fully built object.
   */
  private static volatile OkTigonService $ul_$xXXcom_facebook_tigon_oktigon_OkTigonService$xXXINSTANCE;

  public static final Object $ul_$xXXcom_facebook_tigon_oktigon_OkTigonService$xXXFACTORY_METHOD(
      Injector $xXXInjector) {
    // The unlocked null test skips the lock once the service exists. Inside the lock,
    // ScopeGuard.enter receives the current instance and the injector, and the service is built
    // only when it returns a guard; otherwise the field is returned as it stands, possibly null.
    if ($ul_$xXXcom_facebook_tigon_oktigon_OkTigonService$xXXINSTANCE == null) {
      synchronized (OkTigonService.class) {
        ScopeGuard $xXXProviderGuard = ScopeGuard.enter($ul_$xXXcom_facebook_tigon_oktigon_OkTigonService$xXXINSTANCE, $xXXInjector);
        try {
          if ($xXXProviderGuard != null) {
            // Dependencies are resolved from the application injector rather than from the
            // injector passed in.
            InjectionRegistry $xXXInjectionRegistry = $xXXInjector.getApplicationInjector();
            $ul_$xXXcom_facebook_tigon_oktigon_OkTigonService$xXXINSTANCE = ((OkTigonService) new OkTigonService($xXXInjectionRegistry, ((OkHttpClient) $ul_$xXXokhttp3_OkHttpClient$xXXcom_facebook_tigon_oktigon_OkTigonClient$xXXACCESS_METHOD($xXXInjectionRegistry)), ((String) $ul_$xXXjava_lang_String$xXXcom_facebook_http_annotations_UserAgentString$xXXACCESS_METHOD($xXXInjectionRegistry))));
          }
        } finally {
          // The guard is closed even if construction throws.
          if ($xXXProviderGuard != null) {
            $xXXProviderGuard.close();
          }
        }
      }
    }
    return $ul_$xXXcom_facebook_tigon_oktigon_OkTigonService$xXXINSTANCE;
  }

  private static volatile OkTigonServiceHolder $ul_$xXXcom_facebook_tigon_oktigon_OkTigonServiceHolder$xXXINSTANCE;

  public static final Object $ul_$xXXcom_facebook_tigon_oktigon_OkTigonServiceHolder$xXXFACTORY_METHOD(
      Injector $xXXInjector) {
    if ($ul_$xXXcom_facebook_tigon_oktigon_OkTigonServiceHolder$xXXINSTANCE == null) {
      synchronized (OkTigonServiceHolder.class) {
        ScopeGuard $xXXProviderGuard = ScopeGuard.enter($ul_$xXXcom_facebook_tigon_oktigon_OkTigonServiceHolder$xXXINSTANCE, $xXXInjector);
        try {
          if ($xXXProviderGuard != null) {
            InjectionRegistry $xXXInjectionRegistry = $xXXInjector.getApplicationInjector();
            // Same pattern as the service factory; the holder wraps the service returned by the
            // OkTigonService access method.
            $ul_$xXXcom_facebook_tigon_oktigon_OkTigonServiceHolder$xXXINSTANCE = ((OkTigonServiceHolder) new OkTigonServiceHolder($xXXInjectionRegistry, ((OkTigonService) $ul_$xXXcom_facebook_tigon_oktigon_OkTigonService$xXXACCESS_METHOD($xXXInjectionRegistry))));
          }
        } finally {
          if ($xXXProviderGuard != null) {
            $xXXProviderGuard.close();
          }
        }
      }
    }
    return $ul_$xXXcom_facebook_tigon_oktigon_OkTigonServiceHolder$xXXINSTANCE;
  }

  public static String $ul_$xXXjava_lang_String$xXXcom_facebook_http_annotations_UserAgentString$xXXACCESS_METHOD(
      Injector injector) {
    return (String) ((DebugFlags.debug) ? injector.getInstance(String.class, UserAgentString.class) :  StaticBindingDispatcher.getBinding(InjectionKeys.USER_AGENT_STRING, injector));
  }

  public static OkHttpClient $ul_$xXXokhttp3_OkHttpClient$xXXcom_facebook_tigon_oktigon_OkTigonClient$xXXACCESS_METHOD(
      Injector injector) {
    // The debug path asks for the OkHttpClient bound with the OkTigonClient qualifier.
    return (OkHttpClient) ((DebugFlags.debug) ? injector.getInstance(OkHttpClient.class, OkTigonClient.class) :  StaticBindingDispatcher.getBinding(InjectionKeys.OK_TIGON_HTTP_CLIENT, injector));
  }

  private static volatile OkHttpClient $ul_$xXXokhttp3_OkHttpClient$xXXcom_facebook_tigon_oktigon_OkTigonClient$xXXINSTANCE;

  public static final Object $ul_$xXXokhttp3_OkHttpClient$xXXcom_facebook_tigon_oktigon_OkTigonClient$xXXFACTORY_METHOD(
      Injector $xXXInjector) {
    if ($ul_$xXXokhttp3_OkHttpClient$xXXcom_facebook_tigon_oktigon_OkTigonClient$xXXINSTANCE == null) {
      synchronized (OkHttpClient.class) {
        ScopeGuard $xXXProviderGuard = ScopeGuard.enter($ul_$xXXokhttp3_OkHttpClient$xXXcom_facebook_tigon_oktigon_OkTigonClient$xXXINSTANCE, $xXXInjector);
        try {
          if ($xXXProviderGuard != null) {
            InjectionRegistry $xXXInjectionRegistry = $xXXInjector.getApplicationInjector();
            // Builds the client via getOkHttpClient; this cached instance is separate from the new
            // one the method auto-provider creates on each get.
            $ul_$xXXokhttp3_OkHttpClient$xXXcom_facebook_tigon_oktigon_OkTigonClient$xXXINSTANCE = ((OkHttpClient) getOkHttpClient(((SocketConfig) $ul_$xXXcom_facebook_http_config_SocketConfig$xXXACCESS_METHOD($xXXInjectionRegistry))));
          }
        } finally {
          if ($xXXProviderGuard != null) {
            $xXXProviderGuard.close();
          }
        }
      }
    }
    return $ul_$xXXokhttp3_OkHttpClient$xXXcom_facebook_tigon_oktigon_OkTigonClient$xXXINSTANCE;
  }
}
