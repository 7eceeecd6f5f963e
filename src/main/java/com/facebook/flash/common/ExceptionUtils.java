package com.facebook.flash.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.facebook.base.app.AppContext;
import com.google.common.base.Strings;

import java.io.IOException;

/**
 * The server environment the app talks to, and how failures and connectivity are classified. The
 * environment is kept in the default preferences under "/environment" (set from the internal
 * settings, and kept when the user logs out): a server tier ("" is production, else the tier is
 * added to the API host), a sandbox name, and the choice between the primary and the secondary
 * host set.
 */
public final class ExceptionUtils {

  private static final PrefKey environmentRoot = KeyRegistry.root.extend("environment");
  private static final PrefKey serverTierKey = environmentRoot.extend("server_tier");
  private static final PrefKey sandboxKey = environmentRoot.extend("sandbox");
  private static final PrefKey secondaryHostsKey = environmentRoot.extend("use_secondary_hosts");
  private static final PrefKey blockExternalHostsKey =
      environmentRoot.extend("block_external_hosts");

  private ExceptionUtils() {}

  private static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
  }

  /** The server tier, for example "beta"; "" for production. */
  public static String getServerTier() {
    return Strings.nullToEmpty(prefs().getString(serverTierKey.getKey(), ""));
  }

  public static boolean isSandbox() {
    return !getSandboxName().isEmpty();
  }

  /** The sandbox's name; "" when the app uses the real servers. */
  public static String getSandboxName() {
    return Strings.nullToEmpty(prefs().getString(sandboxKey.getKey(), ""));
  }

  public static boolean usesPrimaryHosts() {
    return !prefs().getBoolean(secondaryHostsKey.getKey(), false);
  }

  /** True when logging and push hosts outside the API must not be contacted. */
  public static boolean blocksExternalHosts() {
    return prefs().getBoolean(blockExternalHostsKey.getKey(), false);
  }

  /**
   * True when the failure, or a cause of it, is an I/O failure: the network went away or the
   * server could not be reached, so the request may be tried again later.
   */
  public static boolean isNetworkError(final Throwable throwable) {
    for (Throwable t = throwable; t != null; t = t.getCause()) {
      if (t instanceof IOException) {
        return true;
      }
      if (t.getCause() == t) {
        break;
      }
    }
    return false;
  }

  /**
   * The current connection: NetworkConstants.NONE, WIFI, MOBILE or ROAMING.
   */
  public static int getConnectionState(final Context context) {
    final ConnectivityManager connectivity =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
    if (network == null || !network.isConnected()) {
      return NetworkConstants.NONE;
    }
    if (network.getType() == ConnectivityManager.TYPE_WIFI) {
      return NetworkConstants.WIFI;
    }
    return network.isRoaming() ? NetworkConstants.ROAMING : NetworkConstants.MOBILE;
  }
}
