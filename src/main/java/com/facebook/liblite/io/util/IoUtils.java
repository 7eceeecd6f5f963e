package com.facebook.liblite.io.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers shared by the storage, cache and download code.
 */
public final class IoUtils {

  private static final int BUFFER_SIZE = 8192;

  private IoUtils() {}

  /**
   * Copies everything left in {@code in} to {@code out} and returns the number of bytes copied.
   * Neither stream is closed.
   */
  public static long copy(final InputStream in, final OutputStream out) throws IOException {
    final byte[] buffer = new byte[BUFFER_SIZE];
    long total = 0;
    int read;
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
      total += read;
    }
    out.flush();
    return total;
  }

  /**
   * Closes the stream if there is one; a failure to close is dropped.
   */
  public static void closeQuietly(final Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      // nothing left to do with a stream that will not close
    }
  }

  /**
   * Same as {@link #closeQuietly}: for a stream being replaced, where a null or unclosable old
   * stream must not stop the caller.
   */
  public static void close(final Closeable closeable) {
    closeQuietly(closeable);
  }
}
