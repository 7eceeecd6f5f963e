package com.facebook.flash.app.setup;

import android.content.Context;

import com.facebook.ag.b.k;
import com.facebook.ag.c_2;
import com.facebook.ag.e_2;
import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.analytics2.plugin.AnalyticsPlugin;

public final class AnalyticsSetup
{
  /**
   * Each call to the callback below creates a new AnalyticsPlugin from the captured context and
   * logger.
   */
  public static void initAnalytics(final Context context, final AnalyticsLogger analyticsLogger)
  {
    c_2
      .a(c_2.a(context).a(new com.facebook.ag.a_2()
      {
        @Override
        public final Iterable<k> a()
        {
          return new e_2(context).a(new AnalyticsPlugin(context, analyticsLogger)).a();
        }
      }).a(c_2.b(context)).a());
  }
}
