/*
 * Runs uploads and downloads end to end through NetworkTestRig, which holds a started
 * BackendServer together with the upload and download managers, media cache, database and context.
 * upload writes a JPEG to the cache directory, enqueues it and waits for the media handle in the
 * result. The download tests then remove the cached copy and fetch it again, checking the bytes
 * against the original array, the cache and the server's request log. The offline test switches
 * the rig's network off and on and sends the connectivity broadcast so a paused download runs.
 */
package com.facebook.flash.service.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.MediaType;
import com.facebook.flash.service.network.download.DownloadState;
import com.facebook.flash.service.network.download.MediaDownloadPriority;
import com.facebook.flash.service.network.download.MediaDownloadRequest;
import com.facebook.flash.service.network.download.MediaDownloadResponse;
import com.facebook.flash.service.network.upload.DebugMediaUploadListener;
import com.facebook.flash.service.network.upload.MediaUploadPriority;
import com.facebook.flash.service.network.upload.MediaUploadRequest;
import com.facebook.flash.service.network.upload.MediaUploadResponse;
import com.facebook.flash.service.network.upload.UploadState;
import com.facebook.flash.service.storage.UploadsTable;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Media through the upload and download managers and the backend stand-in: what is uploaded comes
 * back unchanged into the media cache, and a download queued without network waits and then runs
 * once the network is back. An upload read back from the database keeps its send flags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaTransferTest {
  private NetworkTestRig rig;

  @Before
  public void setUp() throws Exception {
    // A new server and rig for each test; tearDown closes the rig so nothing carries over.
    rig = new NetworkTestRig(BackendServer.start());
  }

  @After
  public void tearDown() {
    rig.close();
  }

  /**
   * A 64 by 48 blue image with a yellow circle, compressed once at JPEG quality 90; tests compare
   * against this same array, so JPEG loss does not matter as long as the bytes pass through
   * unchanged.
   */
  private byte[] makeJpeg() {
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.BLUE);
    Paint paint = new Paint();
    paint.setColor(Color.YELLOW);
    canvas.drawCircle(32, 24, 12, paint);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    return out.toByteArray();
  }

  /** Uploads the bytes as a story photo of the signed-up user; returns the story's media handle. */
  private MediaHandle upload(byte[] jpeg) throws Exception {
    // The uploader is a user signed up on the server; its id goes into the request.
    String userId = rig.signUp("sender", "+15550005555").getUserID();
    File file = new File(rig.context.getCacheDir(), "upload.jpg");
    Files.write(jpeg, file);
    // enqueue returns an array of queue numbers; with one file, the first is this upload's.
    int queueNumber = rig.uploads.enqueue(
        new MediaUploadRequest(MediaType.PHOTO, new MediaChannel[] {MediaChannel.STORY}, userId,
            ImmutableSet.<String>of(), MediaUploadPriority.VERY_HIGH, false, false, file),
        new DebugMediaUploadListener())[0];
    // Blocks up to 20 seconds for the upload; a timeout fails the test with an exception.
    MediaUploadResponse response =
        rig.uploads.getUploadFuture(queueNumber).get(20, TimeUnit.SECONDS);
    // The first result's handle string is parsed so its value can name both the server copy and
    // the cache entry.
    return MediaHandle.parse(response.results[0].getHandle());
  }

  private byte[] cached(MediaHandle handle) throws Exception {
    // A null stream means the cache has no entry; the finally closes the stream even if reading
    // fails.
    InputStream in = rig.mediaCache.openStream(handle, false);
    if (in == null) {
      return null;
    }
    try {
      return ByteStreams.toByteArray(in);
    } finally {
      in.close();
    }
  }

  @Test
  public void anUploadedImageDownloadsAgainIntoTheMediaCacheByteForByte() throws Exception {
    byte[] jpeg = makeJpeg();
    MediaHandle handle = upload(jpeg);
    // The server holds exactly the uploaded bytes.
    assertArrayEquals(jpeg, rig.server.getMedia(handle.value));
    // The sender's copy went into the cache; without it the download has to go to the server.
    assertArrayEquals(jpeg, cached(handle));
    // delete returns true for an entry that exists; after it the cache misses.
    assertTrue(rig.mediaCache.delete(handle));
    assertNull(cached(handle));

    // No listener is passed; the result is taken from the response future instead.
    int queueNumber = rig.downloads.enqueue(
        new MediaDownloadRequest("jpg", MediaChannel.STORY, MediaDownloadPriority.VERY_HIGH, handle),
        null)[0];
    MediaDownloadResponse response =
        rig.downloads.getResponse(queueNumber).get(20, TimeUnit.SECONDS);

    assertArrayEquals(jpeg, Files.toByteArray(new File(response.filePath)));
    assertArrayEquals(jpeg, cached(handle));
    // The request log shows the download reached the server, at a path built from the handle value
    // and the request's jpg extension.
    assertTrue(rig.server.getRequestLog().contains("GET /media/" + handle.value + ".jpg"));
  }

  @Test
  public void aDownloadQueuedOfflineRunsWhenTheNetworkComesBack() throws Exception {
    byte[] jpeg = makeJpeg();
    MediaHandle handle = upload(jpeg);
    // With the cached copy gone, the download has to use the network.
    rig.mediaCache.delete(handle);

    rig.setOnline(false);
    int queueNumber = rig.downloads.enqueue(
        new MediaDownloadRequest("jpg", MediaChannel.STORY, MediaDownloadPriority.VERY_HIGH, handle),
        null)[0];
    ListenableFuture<MediaDownloadResponse> future = rig.downloads.getResponse(queueNumber);
    DownloadState state = rig.downloads.getDownloadStates().get(queueNumber);
    // Polls every 20 ms for up to 20 seconds for the download to report paused; the assertion
    // after the loop fails if time ran out.
    long deadline = System.currentTimeMillis() + 20000;
    while (!state.isPaused() && System.currentTimeMillis() < deadline) {
      Thread.sleep(20);
    }
    assertTrue(state.isPaused());
    assertFalse(future.isDone());
    // While paused, nothing has been requested from the server.
    assertFalse(rig.server.getRequestLog().contains("GET /media/" + handle.value + ".jpg"));

    rig.setOnline(true);
    // The connectivity broadcast announces the network change; idling the main looper delivers it,
    // after which the paused download is expected to run.
    rig.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();

    MediaDownloadResponse response = future.get(20, TimeUnit.SECONDS);
    assertArrayEquals(jpeg, Files.toByteArray(new File(response.filePath)));
    assertArrayEquals(jpeg, cached(handle));
  }

  @Test
  public void anUploadReadBackFromTheDatabaseKeepsItsSendFlags() throws Exception {
    // The rig is offline before the upload is enqueued, and its row is read right after.
    rig.setOnline(false);
    File file = new File(rig.context.getCacheDir(), "upload.jpg");
    Files.write(makeJpeg(), file);
    // The two true flags after the priority are the ones expected back as shouldSave and
    // mobileReceiveOnly; upload() passes false for both.
    rig.uploads.enqueue(
        new MediaUploadRequest(MediaType.PHOTO, new MediaChannel[] {MediaChannel.STORY}, "sender",
            ImmutableSet.<String>of(), MediaUploadPriority.VERY_HIGH, true, true, file),
        new DebugMediaUploadListener());

    // The query and reading that MediaUploadManager.initialize makes after a restart.
    Cursor cursor = rig.database.getDatabase().query(
        UploadsTable.NAME, UploadsTable.ALL_COLUMNS, null, null, null, null, null);
    try {
      // moveToFirst is true only if the table holds a row, so this also checks that the upload was
      // stored.
      assertTrue(cursor.moveToFirst());
      UploadState restored = UploadState.fromCursor(cursor);
      assertTrue(restored.shouldSave);
      assertTrue(restored.mobileReceiveOnly);
    } finally {
      cursor.close();
    }
  }
}
