/*
 * Installs a plugin registry whose only plugin wraps the given AnalyticsLogger, using the
 * registry's default directory for this context.
 */
package com.facebook.flash.app.setup;

import android.content.Context;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.analytics2.plugin.AnalyticsPlugin;
import com.facebook.analytics2.plugin.Plugin;
import com.facebook.analytics2.plugin.PluginListBuilder;
import com.facebook.analytics2.plugin.PluginProvider;
import com.facebook.analytics2.plugin.PluginRegistry;

public final class AnalyticsSetup
{
  public static void initAnalytics(final Context context, final AnalyticsLogger analyticsLogger)
  {
    PluginRegistry
      .install(PluginRegistry.newBuilder(context).setPluginProvider(new PluginProvider()
      {
        @Override
        public final Iterable<Plugin> getPlugins()
        {
          return new PluginListBuilder(context).add(new AnalyticsPlugin(context, analyticsLogger)).build();
        }
      }).setDirectory(PluginRegistry.defaultDirectory(context)).build());
  }
}
