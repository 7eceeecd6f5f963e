/*
 * Provides a manual test screen for the media upload and download managers. The upload button
 * decodes a placeholder photo, enqueues it for the story and message channels, and writes the
 * returned ids, comma-separated, into the display text. That text enables the download button,
 * which fetches the first id as a story image and then the second as a message image. Listener
 * progress is posted onto the main-thread executor, and updateStatus alone redraws the status text
 * and progress bar and re-enables a button when its direction reaches a terminal state.
 */
package com.facebook.flash.app.settings.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.base.app.AppContext;
import com.facebook.flash.app.activity.AnalyticsActivity;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.MediaType;
import com.facebook.flash.common.ScreenUtils;
import com.facebook.flash.common.StringFormatter;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.flash.service.network.download.MediaDownloadManager;
import com.facebook.flash.service.network.download.MediaDownloadPriority;
import com.facebook.flash.service.network.download.MediaDownloadProgressListener;
import com.facebook.flash.service.network.download.MediaDownloadRequest;
import com.facebook.flash.service.network.download.MediaDownloadResponse;
import com.facebook.flash.service.network.upload.MediaUploadManager;
import com.facebook.flash.service.network.upload.MediaUploadPriority;
import com.facebook.flash.service.network.upload.MediaUploadProgressListener;
import com.facebook.flash.service.network.upload.MediaUploadRequest;
import com.facebook.flash.service.network.upload.MediaUploadResponse;
import com.facebook.inject.InjectionRegistry;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class TestUploadDownloadActivity extends AnalyticsActivity {
  ImageView downloadMessageImage;

  private TextView statusText;
  /**
   * Last non-negative fraction passed to updateStatus; a -1 from a caller leaves it unchanged.
   */
  private float completedFraction;
  private ProgressBar progressBar;
  private TextView displayText;
  Button uploadButton;
  Button downloadButton;
  private ImageView downloadStoryImage;
  private ImageView uploadImage;

  private MediaUploadManager uploadManager;

  private MediaDownloadManager downloadManager;

  /**
   * postStatus and both future callbacks run their work on this executor.
   */
  @MainThread
  private ExecutorService executor;

  private AccountManager viewerSession;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection comes first so the managers and executor are set before any click can reach them.
    InjectionRegistry.inject(TestUploadDownloadActivity.class, this);

    setContentView(R.layout.test_upload_download_activity);

    statusText = (TextView) this.findViewById(R.id.upload_download_text);
    progressBar = (ProgressBar) this.findViewById(R.id.upload_download_progress);
    // Progress is shown in percent, matching the 0-100 value that updateStatus computes.
    progressBar.setMax(100);
    progressBar.setIndeterminate(false);
    uploadButton = (Button) this.findViewById(R.id.upload_button);
    uploadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Stays disabled until updateStatus receives a terminal UPLOAD state, so repeated taps do
        // not enqueue more uploads meanwhile.
        uploadButton.setEnabled(false);
        uploadTestPhoto();
      }
    });
    downloadButton = (Button) this.findViewById(R.id.download_button);
    // Starts disabled; the text watcher below enables it once the display text holds ids.
    downloadButton.setEnabled(false);
    downloadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        downloadButton.setEnabled(false);
        downloadTestMedia();
      }
    });

    uploadImage = (ImageView) findViewById(R.id.upload_image);
    downloadStoryImage = (ImageView) findViewById(R.id.download_story_image);
    downloadMessageImage = (ImageView) findViewById(R.id.download_message_image);

    displayText = (TextView) findViewById(R.id.display_text);
    displayText.setTextIsSelectable(true);
    displayText.addTextChangedListener(new TextWatcher() {
      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {
        downloadButton.setEnabled(
            s != null && s.length() > 0 && !s.toString().startsWith("file://"));
      }

      @Override
      public final void afterTextChanged(Editable s) {
      }
    });

    // Draws the initial status as DIRECTION=UPLOAD, STATE=IDLE, COMPLETED=0.00%.
    updateStatus("UPLOAD", "IDLE", 0, false);
  }

  final void uploadTestPhoto() {
    try {
      // The placeholder is decoded and shown before it is enqueued, so the screen displays what is
      // being sent.
      File f = MediaStorage.createPlaceholderImage();

      Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
      uploadImage.setImageBitmap(bitmap);

      // One request covers both channels, and the recipient set holds the viewer's id and a fixed
      // id; only the first returned id is tracked below.
      int[] ids = uploadManager.enqueue(
          new MediaUploadRequest(
              MediaType.PHOTO,
              new MediaChannel[] {MediaChannel.STORY, MediaChannel.MESSAGE},
              viewerSession.getUserId(),
              ImmutableSet.of(
                  viewerSession.getUserId(),
                  "123456789012345"),
              MediaUploadPriority.VERY_HIGH,
              false,
              false,
              f),
          new MediaUploadProgressListener() {
            @Override
            public final void onStart() {
              // Listener callbacks go through postStatus, which hands the update to the
              // main-thread executor before any view is touched.
              postStatus("UPLOAD", "START", 0, false);
            }

            @Override
            public final void onProgress(float completedFraction) {
              postStatus("UPLOAD", "PROGRESS", completedFraction, false);
            }

            @Override
            public final void onPaused(int errorCode, Throwable e) {
              // -1 keeps the last progress value; true marks the state terminal, which re-enables
              // the upload button.
              postStatus("UPLOAD", "PAUSED", -1, true);
            }

            @Override
            public final void onCanceled() {
              postStatus("UPLOAD", "CANCELED", -1, true);
            }

            @Override
            public final void onCompleted(String[] fbids) {
              postStatus("UPLOAD", "COMPLETED", 1, true);
            }

            @Override
            public final void onFailed(int errorCode, Throwable e) {
              postStatus("UPLOAD", "FAILED", -1, true);
            }
          });

      Futures.addCallback(
          uploadManager.getUploadFuture(ids[0]),
          new FutureCallback<Object>() {
            private void handleUploadResponse(MediaUploadResponse response) {
              updateStatus("UPLOAD", "COMPLETE", 1, true);
              StringBuilder builder = new StringBuilder();
              // Joins each result's fbid with commas, e.g. results 111 and 222 give "111,222", the
              // format downloadTestMedia splits.
              for (int i = 0; i < response.results.length; i++) {
                if (i > 0) {
                  builder.append(",");
                }
                builder.append(response.results[i].fbid);
              }
              showText(builder.toString());
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object responseObject) {
              MediaUploadResponse response = (MediaUploadResponse) responseObject;
              handleUploadResponse(response);
            }

            @Override
            public void onFailure(Throwable error) {
              updateStatus("UPLOAD", "FAILED", -1, false);
            }
          },
          executor);

    } catch (IOException e) {
      // An IOException raised in the try block ends the attempt with a terminal error status, so
      // the upload button is enabled again.
      e.printStackTrace();
      updateStatus("UPLOAD", "ERROR: " + e.getMessage(), -1, true);
    }
  }

  final void downloadTestMedia() {
    // Expects at least two comma-separated ids; the array is captured once, so the path written
    // when the story download completes does not change the id used for the message download.
    final String[] parts = displayText.getText().toString().split(",");

    // Downloads the story image first, then the message image.
    downloadAndShow(
        MediaChannel.STORY,
        MediaHandle.ofFbid(parts[0]),
        downloadStoryImage,
        new Runnable() {
          @Override
          public void run() {
            // Runs only after the story image is shown, so the two downloads happen one after
            // another rather than together.
            downloadAndShow(
                MediaChannel.MESSAGE,
                MediaHandle.ofFbid(parts[1]),
                downloadMessageImage,
                null);
          }
        });
  }

  private void downloadAndShow(
      MediaChannel channel,
      MediaHandle handle,
      final ImageView view,
      final Runnable runnable) {
    // The request dimensions are set to the screen size reported by ScreenUtils.
    Point size = ScreenUtils.getScreenSize(AppContext.get());
    MediaDownloadRequest request = new MediaDownloadRequest(
        "jpg",
        channel,
        MediaDownloadPriority.VERY_HIGH,
        handle);
    request.setDimensions(size.x, size.y);

    int[] ids = downloadManager.enqueue(
        request,
        new MediaDownloadProgressListener() {
          @Override
          public final void onCompleteFromCache(MediaHandle mediaHandle) {
            // A cache hit counts as terminal and leaves the stored progress unchanged.
            postStatus("DOWNLOAD", "COMPLETE_FROM_CACHE", -1, true);
          }

          @Override
          public final void onResolveStart(MediaHandle mediaHandle) {
            postStatus("DOWNLOAD", "RESOLVE_START", -1, false);

          }

          @Override
          public final void onResolveComplete(MediaHandle mediaHandle, long ttl) {
            postStatus("DOWNLOAD", "RESOLVE_COMPLETE", -1, false);
          }

          @Override
          public final void onResolveFail(MediaHandle mediaHandle, long requestId) {
            postStatus("DOWNLOAD", "RESOLVE_FAIL", -1, true);
          }

          @Override
          public final void onStarted(MediaHandle handle) {
            postStatus("DOWNLOAD", "START", 0, false);
          }

          @Override
          public final void onProgress(float completedFraction) {
            postStatus("DOWNLOAD", "PROGRESS", completedFraction, false);
          }

          @Override
          public final void onPaused(MediaHandle handle, int errorCode, Throwable throwable) {
            // A pause is reported as FAILED and treated as terminal, which re-enables the download
            // button.
            postStatus("DOWNLOAD", "FAILED", -1, true);
          }

          @Override
          public final void onCanceled(MediaHandle handle) {
            postStatus("DOWNLOAD", "CANCELED", -1, true);
          }

          @Override
          public final void onCompleted(MediaHandle handle) {
            postStatus("DOWNLOAD", "COMPLETED", 1, true);
          }

          @Override
          public final void onFailed(MediaHandle handle, int errorCode, Throwable throwable) {
            postStatus("DOWNLOAD", "FAILED", -1, true);
          }
        });

    Futures.addCallback(
        downloadManager.getResponse(ids[0]),
        new FutureCallback<Object>() {
          private void handleDownloadResponse(MediaDownloadResponse response) {
            updateStatus("DOWNLOAD", "COMPLETE", 1, true);
            showText("file://" + response.filePath);
            Bitmap bitmap = BitmapFactory.decodeFile(new File(response.filePath).getAbsolutePath());
            view.setImageBitmap(bitmap);
            // The story download passes the message download here; the message download passes
            // null, which ends the chain.
            if (runnable != null) {
              runnable.run();
            }
          }

          @Override
          @SuppressWarnings("unchecked")
          public void onSuccess(Object responseObject) {
            MediaDownloadResponse response = (MediaDownloadResponse) responseObject;
            handleDownloadResponse(response);
          }

          @Override
          public void onFailure(Throwable error) {
            updateStatus("DOWNLOAD", "FAILED", -1, false);
          }
        },
        executor);
  }

  private void showText(String text) {
    displayText.setText(text);
  }

  /**
   * Wraps updateStatus in a task for the main-thread executor, so listener callbacks, whatever
   * thread calls them, never touch views directly.
   */
  private void postStatus(
      final String direction, final String state,
      final float completedFraction, final boolean isStateTerminal) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        updateStatus(direction, state, completedFraction, isStateTerminal);
      }
    });
  }

  /**
   * Static setter for the four dependencies, which must be set before either button is used.
   */
  static void injectFields(
      TestUploadDownloadActivity activity,
      MediaUploadManager uploadManager,
      MediaDownloadManager downloadManager,
      ExecutorService executor,
      AccountManager viewerSession) {
    activity.uploadManager = uploadManager;
    activity.downloadManager = downloadManager;
    activity.executor = executor;
    activity.viewerSession = viewerSession;
  }

  final void updateStatus(
      String direction, String state, float completedFraction, boolean isStateTerminal) {
    // A negative fraction, such as the -1 passed for paused, failed or canceled states, keeps the
    // previous value.
    if (completedFraction >= 0) {
      this.completedFraction = completedFraction;
    }

    // For a stored fraction of 0.375 the text reads COMPLETED=37.50%, and the bar below gets (int)
    // 37.5 = 37.
    statusText.setText(
        StringFormatter.format(
            "DIRECTION=%s\nSTATE=%s\nCOMPLETED=%.2f%%",
            direction,
            state,
            this.completedFraction * 100));
    progressBar.setProgress((int) (this.completedFraction * 100));

    // Only terminal states re-enable a button, and only the button for their own direction.
    if ("UPLOAD".equals(direction) && isStateTerminal) {
      uploadButton.setEnabled(true);
    }
    if ("DOWNLOAD".equals(direction) && isStateTerminal) {
      downloadButton.setEnabled(true);
    }
  }
}
