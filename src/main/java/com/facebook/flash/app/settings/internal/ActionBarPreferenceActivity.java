/*
 * Gives a PreferenceActivity an AppCompat action bar by routing content views, the menu inflater,
 * title changes and lifecycle events through one AppCompatDelegate. The delegate is created lazily
 * on first use and kept for the activity's life, so every override talks to the same instance.
 * Subclasses reach the bar through getActionBarCompat, which is ready once onPostCreate has run.
 */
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
   * Only obtainDelegate reads or sets this field, creating the delegate on first use.
   */
  private AppCompatDelegate actionBarCompat;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The view factory has to be installed before super.onCreate inflates anything, so views are
    // built through the delegate; the delegate's own onCreate also runs first.
    obtainDelegate().installViewFactory();
    obtainDelegate().onCreate(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onPostCreate(Bundle state) {
    super.onPostCreate(state);
    obtainDelegate().onPostCreate(state);
  }

  public final ActionBar getActionBarCompat() {
    return obtainDelegate().getSupportActionBar();
  }

  @Override
  public MenuInflater getMenuInflater() {
    return obtainDelegate().getMenuInflater();
  }

  @Override
  public void setContentView(int layoutResID) {
    // Content goes through the delegate so it can place the view inside its own decor beneath the
    // compat action bar.
    obtainDelegate().setContentView(layoutResID);
  }

  @Override
  public void setContentView(View view) {
    obtainDelegate().setContentView(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    obtainDelegate().setContentView(view, params);
  }

  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params) {
    obtainDelegate().addContentView(view, params);
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    obtainDelegate().onPostResume();
  }

  @Override
  protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    obtainDelegate().setTitle(title);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfiguration) {
    super.onConfigurationChanged(newConfiguration);
    obtainDelegate().onConfigurationChanged(newConfiguration);
  }

  @Override
  protected void onStop() {
    super.onStop();
    obtainDelegate().onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    obtainDelegate().onDestroy();
  }

  @Override
  public void invalidateOptionsMenu() {
    obtainDelegate().invalidateOptionsMenu();
  }

  /**
   * The first call, made from onCreate, fixes the delegate for the activity's lifetime; the null
   * argument passes no AppCompatCallback.
   */
  private AppCompatDelegate obtainDelegate() {
    if (actionBarCompat == null) {
      actionBarCompat = AppCompatDelegate.create(this, null);
    }
    return actionBarCompat;
  }
}
