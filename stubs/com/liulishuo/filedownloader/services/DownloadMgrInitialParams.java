// Stands in for FileDownloader's DownloadMgrInitialParams
// (com.liulishuo.filedownloader.services): the set-up the app gives the downloader at start.
package com.liulishuo.filedownloader.services;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class DownloadMgrInitialParams {

  public static class InitCustomMaker {
    private FileDownloadHelper.ConnectionCreator connectionCreator;

    /** The factory of the HTTP connections downloads read through. */
    public InitCustomMaker connectionCreator(FileDownloadHelper.ConnectionCreator creator) {
      this.connectionCreator = creator;
      return this;
    }

    /** Makes the set-up the one in use. */
    public void commit() {
      if (connectionCreator != null) {
        FileDownloadHelper.setConnectionCreator(connectionCreator);
      }
    }
  }
}
