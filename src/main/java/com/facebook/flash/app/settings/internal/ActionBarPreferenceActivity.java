package com.facebook.flash.app.settings.internal;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Allows us to use ActionBar.
 */

public abstract class ActionBarPreferenceActivity extends PreferenceActivity {
  /**
   * Delegate that supplies the AppCompat action bar, menu inflater and content view to this
   * PreferenceActivity.
   */
  private AppCompatDelegate actionBarCompat;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Both delegate calls run before super.onCreate. Keep this order when adding setup.
    obtainDelegate().i();
    obtainDelegate().a(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onPostCreate(Bundle state) {
    super.onPostCreate(state);
    obtainDelegate().c();
  }

  public final ActionBar getActionBarCompat() {
    return obtainDelegate().a();
  }

  @Override
  public MenuInflater getMenuInflater() {
    return obtainDelegate().b();
  }

  @Override
  public void setContentView(int layoutResID) {
    // Content view calls go to the delegate, not to PreferenceActivity.
    obtainDelegate().b(layoutResID);
  }

  @Override
  public void setContentView(View view) {
    obtainDelegate().a(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    obtainDelegate().a(view, params);
  }

  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params) {
    obtainDelegate().b(view, params);
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    obtainDelegate().f();
  }

  @Override
  protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    obtainDelegate().a(title);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfiguration) {
    super.onConfigurationChanged(newConfiguration);
    obtainDelegate().a(newConfiguration);
  }

  @Override
  protected void onStop() {
    super.onStop();
    obtainDelegate().e();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    obtainDelegate().h();
  }

  @Override
  public void invalidateOptionsMenu() {
    obtainDelegate().g();
  }

  /**
   * Created on first use, so any override can call this safely, even before onCreate.
   */
  private AppCompatDelegate obtainDelegate() {
    if (actionBarCompat == null) {
      actionBarCompat = AppCompatDelegate.a(this, null);
    }
    return actionBarCompat;
  }
}
