package com.facebook.flash.app.notification;

import android.content.DialogInterface;

/**
 * The OK button of the one-time Play Services notice: completes the check that is waiting on the
 * notice as ERROR_RESOLVABLE, so the service is started.
 */
final class NoticeClickListener implements DialogInterface.OnClickListener {

  private final PlayServicesChecker checker;

  NoticeClickListener(PlayServicesChecker checker) {
    this.checker = checker;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (checker.pendingResult != null) {
      checker.pendingResult.set(PlayServicesAvailability.ERROR_RESOLVABLE);
    }
  }
}
