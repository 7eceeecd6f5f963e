/*
 * Maps a config file, named at construction, into memory on request. Each call to getByteBuffer or
 * getJavaByteBuffer opens the file again and returns a fresh read-only mapping of its whole
 * length, or null if opening or mapping fails.
 */
package com.facebook.mobileconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MobileConfigJavaMmapHandle implements MobileConfigMmapHandle {
  private final String mFilename;

  public MobileConfigJavaMmapHandle(String filename) {
    mFilename = filename;
  }

  @Override
  public ByteBuffer getByteBuffer() {
    return getJavaByteBuffer();
  }

  @Override
  public String getFilename() {
    return mFilename;
  }

  @Override
  public ByteBuffer getJavaByteBuffer() {
    File file = new File(getFilename());
    FileInputStream fis;
    try {
      fis = new FileInputStream(file);
    } catch (IOException exp) {
      // A missing or unreadable file returns null instead of throwing, so callers must check for
      // null.
      return null;
    }
    try (FileInputStream configFileStream = fis){
      FileChannel fileChannel = configFileStream.getChannel();
      try (FileChannel configFileChannel = fileChannel){
        // The mapping stays valid after the try-with-resources blocks close the channel and the
        // stream.
        MappedByteBuffer buffer =
            configFileChannel.map(FileChannel.MapMode.READ_ONLY, 0, configFileChannel.size());
        return buffer;
      }
    } catch (IOException e) {
      return null;
    }
  }
}
