/*
 * Creates an UpdateJob around the UpdateChecker resolved through UpdateModule, using the
 * byte-tagged constructor whose extra argument is ignored.
 */
package com.facebook.flash.app.update;

import com.facebook.inject.Provider;

/** @see com.facebook.flash.app.update.UpdateJob */
public final class UpdateJobProvider extends Provider {
  @Override
  public Object get() {
    return create();
  }

  private UpdateJob create() {
    return new UpdateJob(
        
    UpdateModule.getUpdateChecker(this), (byte) 0);
  }
}
