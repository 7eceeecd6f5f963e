// Stand-in for the maker's analytics library (analytics2): the process-wide registry of analytics
// plugins. It is built with a provider and a settings directory and installed once; the plugins
// are asked for on first use.
package com.facebook.analytics2.plugin;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PluginRegistry {

  private static PluginRegistry installed;

  private final PluginProvider provider;
  private final File directory;
  private List<Plugin> plugins;

  private PluginRegistry(Builder builder) {
    this.provider = builder.provider;
    this.directory = builder.directory;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  /** Where the registry keeps its state: a private directory of the app. */
  public static File defaultDirectory(Context context) {
    return context.getDir("analytics_plugins", Context.MODE_PRIVATE);
  }

  /** The first registry installed stays; later calls are ignored. */
  public static synchronized void install(PluginRegistry registry) {
    if (installed == null) {
      installed = registry;
    }
  }

  public static synchronized PluginRegistry getInstalled() {
    return installed;
  }

  public synchronized List<Plugin> getPlugins() {
    if (plugins == null) {
      plugins = new ArrayList<Plugin>();
      if (provider != null) {
        for (Plugin plugin : provider.getPlugins()) {
          plugins.add(plugin);
        }
      }
    }
    return plugins;
  }

  public static final class Builder {
    PluginProvider provider;
    File directory;

    public Builder setPluginProvider(PluginProvider provider) {
      this.provider = provider;
      return this;
    }

    public Builder setDirectory(File directory) {
      this.directory = directory;
      return this;
    }

    public PluginRegistry build() {
      return new PluginRegistry(this);
    }
  }
}
