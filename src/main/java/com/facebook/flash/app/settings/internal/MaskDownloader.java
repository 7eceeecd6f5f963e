/*
 * Lets an internal settings screen download a named mask archive and unpack it into local storage.
 * showNamePicker lists the fixed name-to-URL table in a dialog, and choosing a name calls
 * downloadMasks. downloadMasks fetches the zip with the OkHttp client on the background executor,
 * writes it to a session temp file, clears that mask's folder and unzips into it. The outcome is
 * reported by a toast run on the main-thread executor, and failures are also logged.
 */
package com.facebook.flash.app.settings.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;

import com.facebook.debug.log.Logger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.AssetCopier;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.Secondary;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteStreams;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

@SuppressLint("BadImport-AlertDialog")
public class MaskDownloader {
  /**
   * The list of available masks.
   */
  static final Map<String, String> downloadUrls = ImmutableMap.<String, String>builder()
      .put("Avery", "https://masks.example/Avery.zip")
      .put("Blake", "https://masks.example/Blake.zip")
      .put("Casey", "https://masks.example/Casey.zip")
      .put("DM", "https://masks.example/DM.zip")
      .put("Ellis", "https://masks.example/Ellis.zip")
      .put("Finley", "https://masks.example/Finley.zip?dl=0")
      .put("Gray", "https://masks.example/Gray.zip?dl=0")
      .put("XYZ", "https://masks.example/XYZ.zip?dl=0")
      .put("Tester", "https://masks.example/Tester.zip?dl=0")
      .put("Harper", "https://masks.example/Harper.zip?dl=0")
      .build();

  /**
   * The host of the URLs above. When the backend setting (AppConfig.BACKEND_URL_PROPERTY) names a
   * server, the masks come from its /masks instead, as the API does.
   */
  private static final String MASK_HOST = "https://masks.example";

  /**
   * OkHttp client that runs each download request synchronously inside the background task.
   */
  final OkHttpClient maskManager;
  private final ListeningExecutorService networkExecutor;
  /**
   * Runs the success and failure callbacks, so the toasts are shown from it.
   */
  private final ExecutorService executor;
  final Context context;

  /**
   * MaskDownloaderProvider calls this form, passing 0 for the trailing byte.
   */
  public MaskDownloader(
      @Secondary final OkHttpClient maskManager,
      @Background final ListeningExecutorService networkExecutor,
      @MainThread final ListeningExecutorService executor,
      final Context context,
      byte ignored) {
    this.maskManager = maskManager;
    this.networkExecutor = networkExecutor;
    this.executor = executor;
    this.context = context;
  }

  public MaskDownloader(
      @Secondary final OkHttpClient maskManager,
      @Background final ListeningExecutorService networkExecutor,
      @MainThread final ListeningExecutorService executor,
      final Context context) {
    this.maskManager = maskManager;
    this.networkExecutor = networkExecutor;
    this.executor = executor;
    this.context = context;
  }

  /**
   * Shows a dialog over the activity that lets you select the name of the mask to download.
   */
  public final void showNamePicker(Activity activity) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle("Select name");
    final ArrayAdapter<String> namesAdapter = new ArrayAdapter<>(activity,
        android.R.layout.select_dialog_singlechoice);
    // ImmutableMap keeps insertion order, so names appear in the order the table was built and an
    // adapter position maps back to one name.
    for (String name : downloadUrls.keySet()) {
      namesAdapter.add(name);
    }

    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    builder.setAdapter(namesAdapter, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position in namesAdapter; the name is used both as the map key
        // for its URL and as the mask folder name.
        String name = namesAdapter.getItem(which);
        downloadMasks(name, downloadUrls.get(name));
      }
    });
    builder.show();
  }

  /**
   * Fires off a request to download a mask and extract it.  This will do its work
   * off the main thread but report success and failure of the download on the main thread.
   */
  final void downloadMasks(final String name, final String url) {
    Futures.addCallback(networkExecutor.submit(new Callable<Void>() {
      private Void downloadAndExtract() throws IOException {
        String backend = System.getProperty(AppConfig.BACKEND_URL_PROPERTY);
        HttpUrl requestUrl = HttpUrl.parse(
            backend == null ? url : url.replace(MASK_HOST, backend + "/masks"));
        Request request = new Request.Builder().url(requestUrl).get().build();

        // execute blocks until the response arrives, which is acceptable here because this runs on
        // the background executor, not the main thread.
        Response response = maskManager.newCall(request).execute();
        String tempFile = MediaStorage.createSessionFilePath(".zip");
        File tempZipFile = new File(tempFile);
        try {
          // A non-2xx status becomes an IOException, which skips the file write and surfaces
          // through onFailure.
          if (!response.isSuccessful()) {
            throw new IOException("Unexpected response code " + response.code());
          }
          InputStream inputStream = response.body().byteStream();
          FileOutputStream outputStream = new FileOutputStream(tempZipFile);
          try {
            ByteStreams.copy(inputStream, outputStream);
          } finally {
            outputStream.close();
          }
        } finally {
          // The body is closed on every path, including the throw for a bad status above.
          response.body().close();
        }

        String maskPath = MediaStorage.joinFilePath(
            MediaStorage.getDownloadsDir(), "masks", "default", name);
        // The old folder is removed before unzipping so files from an earlier download of the same
        // name do not linger beside the new ones.
        MediaStorage.deleteFilePath(maskPath);

        AssetCopier.unzip(tempFile, maskPath);
        return null;
      }

      @Override
      public Void call() throws IOException {
        return downloadAndExtract();
      }
    }), new FutureCallback<Object>() {
      private void showDownloadSuccess() {
        Toast.makeText(context, "Download succeeded", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(Object responseObject) {
        showDownloadSuccess();
      }

      @Override
      public void onFailure(Throwable error) {
        Toast.makeText(context, "Failed to download", Toast.LENGTH_LONG).show();
        // Any exception thrown by the background task ends up here, from the network call, the
        // status check or the unzip.
        Logger.error(MaskDownloader.class, "Failed to download", error);
      }
    }, executor);
  }
}
