package com.facebook.flash.service.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.annotation.IntDef;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.facebook.base.app.AppContext;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.common.KeyRegistry;
import com.facebook.flash.common.PrefKey;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

@Singleton
public class NetworkState {
  public static final PrefKey forceNetworkTypeSetting =
      (PrefKey) KeyRegistry.settingsRoot.child("force_network_type");

  /**
   * This is fetched once, when the class loads, so AppContext must already be set by then.
   */
  private static final TelephonyManager telephonyManager =
      (TelephonyManager) AppContext.get()
          .getSystemService(Context.TELEPHONY_SERVICE);

  /**
   * Forced network type, 0 when none is forced
   */
  private static int cachedForceNetworkType = getForceNetworkType();

  /**
   * Broadcasts are delivered on the main thread. The callback hands notification to the background
   * executor, so listeners run there.
   */
  private final ConnectivityChangeReceiver connectivityReceiver =
      new ConnectivityChangeReceiver() {
        @Override
        protected final void onConnectivityChanged() {
          executor.execute(new Runnable() {
            @Override
            public final void run() {
              notifyListeners();
            }
          });
        }
      };

  /**
   * Keys are weak. A listener is never removed explicitly and drops out once nothing else
   * references it, so callers must keep their own reference.
   */
  private final Set<NetworkState.Listener> listeners =
      Collections.newSetFromMap(new WeakHashMap<NetworkState.Listener, Boolean>());

  /**
   * Whether connectivityReceiver is currently registered. Guarded by this.
   */
  private boolean receiverRegistered;

  @Background
  final ExecutorService executor;

  public NetworkState(@Background ExecutorService executor) {
    this.executor = executor;
  }

  public NetworkState(@Background ExecutorService executor, byte unused) {
    this.executor = executor;
  }

  public static int getForceNetworkType() {
    SharedPreferences sh = PreferenceManager
        .getDefaultSharedPreferences(AppContext.get());
    return sh.getInt(forceNetworkTypeSetting.getKey(), 0);
  }

  public static boolean setForceNetworkType(int forceNetworkType) {
    SharedPreferences sh = PreferenceManager
        .getDefaultSharedPreferences(AppContext.get());
    boolean res = (sh.edit().putInt(forceNetworkTypeSetting.getKey(), forceNetworkType))
        .commit();
    // The cache is re-read from preferences instead of taking the argument, so it mirrors what the
    // preferences hold.
    cachedForceNetworkType = getForceNetworkType();
    return res;
  }

  public final synchronized void addListener(Listener listener) {
    // The receiver is registered only when the set goes from empty to one. This is synchronized
    // with notifyListeners, which unregisters.
    if (listeners.isEmpty()) {
      connectivityReceiver.register(AppContext.get());
      receiverRegistered = true;
    }
    listeners.add(listener);
  }

  // 2 is wifi
  public static boolean isWifiPreferred() {
    return (cachedForceNetworkType == 0 && NetworkState.getNetworkType() == 2) ||
        (cachedForceNetworkType == 2);
  }

  /**
   * True unless the forced or the current network type is none (1)
   */
  public static boolean isCellularAllowed() {
    return cachedForceNetworkType != 1 &&
        NetworkState.getNetworkType() != 1;
  }

  /**
   * Current Network Type
   *
   * @return 1 if no network, 2 for wifi, 3 for mobile network, 4 for roaming mobile network
   */
  @NetworkState.NetworkType
  public static int getNetworkType() {
    ConnectivityManager cm = (ConnectivityManager) AppContext.get()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();

    if (netInfo != null && netInfo.isConnected()) {
      if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        return 2;
      } else if (isRoamingNetwork(netInfo)) {
        return 4;
      } else {
        return 3;
      }
    } else {
      return 1;
    }
  }

  /**
   * Check roaming status. Missing SIM operator or country is treated as roaming.
   *
   * @param netInfo the current NetworkInfo
   * @return true if current network is in roaming, otherwise false.
   */
  private static boolean isRoamingNetwork(NetworkInfo netInfo) {
    boolean isRoaming = true;
    if (!netInfo.isRoaming() && !telephonyManager.isNetworkRoaming()) {
      String simOpr = telephonyManager.getSimOperator();
      if (!TextUtils.isEmpty(simOpr)) {
        String simCountryIso = telephonyManager.getSimCountryIso();
        if (!TextUtils.isEmpty(simCountryIso)) {
          // A CDMA phone that both flags report as not roaming counts as not roaming. Otherwise a
          // country or operator mismatch means roaming, even within the same country.
          isRoaming = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA &&
              (!TextUtils.equals(telephonyManager.getNetworkCountryIso(), simCountryIso) ||
                  !TextUtils.equals(telephonyManager.getNetworkOperator(), simOpr));
        }
      }
    }
    return isRoaming;
  }

  /**
   * Notify all listeners when connectivity changed
   */
  final synchronized void notifyListeners() {
    boolean hasListener = false;
    // deregister the broadcast receiver when all listeners are invalid.
    for (Listener listener : listeners) {
      if (listener != null) {
        listener.onCellularAllowedChanged(isCellularAllowed());
        hasListener = true;
      }
    }
    // This runs when no listener was reached. The next addListener on the empty set registers the
    // receiver again.
    if (!hasListener && receiverRegistered) {
      AppContext.get().unregisterReceiver(connectivityReceiver);
      receiverRegistered = false;
    }
  }

  /**
   * Listener interface for a class intended to listen to network state changes.
   */
  public interface Listener {

    /**
     * Called when connectivity changed.
     *
     * @param isallowed current value of {@link NetworkState#isCellularAllowed()}
     */
    void onCellularAllowedChanged(boolean isallowed);
  }

  @IntDef({1, 2, 3, 4})
  public @interface NetworkType {}
}
