package com.facebook.flash.app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.error.ErrorDialogs;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.network.ChangeNameResponse;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableMap;

/**
 * Changes the password. The two entry fields must match before anything is sent.
 */
public class ChangePasswordActivity
  extends android.support.v7.app.AppCompatActivity
{
  private AppLifecycle loader;
  private NetworkExecutor networkExecutor;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.change_two_items_layout);
    InjectionRegistry.inject(ChangePasswordActivity.class, this);
    android.support.v7.app.ActionBar localActionBar = getSupportActionBar();
    localActionBar.setTitle(R.string.password_title);
    localActionBar.setDisplayHomeAsUpEnabled(true);
    TextView localTextView = (TextView)findViewById(R.id.description);
    EditText localEditText1 = (EditText)findViewById(R.id.pref_change);
    EditText localEditText2 = (EditText)findViewById(R.id.confirm_pref_change);
    Button localButton = (Button)findViewById(R.id.pref_change_button);
    localTextView.setText(R.string.new_password);
    localEditText1.setHint(R.string.new_password_hint);
    localEditText2.setHint(R.string.new_password_second_hint);
    localButton.setText(R.string.save_button);
    // The listener compares both fields and calls submitPassword only when they match.
    localButton.setOnClickListener(new PasswordMatchClickListener(this, localEditText1, localEditText2));
  }
  
  /**
   * Package-private so PasswordMatchClickListener can call it. It expects a password that has
   * already passed the match check.
   */
  void submitPassword(String paramString)
  {
    ProgressBar localProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
    localProgressBar.setVisibility(0);
    // Parsed as ChangeNameResponse, the same as the other change screens. Nothing is stored
    // locally on success.
    loader.execute("", networkExecutor.fetchAsync("change_password", ImmutableMap.of("new_password", paramString, "method", "post"), ChangeNameResponse.class), new ChangePasswordCallback(this, localProgressBar));
  }
  
  static void inject(ChangePasswordActivity paramChangePasswordActivity, NetworkExecutor paramNetworkExecutor, AppLifecycle paramAppLifecycle)
  {
    paramChangePasswordActivity.networkExecutor = paramNetworkExecutor;
    paramChangePasswordActivity.loader = paramAppLifecycle;
  }

  /**
   * Compares the two password fields before submitting.
   */
  static final class PasswordMatchClickListener
    implements View.OnClickListener
  {
    final ChangePasswordActivity activity;
    final EditText passwordField;
    final EditText confirmPasswordField;
  
    PasswordMatchClickListener(ChangePasswordActivity activity, EditText passwordField, EditText confirmPasswordField)
    {
      this.activity = activity;
      this.passwordField = passwordField;
      this.confirmPasswordField = confirmPasswordField;
    }
  
    @Override
    public final void onClick(View view)
    {
      // The comparison is exact: case-sensitive, with no trimming. Two empty fields count as a
      // match.
      if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString()))
      {
        ErrorDialogs.showError(activity, null, activity.getResources().getString(R.string.password_mismatch));
        return;
      }
      // Either field would do here, since both are equal at this point.
      activity.submitPassword(confirmPasswordField.getText().toString());
    }
  }

  /**
   * Handles the result of the password change. No password is kept locally.
   */
  static final class ChangePasswordCallback
    extends ApiCallback
  {
    final ChangePasswordActivity activity;
    final ProgressBar progressBar;
  
    ChangePasswordCallback(ChangePasswordActivity activity, ProgressBar progressBar)
    {
      this.activity = activity;
      this.progressBar = progressBar;
    }
  
    @Override
    public final void onSuccess(Object response)
    {
      finishSave();
    }
  
    @Override
    protected final void onFailure(Throwable error)
    {
      // The progress bar is hidden before the error dialog appears.
      progressBar.setVisibility(View.GONE);
      ErrorDialogs.showError(activity, error, activity.getResources().getString(R.string.invalid_password));
    }
  
    private void finishSave()
    {
      // Success only hides the progress bar and closes the screen.
      progressBar.setVisibility(View.GONE);
      activity.finish();
    }
  }
}
