package com.facebook.flash.app.mobileconfig;

import android.os.AsyncTask;

import com.facebook.debug.log.Logger;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.mobileconfig.core.MobileConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Singleton;

/**
 * Keeps the mobile config client current. refresh asks the backend (api "mobile_config") for the
 * values of the config parameters, {"params": {"<param id>": true, ...}}, and stores each boolean
 * in the client, where every reader of MobileConfig sees it. FlashMobileConfigScheduler refreshes
 * every four hours; the internal settings force a fetch.
 */
@Singleton
public class MobileConfigManager {

  private static final String TAG = MobileConfigManager.class.getSimpleName();

  private final NetworkExecutor networkExecutor;

  public MobileConfigManager(NetworkExecutor networkExecutor) {
    this.networkExecutor = networkExecutor;
  }

  /**
   * Fetches and stores the values on the calling thread; a failed fetch keeps the values held.
   * Returns how many values were stored.
   */
  public final int refresh() {
    final JsonNode response;
    try {
      response = networkExecutor.fetch(
          "mobile_config", ImmutableMap.<String, String>of(), JsonNode.class);
    } catch (IOException e) {
      Logger.warn(TAG, "Mobile config fetch failed", e);
      return 0;
    }
    final JsonNode params = response == null ? null : response.get("params");
    if (params == null) {
      return 0;
    }
    int stored = 0;
    final Iterator<Map.Entry<String, JsonNode>> fields = params.fields();
    while (fields.hasNext()) {
      final Map.Entry<String, JsonNode> field = fields.next();
      if (field.getValue().isBoolean()) {
        try {
          MobileConfig.setServerValue(Long.parseLong(field.getKey()), field.getValue().asBoolean());
          stored++;
        } catch (NumberFormatException e) {
          Logger.warn(TAG, "Not a config parameter id: " + field.getKey());
        }
      }
    }
    return stored;
  }

  /**
   * Fetches now, off the calling thread.
   */
  public final void forceFetch() {
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        refresh();
      }
    });
  }
}
