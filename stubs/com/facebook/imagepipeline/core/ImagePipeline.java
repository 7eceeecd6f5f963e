// Stand-in for the maker's image pipeline and drawee views (Fresco): loads images. A request's bytes come from
// a file: URI, the app's assets (asset:///path, through its AssetManager) or over http(s); downloads are kept in a disk cache and decoded bitmaps in a memory
// cache, both keyed by URI. Loads run on a background thread.
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.base.app.AppContext;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Loads report through a Callback on a loading thread and a plain Future, unlike Fresco, whose
 * fetchDecodedImage takes a caller context and returns a DataSource of closeable image references.
 */
public class ImagePipeline {

  /** Gets the result of a load on the loading thread. */
  public interface Callback {
    void onSuccess(Bitmap bitmap);

    void onFailure(Throwable throwable);
  }

  /**
   * A fixed 32 MB cap, where Fresco sizes its bitmap memory cache from the device's memory class.
   */
  private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
    @Override
    protected int sizeOf(String key, Bitmap value) {
      return value.getByteCount();
    }
  };
  private final File diskCacheDir;
  private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "imagepipeline");
      thread.setDaemon(true);
      return thread;
    }
  });

  public ImagePipeline(File diskCacheDir) {
    this.diskCacheDir = diskCacheDir;
  }

  public boolean isInBitmapMemoryCache(Uri uri) {
    return uri != null && memoryCache.get(uri.toString()) != null;
  }

  /** Local files count as on disk; remote images once downloaded. */
  public boolean isInDiskCacheSync(Uri uri) {
    if (uri == null) {
      return false;
    }
    if ("file".equals(uri.getScheme())) {
      return uri.getPath() != null && new File(uri.getPath()).isFile();
    }
    return cacheFile(uri).isFile();
  }

  /** Starts a load; cancel the returned future to drop it. */
  public Future<?> fetchDecodedImage(final ImageRequest request, final Callback callback) {
    return executor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          callback.onSuccess(load(request));
        } catch (Throwable t) {
          callback.onFailure(t);
        }
      }
    });
  }

  private Bitmap load(ImageRequest request) throws IOException {
    Uri uri = request.getSourceUri();
    String key = uri.toString();
    Bitmap cached = memoryCache.get(key);
    if (cached != null) {
      return cached;
    }
    byte[] bytes = readBytes(uri);
    Bitmap bitmap = decode(bytes, request.getResizeOptions());
    if (bitmap == null) {
      throw new IOException("Cannot decode image " + uri);
    }
    memoryCache.put(key, bitmap);
    return bitmap;
  }

  private byte[] readBytes(Uri uri) throws IOException {
    String scheme = uri.getScheme();
    if ("file".equals(scheme) || scheme == null) {
      return readAll(new FileInputStream(uri.getPath()));
    }
    if ("asset".equals(scheme)) {
      return readAll(AppContext.get().getAssets().open(uri.getPath().substring(1)));
    }
    if ("http".equals(scheme) || "https".equals(scheme)) {
      File cached = cacheFile(uri);
      if (cached.isFile()) {
        return readAll(new FileInputStream(cached));
      }
      HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
      try {
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
          throw new IOException("HTTP " + code + " for " + uri);
        }
        byte[] bytes = readAll(connection.getInputStream());
        if (diskCacheDir.isDirectory() || diskCacheDir.mkdirs()) {
          FileOutputStream out = new FileOutputStream(cached);
          try {
            out.write(bytes);
          } finally {
            out.close();
          }
        }
        return bytes;
      } finally {
        connection.disconnect();
      }
    }
    // content: and res: URIs fail here, though Fresco loads both.
    throw new IOException("Unsupported image URI " + uri);
  }

  private static Bitmap decode(byte[] bytes, ResizeOptions resize) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    if (resize != null && resize.width > 0 && resize.height > 0) {
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
      int sample = 1;
      while (options.outWidth / (sample * 2) >= resize.width
          && options.outHeight / (sample * 2) >= resize.height) {
        sample *= 2;
      }
      options.inJustDecodeBounds = false;
      options.inSampleSize = sample;
    }
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
  }

  /**
   * One disk cache serves every request and CacheChoice is never read, unlike Fresco, which keeps
   * SMALL requests in a separate small-image disk cache.
   */
  private File cacheFile(Uri uri) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      StringBuilder name = new StringBuilder();
      for (byte b : digest.digest(uri.toString().getBytes("UTF-8"))) {
        name.append(String.format("%02x", b));
      }
      return new File(diskCacheDir, name.toString());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } finally {
      in.close();
    }
  }
}
