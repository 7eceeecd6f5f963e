/*
 * Lets the user set a new password typed twice. PasswordMatchClickListener compares the two fields
 * and, only when they match, hands the password to submitPassword, which shows the progress bar
 * and posts it as "new_password" to "change_password" through the loader. ChangePasswordCallback
 * hides the progress bar and either finishes the activity or shows the invalid-password error.
 * Unlike the name and username screens, nothing is stored locally after a successful change.
 */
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

public class ChangePasswordActivity
  extends android.support.v7.app.AppCompatActivity
{
  private AppLifecycle loader;
  private NetworkExecutor networkExecutor;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.change_two_items_layout);
    InjectionRegistry.inject(ChangePasswordActivity.class, this);
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(R.string.password_title);
    actionBar.setDisplayHomeAsUpEnabled(true);
    TextView descriptionView = (TextView)findViewById(R.id.description);
    EditText passwordField = (EditText)findViewById(R.id.pref_change);
    EditText confirmPasswordField = (EditText)findViewById(R.id.confirm_pref_change);
    Button saveButton = (Button)findViewById(R.id.pref_change_button);
    descriptionView.setText(R.string.new_password);
    passwordField.setHint(R.string.new_password_hint);
    confirmPasswordField.setHint(R.string.new_password_second_hint);
    saveButton.setText(R.string.save_button);
    // The listener holds both fields so it can compare them at tap time, not at setup.
    saveButton.setOnClickListener(new PasswordMatchClickListener(this, passwordField, confirmPasswordField));
  }
  
  /**
   * Package-private so PasswordMatchClickListener can call it. It expects a password that has
   * already passed the match check.
   */
  void submitPassword(String password)
  {
    ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    progressBar.setVisibility(View.VISIBLE);
    // The response is parsed as ChangeNameResponse; the success path never reads its content.
    loader.execute("", networkExecutor.fetchAsync("change_password", ImmutableMap.of("new_password", password, "method", "post"), ChangeNameResponse.class), new ChangePasswordCallback(this, progressBar));
  }
  
  static void inject(ChangePasswordActivity activity, NetworkExecutor networkExecutor, AppLifecycle loader)
  {
    activity.networkExecutor = networkExecutor;
    activity.loader = loader;
  }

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
      // The comparison is exact and case-sensitive, so "abc" and "abc " differ and stop here. Two
      // empty fields are equal and pass through.
      if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString()))
      {
        // A mismatch shows only the message, with no error object, and sends no request, so the
        // progress bar is never shown.
        ErrorDialogs.showError(activity, null, activity.getResources().getString(R.string.password_mismatch));
        return;
      }
      // The fields are equal at this point, so reading either one gives the same password.
      activity.submitPassword(confirmPasswordField.getText().toString());
    }
  }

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
      progressBar.setVisibility(View.GONE);
      ErrorDialogs.showError(activity, error, activity.getResources().getString(R.string.invalid_password));
    }
  
    /**
     * No local account state is updated here; closing the screen is all that follows success.
     */
    private void finishSave()
    {
      progressBar.setVisibility(View.GONE);
      activity.finish();
    }
  }
}
