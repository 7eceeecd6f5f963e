package com.facebook.flash.app.settings.internal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.R;

/**
 * Abstract class for settings activities that copy to the clipboard
 */
public abstract class ClipboardSettingsActivity extends ActionBarPreferenceActivity {
  /**
   * Title set on the action bar in onPostCreate.
   */
  abstract String getScreenTitle();


  @Override
  protected void onPostCreate(Bundle state) {
    super.onPostCreate(state);
    // Runs after super.onPostCreate, so the delegate's post-create step has already run. The
    // action bar is assumed to be non-null here.
    ActionBar actionBar = getActionBarCompat();
    actionBar.setTitle(getScreenTitle());
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The home button's ID is always this value
      case android.R.id.home:
        // The home button closes the screen instead of navigating up.
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Copies a string to the clipboard and creates a toast notification with the given context
   * @param context The context of the caller
   * @param text The text to copy to clipboard
   */
  protected final void copyToClipboard(Context context, String text) {
    // Uses this activity's clipboard. The context argument is only used for the toast.
    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText(null, text);
    clipboard.setPrimaryClip(clip);
    Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
  }
}
