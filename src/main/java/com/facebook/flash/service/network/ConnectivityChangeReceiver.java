/*
 * Filters system broadcasts down to connectivity changes and hands each one to the subclass hook.
 * register subscribes this receiver to that single action, and the caller must unregister it.
 */
package com.facebook.flash.service.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.facebook.debug.log.Logger;

/**
 * Abstract Android BroadcastReceiver which is responsible for any connectivity changes
 */
abstract class ConnectivityChangeReceiver extends BroadcastReceiver {

  private static final String TAG = ConnectivityChangeReceiver.class.getSimpleName();

  /**
   * Notify listener when network is changed
   */
  protected abstract void onConnectivityChanged();

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      Logger.warn(TAG, "receive/unexpected intent: null");
    } else {
      // Any other action, like a null intent, is only logged. The hook runs only for
      // CONNECTIVITY_ACTION.
      if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
        Logger.warn(TAG, "receive/unexpected intent action: %s ", intent.getAction());
      } else {
        onConnectivityChanged();
      }
    }
  }

  /**
   * final so subclasses cannot change the filter. The receiver stays registered until
   * Context.unregisterReceiver is called with this same instance.
   */
  public final void register(Context context) {
    context.registerReceiver(this,
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }
}
