// Stand-in for the maker's analytics library (analytics2): collects plugins in order.
package com.facebook.analytics2.plugin;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PluginListBuilder {

  private final Context context;
  private final List<Plugin> plugins = new ArrayList<Plugin>();

  public PluginListBuilder(Context context) {
    this.context = context;
  }

  public PluginListBuilder add(Plugin plugin) {
    plugins.add(plugin);
    return this;
  }

  public List<Plugin> build() {
    return Collections.unmodifiableList(new ArrayList<Plugin>(plugins));
  }
}
