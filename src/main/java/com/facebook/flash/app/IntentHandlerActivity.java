package com.facebook.flash.app;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.flash.common.BuildInfo;
import com.facebook.inject.InjectionRegistry;

/**
 * Receives the app's deep links (flash://chat, inbox, stories, camera, friends, nux and, in
 * internal builds, internal_settings), hands them to the DeepLinkRouter, which opens the page they
 * name, and closes. It shows nothing of its own.
 */
public class IntentHandlerActivity extends Activity {

  private DeepLinkRouter deepLinkRouter;

  static void injectDeepLinkRouter(
      final IntentHandlerActivity activity, final DeepLinkRouter deepLinkRouter) {
    activity.deepLinkRouter = deepLinkRouter;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    InjectionRegistry.inject(IntentHandlerActivity.class, this);
    // A link the router does not know opens nothing; either way this activity is done.
    deepLinkRouter.route(this, getIntent(), BuildInfo.isInternal());
    finish();
  }
}
