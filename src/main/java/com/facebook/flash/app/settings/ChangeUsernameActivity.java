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

/**
 * Edits the username. The server is updated first, and the local copy changes only on success.
 */
public class ChangeUsernameActivity
  extends android.support.v7.app.AppCompatActivity
{
  AccountManager profileEditor;
  private AppLifecycle loader;
  private NetworkExecutor networkExecutor;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.change_item_layout);
    // Injection must come before any click, because submitUsername uses the injected loader and
    // executor.
    InjectionRegistry.inject(ChangeUsernameActivity.class, this);
    android.support.v7.app.ActionBar localActionBar = getSupportActionBar();
    localActionBar.setTitle(R.string.username_title);
    localActionBar.setDisplayHomeAsUpEnabled(true);
    TextView localTextView = (TextView)findViewById(R.id.description);
    final EditText localEditText = (EditText)findViewById(R.id.pref_change);
    Button localButton = (Button)findViewById(R.id.pref_change_button);
    localTextView.setText(R.string.username_subtitle);
    localButton.setText(R.string.save_button);
    localButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        // The text is sent exactly as typed. This screen does no trimming or empty check.
        submitUsername(localEditText.getText().toString());
      }
    });
  }
  
  private void submitUsername(String paramString)
  {
    // The progress bar is shown before the request starts. Both callback outcomes hide it again.
    ProgressBar localProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
    localProgressBar.setVisibility(0);
    // The submitted username is passed to the callback so the local update stores exactly what the
    // server accepted.
    loader.execute("", networkExecutor.fetchAsync("change_username", ImmutableMap.of("username", paramString, "method", "post"), ChangeNameResponse.class), new ChangeUsernameCallback(this, localProgressBar, paramString));
  }
  
  static void inject(ChangeUsernameActivity paramChangeUsernameActivity, NetworkExecutor paramNetworkExecutor, AppLifecycle paramAppLifecycle, AccountManager paramAccountManager)
  {
    paramChangeUsernameActivity.networkExecutor = paramNetworkExecutor;
    paramChangeUsernameActivity.loader = paramAppLifecycle;
    paramChangeUsernameActivity.profileEditor = paramAccountManager;
  }

  /**
   * Handles the result of the username change request.
   */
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
      // The progress bar is hidden before the error dialog so it does not stay spinning behind it.
      progressBar.setVisibility(View.GONE);
      ErrorDialogs.showError(activity, error, activity.getResources().getString(R.string.invalid_username));
    }
  
    private void finishSave()
    {
      progressBar.setVisibility(View.GONE);
      // The local username changes only after the server has accepted it. The screen then closes.
      activity.profileEditor.setUsername(username);
      activity.finish();
    }
  }
}
