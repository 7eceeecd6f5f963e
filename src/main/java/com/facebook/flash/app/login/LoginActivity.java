package com.facebook.flash.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.flash.app.MainActivity;
import com.facebook.inject.InjectionRegistry;

/**
 * Entry to the app through sign-in: a signed-in user goes on to the build's launch activity (the
 * main screen unless the config names another), a signed-out one to the sign-in flow
 * (LoginNavigator.requireLogin). It shows nothing itself.
 */
public class LoginActivity extends LoginTarget {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    InjectionRegistry.inject(LoginActivity.class, this);

    if (navigator.requireLogin(this)) {
      Class<? extends Activity> launchActivity = appConfig.getLaunchActivity();
      startActivity(new Intent(this,
          launchActivity != null ? launchActivity : MainActivity.class));
      finish();
    }
  }
}
