package com.facebook.flash.service.network.upload.method;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.Secondary;
import com.facebook.flash.service.network.ApiResponseChecker;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends a file with its form fields as one multipart POST to the upload host, signed with the
 * user's access token. The body is read through the ApiResponseChecker, so an error answer fails
 * the future with its ApiException; the caller maps the checked body.
 */
public class OkHttpRequestExecutor {

  /** Told how many bytes of the body went out so far. */
  public interface ProgressCallback {
    void onProgress(long sentBytes, long totalBytes);
  }

  private final ListeningExecutorService executor;
  private final OkHttpClient client;
  private final AccountManager accountManager;
  private final ApiResponseChecker responseChecker;
  private final AppConfig appConfig;

  public OkHttpRequestExecutor(
      @Background ListeningExecutorService executor,
      @Secondary OkHttpClient client,
      AccountManager accountManager,
      ApiResponseChecker responseChecker,
      AppConfig appConfig) {
    this.executor = executor;
    this.client = client;
    this.accountManager = accountManager;
    this.responseChecker = responseChecker;
    this.appConfig = appConfig;
  }

  /**
   * Posts fields and the file (as fileField, of the given content type) to /v1.2/apiPath on the
   * upload host. The future holds the checked response body.
   */
  public final ListenableFuture<String> upload(
      final String apiPath,
      final Map<String, String> fields,
      final String fileField,
      final File file,
      final String contentType,
      final ProgressCallback progress) {
    return executor.submit(new Callable<String>() {
      @Override
      public String call() throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : fields.entrySet()) {
          body.addFormDataPart(field.getKey(), field.getValue());
        }
        body.addFormDataPart(fileField, file.getName(),
            RequestBody.create(MediaType.parse(contentType), file));
        Request.Builder request = new Request.Builder()
            .url(NetworkExecutor.baseUrl(appConfig.getUploadHost())
                .addPathSegment("v1.2")
                .addPathSegment(apiPath)
                .build())
            .post(new CountingBody(body.build(), progress));
        if (accountManager.isLoggedIn()) {
          request.addHeader("Authorization", "OAuth " + accountManager.getAuthToken());
        }
        Response response = client.newCall(request.build()).execute();
        try {
          String text = response.body().string();
          responseChecker.check(text);
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " from " + apiPath);
          }
          return text;
        } finally {
          response.close();
        }
      }
    });
  }

  /** A request body that reports the bytes written through it. */
  private static final class CountingBody extends RequestBody {
    private final RequestBody delegate;
    private final ProgressCallback progress;

    CountingBody(RequestBody delegate, ProgressCallback progress) {
      this.delegate = delegate;
      this.progress = progress;
    }

    @Override
    public MediaType contentType() {
      return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
      return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
      final long total = contentLength();
      BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
        private long sent;

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
          super.write(source, byteCount);
          sent += byteCount;
          if (progress != null) {
            progress.onProgress(sent, total);
          }
        }
      });
      delegate.writeTo(counting);
      counting.flush();
    }
  }
}
