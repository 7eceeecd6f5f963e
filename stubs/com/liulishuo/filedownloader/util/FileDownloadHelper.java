// Stands in for FileDownloader's FileDownloadHelper (com.liulishuo.filedownloader.util): the
// factory of connections, which the app supplies.
package com.liulishuo.filedownloader.util;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;

import java.io.IOException;

public class FileDownloadHelper {

  public interface ConnectionCreator {
    FileDownloadConnection create(String url) throws IOException;
  }

  private static volatile ConnectionCreator connectionCreator;

  public static void setConnectionCreator(ConnectionCreator creator) {
    connectionCreator = creator;
  }

  /** The creator set up at start; null when none was. */
  public static ConnectionCreator getConnectionCreator() {
    return connectionCreator;
  }
}
