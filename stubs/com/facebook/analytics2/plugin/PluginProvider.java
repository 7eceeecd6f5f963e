// Stand-in for the maker's analytics library (analytics2): supplies the plugins when the registry
// first asks for them.
package com.facebook.analytics2.plugin;

public interface PluginProvider {

  Iterable<Plugin> getPlugins();
}
