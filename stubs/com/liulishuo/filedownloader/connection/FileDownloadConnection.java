// Stands in for FileDownloader's FileDownloadConnection (com.liulishuo.filedownloader.connection),
// the HTTP connection a download reads through, with the members the download calls.
package com.liulishuo.filedownloader.connection;

import java.io.IOException;
import java.io.InputStream;

public interface FileDownloadConnection {

  void addHeader(String name, String value);

  /** Sends the request. */
  void execute() throws IOException;

  int getResponseCode() throws IOException;

  String getResponseHeaderField(String name);

  InputStream getInputStream() throws IOException;

  /** Releases the connection. */
  void ending();
}
