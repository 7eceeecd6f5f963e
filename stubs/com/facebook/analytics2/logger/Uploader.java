// Stand-in for the maker's analytics library (analytics2): sends one batch, given as JSON text.
package com.facebook.analytics2.logger;

import java.io.IOException;

public interface Uploader {

  void upload(String batch) throws IOException;
}
