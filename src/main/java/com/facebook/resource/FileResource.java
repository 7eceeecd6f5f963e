/*
 * Stream source backed by a file. It opens a new FileInputStream on each request and reports the
 * file's current length as its size. Instances compare and hash by their File.
 */
package com.facebook.resource;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class FileResource implements StreamSource {

  private final File mFile;

  public static FileResource create(File file) {
    // A null file gives a null resource rather than an exception.
    return file != null ? new FileResource(file) : null;
  }

  private FileResource(File file) {
    mFile = Preconditions.checkNotNull(file);
  }

  public File getFile() {
    return mFile;
  }

  @Override
  public InputStream openStream() throws FileNotFoundException {
    // Each call opens a new stream that the caller must close; a missing file throws
    // FileNotFoundException.
    return new FileInputStream(mFile);
  }

  @Override
  public long getSize() {
    // Read live from the file system, so it tracks changes to the file; File.length gives 0 for a
    // file that does not exist.
    return mFile.length();
  }

  @Override
  public boolean equals(Object resource2) {
    if (resource2 == null || !(resource2 instanceof FileResource)) {
      return false;
    }

    return mFile.equals(((FileResource) resource2).mFile);
  }

  @Override
  public int hashCode() {
    return mFile.hashCode();
  }
}
