/*
 * Contract for a source that can open an input stream and report a size.
 */
package com.facebook.resource;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface StreamSource {

  InputStream openStream() throws FileNotFoundException;

  long getSize();
}
