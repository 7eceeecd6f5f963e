/*
 * Fills a TestUploadDownloadActivity through its static injectFields, passing the upload and
 * download managers, the main-thread ExecutorService and the AccountManager from
 * InternalSettingsModule.
 */
package com.facebook.flash.app.settings.internal;

import com.facebook.inject.Injector;

public final class TestUploadDownloadInjector extends Injector {

  @Override
  public final void injectMembers(Object target) {
    // The cast throws ClassCastException when the target is not a TestUploadDownloadActivity.
    this.injectActivity((TestUploadDownloadActivity) target);
  }

  private void injectActivity(TestUploadDownloadActivity target) {
    TestUploadDownloadActivity.injectFields(
        target,
        InternalSettingsModule.provideMediaUploadManager(this),
        InternalSettingsModule.provideMediaDownloadManager(this),
        InternalSettingsModule.provideExecutorService(this),
        InternalSettingsModule.provideCommonUtils(this)
        );
  }

  /**
   * Equality is by type alone, so any two instances of this injector compare equal.
   */
  @Override
  public final boolean equals(Object other) {
    return (other instanceof TestUploadDownloadInjector);
  }

}
