// Stand-in for the maker's analytics library (analytics2): a plugin the analytics plugin registry
// holds.
package com.facebook.analytics2.plugin;

public interface Plugin {
}
