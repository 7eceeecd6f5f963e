package com.facebook.flash.analytics;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.facebook.base.app.AppContext;
import com.facebook.common.ids.UniqueIdGenerator;
import com.facebook.phoneid.PackageSignature;
import com.facebook.phoneid.PhoneIdInfo;
import com.facebook.phoneid.PhoneIdProvider;

/**
 * Keeps a persistent device id in shared preferences.
 */
@SuppressLint(value = {"BadMethodUse-java.lang.System.currentTimeMillis",
    "SharedPreferencesUse"})
public final class DeviceIdStore implements PhoneIdProvider {
  // A single lazily created instance, guarded by the class lock in getInstance.
  private static DeviceIdStore instance;
  private PhoneIdInfo phoneId;
  private Session session;
  private final SharedPreferences preferences;

  /** Use {@link #getInstance()} instead. */
  private DeviceIdStore() {
    // Uses the "PHONE_ID" preferences file in mode 0, which is private to the app.
    preferences = AppContext.get().getSharedPreferences("PHONE_ID", 0);
  }


  public synchronized static DeviceIdStore getInstance() {
    if (instance == null) {
      instance = new DeviceIdStore();
    }
    return instance;
  }

  /**
   * Gets the device id that is persistent
   */
  @Override
  public synchronized PhoneIdInfo getPhoneId() {
    // Loaded once and cached. Later calls do not re-read preferences, so only setPhoneId changes
    // the returned value.
    if (phoneId == null) {
      loadOrCreatePhoneId();
    }
    return phoneId;
  }

  private void loadOrCreatePhoneId() {
    String sid = preferences.getString("DEVICE_ID", null);
    // Long.MAX_VALUE marks a missing timestamp. Unless both id and timestamp are stored, a fresh
    // pair is generated and overwrites both keys.
    long timestamp = preferences.getLong("DEVICE_TIMESTAMP", Long.MAX_VALUE);

    //generate a new id if none was found from the persistent storage
    if (sid == null || timestamp == Long.MAX_VALUE) {
      sid = UniqueIdGenerator.generate().toString();
      timestamp = System.currentTimeMillis();
      preferences.edit()
          .putString("DEVICE_ID", sid)
          .putLong("DEVICE_TIMESTAMP", timestamp)
          .apply();
    }

    phoneId = new PhoneIdInfo(sid, timestamp,
        PackageSignature.fromPackageName(AppContext.get().getPackageName()));
  }


  /**
   * The analytics session of this process: one id, made on first use, that every batch and the
   * native analytics core carry until the process ends.
   */
  public synchronized Session getSession() {
    if (session == null) {
      session = new Session(UniqueIdGenerator.generate().toString());
    }
    return session;
  }

  /** An analytics session. */
  public static final class Session {
    public final String id;

    Session(String id) {
      this.id = id;
    }
  }

  @Override
  public synchronized void setPhoneId(PhoneIdInfo phoneIdInfo) {
    phoneId = phoneIdInfo;
    preferences.edit().putString("DEVICE_ID", phoneIdInfo.id)
        .putLong("DEVICE_TIMESTAMP", phoneIdInfo.timestamp)
        .apply();
  }

}
