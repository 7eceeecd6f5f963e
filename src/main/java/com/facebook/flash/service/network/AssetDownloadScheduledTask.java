package com.facebook.flash.service.network;

import com.facebook.flash.common.AccountManager;
import com.facebook.flash.service.scheduler.task.ScheduledTask;

/**
 * The scheduler's daily asset update: fetches the asset manifest when it is due, for a logged-in
 * user.
 */
public class AssetDownloadScheduledTask implements ScheduledTask {
  private final AssetsDownloader assetsDownloader;
  private final AccountManager accountManager;

  public AssetDownloadScheduledTask(AssetsDownloader assetsDownloader, AccountManager accountManager) {
    this.assetsDownloader = assetsDownloader;
    this.accountManager = accountManager;
  }

  @Override
  public final boolean canRun(int flags) {
    return accountManager.isLoggedIn();
  }

  @Override
  public final void run() {
    assetsDownloader.fetchManifest(false);
  }
}
