package com.facebook.flash.app.settings;

import android.widget.ProgressBar;

import com.facebook.R;
import com.facebook.flash.app.error.ErrorDialogs;
import com.facebook.flash.common.ApiCallback;

/**
 * Handles the result of the name change request.
 */
final class ChangeNameActivity$2
  extends ApiCallback
{
  final ChangeNameActivity activity;
  final ProgressBar progressBar;
  final String name;
  
  ChangeNameActivity$2(ChangeNameActivity paramChangeNameActivity, ProgressBar paramProgressBar, String paramString)
  {
    activity = paramChangeNameActivity;
    progressBar = paramProgressBar;
    name = paramString;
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
    ErrorDialogs.showError(activity, paramThrowable, activity.getResources().getString(R.string.invalid_name));
  }
  
  private void finishSave()
  {
    progressBar.setVisibility(8);
    // The local name changes only after the server has accepted it. The screen then closes.
    activity.profileEditor.setName(name);
    activity.finish();
  }
}
