/*
 * Contract for an object that writes its content to a supplied output stream.
 */
package com.facebook.cachekey;

import java.io.IOException;
import java.io.OutputStream;

public interface CacheWriter {

  void writeTo(OutputStream os) throws IOException;
}
