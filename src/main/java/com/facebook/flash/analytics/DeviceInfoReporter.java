/*
 * Runnable that gathers device facts on each run and sends them as one analytics event, then
 * starts a phone id sync that logs each id change. It reads the installer package, an optional
 * channel id from the first line of a /META-INF/cid resource, the stored phone id, build fields,
 * and memory and storage figures. Optional values are added only when present, and the device
 * event is sent before the sync starts.
 */
package com.facebook.flash.analytics;

import android.content.Context;
import android.os.Build;

import com.facebook.base.app.AppContext;
import com.facebook.debug.log.Logger;
import com.facebook.flash.common.SystemResources;
import com.facebook.phoneid.PhoneId;
import com.facebook.phoneid.PhoneIdSync;
import com.facebook.phoneid.PhoneIdType;
import com.facebook.phoneid.PhoneIdUpdateListener;
import com.google.common.collect.ImmutableMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reports static information about the device like device id and hardware specification to analytics.
 */
public class DeviceInfoReporter implements Runnable {

  /**
   * Shared by the device info event and every later phone id update logged by the sync listener.
   */
  final FlashEventLogger logger;

  /**
   * Same as the one-argument constructor; the byte is ignored and only selects the overload
   * DeviceInfoReporterProvider calls.
   */
  public DeviceInfoReporter(FlashEventLogger logger, byte unused) {
    this.logger = logger;
  }

  public DeviceInfoReporter(FlashEventLogger logger) {
    this.logger = logger;
  }

  @Override
  public void run() {
    final Context context = AppContext.get();

    // Android returns null when no installer is recorded, and the installer field is then left
    // out.
    String installerPackage =
        context
            .getPackageManager()
            .getInstallerPackageName(context.getPackageName());

    // Read the Channel Id (cid) file.
    InputStream cidStream = null;
    BufferedReader reader = null;
    String cid = null;
    try {
      // The resource is looked up through the context's class; a missing file gives null, and the
      // channel id stays absent.
      cidStream = context.getClass().getResourceAsStream("/META-INF/cid");
      if (cidStream != null) {
        reader = new BufferedReader(new InputStreamReader(cidStream));
        // Only the first line is used; an empty file makes readLine return null.
        cid = reader.readLine();
      }
    } catch (IOException e) {
      // A read failure is logged and cid stays null, so the report is still sent without a channel
      // id.
      Logger.warn(DeviceInfoReporter.class, "Failed to read /META-INF/cid", e);
    } finally {
      if (cidStream != null) {
        try {
          // Closing the reader also closes the stream it wraps; close errors are ignored.
          reader.close();
          cidStream.close();
        } catch (IOException ignored) {
        }
      }
    }

    // Device info.
    ImmutableMap.Builder<String, String> map = ImmutableMap.builder();

    // ImmutableMap.Builder.build throws if a key is put twice, so every key in this map must be
    // unique.
    map.put("device_id", DeviceIdStore.getInstance().getPhoneId().id)
        .put("model", Build.MODEL)
        .put("brand", Build.BRAND)
        .put("device", Build.DEVICE)
        .put("manufacturer", Build.MANUFACTURER)
        .put("os_ver", String.valueOf(Build.VERSION.SDK_INT));

    map.put("available_memory", SystemResources.getAvailableMemory(context))
        .put("free_space", SystemResources.getAvailableStorage());

    // Channel Id.
    if (cid != null) {
      // Absent values are skipped instead of being stored as null, which ImmutableMap would
      // reject.
      map.put("channel_id", cid);
    }

    if (installerPackage != null) {
      map.put("installer_package_name", installerPackage);
    }

    // Sent before the sync starts, so the event carries the id as stored at this moment.
    logger.logEvent(FlashEvents.flashDeviceInfo, map.build());

    // Start the phone id sync and log every update.
    PhoneIdSync syncTask = new PhoneIdSync(context, DeviceIdStore.getInstance(), new PhoneIdUpdateListener() {
      @Override
      public void onPhoneIdUpdated(PhoneId oldId, PhoneId newId, String srcAppPackage, PhoneIdType idType) {
        // ImmutableMap.of rejects null values, so every field passed here must be non-null.
        logger.logEvent(FlashEvents.flashPhoneidUpdated,
            ImmutableMap.of("old_id", oldId.id,
                "new_id", newId.id,
                "src_pkg", srcAppPackage,
                "type", idType.getName()));
      }
    });

    // Each update the sync reports to the listener above becomes one flashPhoneidUpdated event.
    syncTask.start();
  }
}
