/*
 * Lets the user change their username. Tapping save reads the field, shows the progress bar and
 * posts the text as "username" to "change_username" through the loader. ChangeUsernameCallback
 * hides the progress bar, then either records the new username through the AccountManager and
 * closes the screen, or shows the invalid-username error and keeps the screen open. The username
 * stored is the value captured when the request was sent, not whatever the field holds later.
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
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableMap;

public class ChangeUsernameActivity
  extends android.support.v7.app.AppCompatActivity
{
  /**
   * Package-private so the static ChangeUsernameCallback can update the account through its
   * activity reference.
   */
  AccountManager profileEditor;
  private AppLifecycle loader;
  private NetworkExecutor networkExecutor;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.change_item_layout);
    InjectionRegistry.inject(ChangeUsernameActivity.class, this);
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(R.string.username_title);
    actionBar.setDisplayHomeAsUpEnabled(true);
    TextView descriptionView = (TextView)findViewById(R.id.description);
    // Final so the anonymous click listener can read it when save is tapped.
    final EditText usernameField = (EditText)findViewById(R.id.pref_change);
    Button saveButton = (Button)findViewById(R.id.pref_change_button);
    descriptionView.setText(R.string.username_subtitle);
    saveButton.setText(R.string.save_button);
    saveButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        submitUsername(usernameField.getText().toString());
      }
    });
  }
  
  private void submitUsername(String username)
  {
    ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    progressBar.setVisibility(View.VISIBLE);
    // The response type is shared with the name change, and the callback ignores its content.
    loader.execute("", networkExecutor.fetchAsync("change_username", ImmutableMap.of("username", username, "method", "post"), ChangeNameResponse.class), new ChangeUsernameCallback(this, progressBar, username));
  }
  
  static void inject(ChangeUsernameActivity activity, NetworkExecutor networkExecutor, AppLifecycle loader, AccountManager profileEditor)
  {
    activity.networkExecutor = networkExecutor;
    activity.loader = loader;
    activity.profileEditor = profileEditor;
  }

  static final class ChangeUsernameCallback
    extends ApiCallback
  {
    final ChangeUsernameActivity activity;
    final ProgressBar progressBar;
    final String username;
  
    ChangeUsernameCallback(ChangeUsernameActivity activity, ProgressBar progressBar, String username)
    {
      this.activity = activity;
      this.progressBar = progressBar;
      this.username = username;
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
      // The progress bar is hidden first, so the user can edit and tap save again.
      ErrorDialogs.showError(activity, error, activity.getResources().getString(R.string.invalid_username));
    }
  
    /**
     * The local username changes only after the server accepts it; a failure leaves it untouched.
     */
    private void finishSave()
    {
      progressBar.setVisibility(View.GONE);
      activity.profileEditor.setUsername(username);
      activity.finish();
    }
  }
}
