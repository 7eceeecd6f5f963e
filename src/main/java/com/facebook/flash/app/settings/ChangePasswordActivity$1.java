package com.facebook.flash.app.settings;

import android.view.View;
import android.widget.EditText;

import com.facebook.R;
import com.facebook.flash.app.error.ErrorDialogs;

/**
 * Compares the two password fields before submitting.
 */
final class ChangePasswordActivity$1
  implements View.OnClickListener
{
  final ChangePasswordActivity activity;
  final EditText localEditText1;
  final EditText localEditText2;
  
  ChangePasswordActivity$1(ChangePasswordActivity paramChangePasswordActivity, EditText paramEditText1, EditText paramEditText2)
  {
    activity = paramChangePasswordActivity;
    localEditText1 = paramEditText1;
    localEditText2 = paramEditText2;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // The comparison is exact: case-sensitive, with no trimming. Two empty fields count as a
    // match.
    if (!localEditText1.getText().toString().equals(localEditText2.getText().toString()))
    {
      ErrorDialogs.showError(activity, null, activity.getResources().getString(R.string.password_mismatch));
      return;
    }
    // Either field would do here, since both are equal at this point.
    activity.submitPassword(localEditText2.getText().toString());
  }
}
