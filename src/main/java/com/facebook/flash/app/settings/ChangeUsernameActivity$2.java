package com.facebook.flash.app.settings;

import android.widget.ProgressBar;

import com.facebook.R;
import com.facebook.flash.app.error.ErrorDialogs;
import com.facebook.flash.common.ApiCallback;

/**
 * Handles the result of the username change request.
 */
final class ChangeUsernameActivity$2
  extends ApiCallback
{
  final ChangeUsernameActivity activity;
  final ProgressBar progressBar;
  final String username;
  
  ChangeUsernameActivity$2(ChangeUsernameActivity paramChangeUsernameActivity, ProgressBar paramProgressBar, String paramString)
  {
    activity = paramChangeUsernameActivity;
    progressBar = paramProgressBar;
    username = paramString;
  }
  
  @Override
  public final void onSuccess(Object paramObject)
  {
    finishSave();
  }
  
  @Override
  protected final void onFailure(Throwable paramThrowable)
  {
    // The progress bar is hidden before the error dialog so it does not stay spinning behind it.
    progressBar.setVisibility(8);
    ErrorDialogs.showError(activity, paramThrowable, activity.getResources().getString(R.string.invalid_username));
  }
  
  private void finishSave()
  {
    progressBar.setVisibility(8);
    // The local username changes only after the server has accepted it. The screen then closes.
    activity.profileEditor.setUsername(username);
    activity.finish();
  }
}
