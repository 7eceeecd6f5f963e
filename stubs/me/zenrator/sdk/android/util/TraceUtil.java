// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): system trace sections around renderer work.
package me.zenrator.sdk.android.util;

import android.os.Trace;

public final class TraceUtil {
  private TraceUtil() {}

  public static void beginSection(String name) {
    Trace.beginSection(name);
  }

  public static void endSection() {
    Trace.endSection();
  }
}
