/*
 * Shares a captured photo or video with other apps. On a background executor it writes the media
 * to a shared file, turns that file into a FileProvider content URI with the configured authority,
 * and opens the system share chooser. An IOException is logged and ends the attempt without
 * sharing. The one-argument constructor leaves config and the context helper unset, so
 * injectFields must run before any share call.
 */
package com.facebook.flash.app.postcapture.send;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.facebook.R;
import com.facebook.content.SecureContextHelper;
import com.facebook.debug.log.Logger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.flash.common.MediaStorage;
import com.facebook.inject.InjectorContext;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaSharer {
  public static final String TAG = MediaSharer.class.getSimpleName();
  private final ListeningExecutorService executor;

  public MediaSharer(@Background ListeningExecutorService executor) {
    this.executor = executor;
  }

  AppConfig config;
  private SecureContextHelper secureContextHelper;

  public MediaSharer(InjectorContext injector, @Background ListeningExecutorService executor) {
    this.executor = executor;
    secureContextHelper = PostCaptureModule.getSecureContextHelper(injector);
    config = PostCaptureModule.getAppConfig(injector);
  }

  public final void shareBitmap(final Context context, final Bitmap bitmap) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        FileOutputStream outputStream = null;
        try {
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          // The JPEG is encoded at quality 100, fully in memory, so the file is written in a
          // single call.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
          byte[] bitmapData = bos.toByteArray();
          File sharedImageFile = MediaStorage.getSharedImageFile();
          outputStream = new FileOutputStream(sharedImageFile);
          outputStream.write(bitmapData);
          Uri photoUri = FileProvider.getUriForFile(context, config.getFileProviderAuthority(), sharedImageFile);
          launchShareIntent(context, photoUri);
        } catch (IOException error) {
          Logger.error(TAG, "Saving bitmap to shared file failed", error);
        } finally {
          // Closed in finally, so the file handle is released whether the write succeeded or
          // threw.
          if (outputStream != null) {
            try {
              outputStream.close();
            } catch (IOException error) {
              Logger.error(TAG, "Closing outputStream failed", error);
            }
          }
        }
      }
    });
  }

  public final void shareVideo(final Context context, final File videoFile) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          File sharedVideoFile = MediaStorage.getSharedVideoFile();
          // The source video stays where it is; the share uses a copy in the shared location.
          MediaStorage.copyFile(videoFile, sharedVideoFile);
          Uri videoUri = FileProvider.getUriForFile(context, config.getFileProviderAuthority(), sharedVideoFile);
          launchShareIntent(context, videoUri);
        } catch (IOException error) {
          Logger.error(TAG, "Saving video to shared file failed", error);
        }
      }
    });
  }

  static void injectFields(MediaSharer instance, SecureContextHelper secureContextHelper,
    AppConfig config) {
    instance.secureContextHelper = secureContextHelper;
    instance.config = config;
  }

  private void launchShareIntent(Context context, Uri uri) {
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    // Grants the receiving app temporary read access to the content URI; without it that app could
    // not open the file.
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // The MIME type comes from the content resolver for the URI, so the chooser offers apps that
    // accept that media type.
    shareIntent.setDataAndType(uri, context.getContentResolver().getType(uri));
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
    String title = context.getResources().getString(R.string.flash_send_share_dialog_title);
    // Wrapping the intent in a chooser shows the app list with this title each time, rather than
    // opening a remembered default.
    Intent chooserIntent = Intent.createChooser(shareIntent, title);
    secureContextHelper.launch(chooserIntent, context);
  }
}
