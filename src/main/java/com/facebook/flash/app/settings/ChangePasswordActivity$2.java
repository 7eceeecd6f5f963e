package com.facebook.flash.app.settings;

import android.widget.ProgressBar;

import com.facebook.R;
import com.facebook.flash.app.error.ErrorDialogs;
import com.facebook.flash.common.ApiCallback;

/**
 * Handles the result of the password change. No password is kept locally.
 */
final class ChangePasswordActivity$2
  extends ApiCallback
{
  final ChangePasswordActivity activity;
  final ProgressBar progressBar;
  
  ChangePasswordActivity$2(ChangePasswordActivity paramChangePasswordActivity, ProgressBar paramProgressBar)
  {
    activity = paramChangePasswordActivity;
    progressBar = paramProgressBar;
  }
  
  @Override
  public final void onSuccess(Object paramObject)
  {
    finishSave();
  }
  
  @Override
  protected final void onFailure(Throwable paramThrowable)
  {
    // The progress bar is hidden before the error dialog appears.
    progressBar.setVisibility(8);
    ErrorDialogs.showError(activity, paramThrowable, activity.getResources().getString(R.string.invalid_password));
  }
  
  private void finishSave()
  {
    // Success only hides the progress bar and closes the screen.
    progressBar.setVisibility(8);
    activity.finish();
  }
}
