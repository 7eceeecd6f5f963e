/*
 * Reports free memory and free space on the data partition, each as a decimal string of bytes,
 * read from ActivityManager and StatFs.
 */
package com.facebook.flash.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public final class SystemResources {

  /**
   * Returns the memory currently available on the device, in bytes.
   */
  public static String getAvailableMemory(final Context context) {
    final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    final ActivityManager activityManager
        = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    activityManager.getMemoryInfo(mi);

    return String.valueOf(mi.availMem);
  }

  /**
   * Returns the free space of the data directory, in bytes.
   */
  public static String getAvailableStorage() {
    final StatFs stat;
    stat = new StatFs(Environment.getDataDirectory().getPath());
    final long blockSize;
    final long availableBlocks;
    // The long getters exist only from API 18; older devices fall back to the int versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      blockSize = stat.getBlockSizeLong();
      availableBlocks = stat.getAvailableBlocksLong();
    } else {
      blockSize = stat.getBlockSize();
      availableBlocks = stat.getAvailableBlocks();
    }

    // Both operands are long even in the int branch, so the product cannot overflow int. For
    // example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, which is beyond the
    // int range.
    return String.valueOf(availableBlocks * blockSize);
  }


}
