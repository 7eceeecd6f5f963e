/*
 * Initializes both media managers, then collects into one set the file paths named by their
 * current download and upload states. It passes that set to MediaStorage.deleteCacheFilesExcept,
 * and again with the "UPLOADER" marker to MediaStorage.deleteFilesContaining.
 */
package com.facebook.flash.service.network;

import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.service.network.download.DownloadState;
import com.facebook.flash.service.network.download.MediaDownloadManager;
import com.facebook.flash.service.network.upload.MediaUploadManager;
import com.facebook.flash.service.network.upload.UploadState;
import com.google.common.base.Strings;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * This class performs cleanup of media files that no pending upload or download refers to.
 *
 */
public class FileCleanup {

  private final MediaUploadManager uploadManager;
  private final MediaDownloadManager downloadManager;

  /**
   * Used by {@link FileCleanupAutoProvider}.
   */
  public FileCleanup(final MediaUploadManager uploadManager,
      final MediaDownloadManager downloadManager, final byte unused) {
    this.uploadManager = uploadManager;
    this.downloadManager = downloadManager;
  }

  public FileCleanup(final MediaUploadManager uploadManager,
      final MediaDownloadManager downloadManager) {
    this.uploadManager = uploadManager;
    this.downloadManager = downloadManager;
  }

  public final void cleanUp() {
    // Both initialize calls run before either state map is read, so any states they set up are
    // included in the set built below.
    uploadManager.initialize(null);
    downloadManager.initialize(null);

    Collection<DownloadState> downloadStates = downloadManager.getDownloadStates().values();
    Collection<UploadState> uploadStates = uploadManager.getUploadStates().values();
    // The combined state count is only the starting capacity. Example: 3 download and 2 upload
    // states, one with an empty path and two sharing a path, give capacity 5 but a set of 3 Files,
    // because null or empty paths are skipped and equal File paths collapse.
    Set<File> toDelete = new HashSet<File>(downloadStates.size() + uploadStates.size());
    for (DownloadState downloadState : downloadStates) {
      if (!Strings.isNullOrEmpty(downloadState.filePath)) {
        toDelete.add(new File(downloadState.filePath));
      }
    }
    for (UploadState uploadState : uploadStates) {
      if (!Strings.isNullOrEmpty(uploadState.filePath)) {
        toDelete.add(new File(uploadState.filePath));
      }
    }
    MediaStorage.deleteCacheFilesExcept(toDelete);
    MediaStorage.deleteFilesContaining("UPLOADER", toDelete);
  }
}
