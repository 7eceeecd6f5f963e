package com.facebook.flash.service.network;

import android.content.Context;
import android.graphics.Bitmap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.HttpUrl;

import com.facebook.common.locale.LocaleUtils;
import com.facebook.debug.log.Logger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.CommonSettings;
import com.facebook.flash.common.ExceptionUtils;
import com.facebook.liblite.io.util.IoUtils;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.StringFormatter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * NetworkExecutor is the entry point for fetching data from flash servers.
 * Use {@link #fetchAsync(String, Map, Class)} method to access flash servers
 * asynchronously, and will get result / exception from listener callback.
 */
public class NetworkExecutor {

  /**
   * Both request paths read serverConfig and context on every call, so host and User-Agent follow
   * the current config.
   */
  static final String TAG = NetworkExecutor.class.getSimpleName();

  final ApiResponseChecker responseChecker;
  final OkHttpClient client;
  final ObjectMapper mapper;
  final AppConfig serverConfig;
  private final ExecutorService executor;
  final Context context;

  /**
   * The byte parameter is never read. It only selects this overload, and the fields are set
   * exactly as in the other constructor.
   */
  public NetworkExecutor(ApiResponseChecker responseChecker,
      @CommonSettings OkHttpClient client,
      ObjectMapper mapper,
      AppConfig serverConfig,
      @Background ExecutorService executor,
      Context context,
      byte unused) {
    this.responseChecker = responseChecker;
    this.client = client;
    this.mapper = mapper;
    this.serverConfig = serverConfig;
    this.executor = executor;
    this.context = context;
  }

  public NetworkExecutor(ApiResponseChecker responseChecker,
      @CommonSettings OkHttpClient client,
      ObjectMapper mapper,
      AppConfig serverConfig,
      @Background ExecutorService executor,
      Context context) {
    this.responseChecker = responseChecker;
    this.client = client;
    this.mapper = mapper;
    this.serverConfig = serverConfig;
    this.executor = executor;
    this.context = context;
  }

  /**
   * Every caller goes to the graph host pattern. The device locale is appended after the caller's
   * parameters.
   */
  public final Request buildRequest(String apiPath, Map<String, String> queryParams) {
    return buildHttpRequest(serverConfig.getGraphHostPattern(), apiPath, queryParams);
  }

  /**
   * Fetch data from Flash Http Server Asynchronously and parse result to entity class.
   *
   * @param apiPath      api used by server
   * @param queryParams  parameter for HTTP GET
   * @param responseType entity class
   */
  public final <T> ListenableFuture<T> fetchAsync(final String apiPath,
      final Map<String, String> queryParams,
      final Class<T> responseType) {
    final SettableFuture<T> future = SettableFuture.create();
    // The request is built on the calling thread, so a null queryParams throws here and not
    // through the returned future.
    final Request request = buildRequest(apiPath, queryParams);

    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          String response = client.newCall(request).execute().body().string();
          // The checker sees the raw body before the mapper does, so a body it rejects is never
          // mapped.
          responseChecker.check(response);
          future.set(
              mapper.readValue(
                  response,
                  responseType));
        } catch (IOException e) {
          // Failures from both the checker and the mapper are handed to the same future the caller
          // holds.
          Logger.warn(TAG, "Parsing or api error", e);
          future.setException(e);
        }
      }
    });

    return future;
  }

  /**
   * Fetch data from Flash Http Server Synchronously and parse result to entity class.
   *
   * @param apiPath      api used by server
   * @param queryParams  parameter for HTTP GET
   * @param responseType entity class, or null to get the raw response
   */
  public final <T> T fetch(final String apiPath,
      final Map<String, String> queryParams,
      final Class<T> responseType) throws IOException {
    final Request request = buildRequest(apiPath, queryParams);

    String response = client.newCall(request).execute().body().string();
    responseChecker.check(response);

    // A null responseType returns the unchecked body cast to T, which only fits when T is String.
    return responseType == null ? (T) response :
        mapper.readValue(response, responseType);
  }

  public final <T> ListenableFuture<T> uploadImage(final String apiPath, final Bitmap image,
      final String formParamName, final Class<T> responseType) {
    final SettableFuture<T> future = SettableFuture.create();

    executor.execute(new Runnable() {
      @Override
      public final void run() {
        FileOutputStream fileOutputStream = null;
        try {
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          // JPEG at quality 100, the highest the Bitmap API accepts.
          image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
          byte[] imageByteArray = byteArrayOutputStream.toByteArray();

          // The bytes are written to a cache file because the multipart part is built from that
          // file. Its full path is sent as the part's filename.
          File file = MediaStorage.createCacheImageFile();
          fileOutputStream = new FileOutputStream(file);
          fileOutputStream.write(imageByteArray);
          fileOutputStream.close();

          // multipart request
          MultipartBody requestBody = new MultipartBody.Builder()
              .setType(MultipartBody.FORM)
              .addFormDataPart(formParamName, file.getPath(),
                  RequestBody.create(MediaType.parse("image/jpeg"), file))
              .build();
          // Unlike buildHttpRequest, this URL gets no locale parameter.
          HttpUrl.Builder urlBuilder = baseUrl(buildBaseUrl(serverConfig.getGraphHostPattern()))
              .addPathSegment("v1.2")
              .addPathSegment(apiPath);

          Request request = new Request.Builder()
              .url(urlBuilder.build())
              .addHeader("User-Agent", serverConfig.getEnvironment(context).toString())
              .post(requestBody)
              .build();

          String response = client.newCall(request).execute().body().string();
          responseChecker.check(response);
          future.set(mapper.readValue(response, responseType));
        } catch (Exception e) {
          future.setException(e);
        } finally {
          // This covers a failure between opening and the explicit close. Closing a
          // FileOutputStream a second time has no effect.
          IoUtils.closeQuietly(fileOutputStream);
        }
      }
    });

    return future;
  }

  /**
   * Build the request instance
   *
   * @param domain host
   * @param apiPath api used by server
   * @return the request
   */
  private Request buildHttpRequest(String domain, String apiPath,
      Map<String, String> queryParams) {
    HttpUrl.Builder urlBuilder = baseUrl(buildBaseUrl(domain))
        .addPathSegment("v1.2")
        .addPathSegment(apiPath);
    // Parameters follow the map's iteration order. A null value is passed on as it is.
    for (String paramKey : queryParams.keySet()) {
      urlBuilder.addQueryParameter(
          paramKey,
          queryParams.get(paramKey));
    }
    // The locale is read from the device default each time a request is built, so a locale change
    // applies to the next request.
    urlBuilder.addQueryParameter("locale", LocaleUtils.toTag(Locale.getDefault()));
    return new Request.Builder()
        .url(urlBuilder.build())
        .addHeader("User-Agent", serverConfig.getEnvironment(context).toString())
        .build();
  }

  /**
   * For key "ids" and list [a, b] this adds "ids[0]"=a and "ids[1]"=b. An empty list adds nothing.
   */
  public static void putIndexedValues(ImmutableMap.Builder<String, String> multimap,
      String key, List<String> list) {
    for (int i = 0; i < list.size(); i++) {
      multimap.put(indexedKey(key, i), list.get(i));
    }
  }

  private static String indexedKey(String key, int i) {
    return key + "[" + i + "]";
  }

  /**
   * The start of a request URL for a host from AppConfig. A host ("api.example") is reached over
   * https. When the backend setting (AppConfig.BACKEND_URL_PROPERTY) makes AppConfig give a whole
   * base URL instead, such as "http://127.0.0.1:8080", its scheme, host and port are used.
   */
  public static HttpUrl.Builder baseUrl(String host) {
    HttpUrl url = HttpUrl.parse(host);
    return url != null
        ? url.newBuilder()
        : new HttpUrl.Builder().scheme("https").host(host);
  }

  /**
   * Assemble url domain.
   *
   * @param domainFormat formatted domain name.
   * @return a new domain based on given one and current configuration.
   */
  static String buildBaseUrl(String domainFormat) {
    // The tier gets a leading dot, so tier "beta" gives ".beta". An empty tier passes an empty
    // string, so the host gets no stray dot.
    String env = ExceptionUtils.getServerTier();
    if (!env.isEmpty()) {
      env = '.' + env;
    }
    return StringFormatter.format(domainFormat, env);
  }
}
