/*
 * Maps an id to its last resolved picture URL in a private SharedPreferences file, and records
 * when each entry was written. A missing id reads as an empty string, which callers treat as "not
 * cached".
 */
package com.facebook.flash.app.profilepic;

import android.content.SharedPreferences;

import com.facebook.base.app.AppContext;
import com.facebook.flash.common.Clock;

@javax.inject.Singleton
public class ProfilePicUrlCache
{
  /**
   * Opened once per instance as the object is constructed, so the application context must already
   * be available.
   */
  private final SharedPreferences prefs = AppContext.get().getSharedPreferences("profile_pic_urls", 0);
  
  public ProfilePicUrlCache(byte injectionMarker) {}
  
  public ProfilePicUrlCache() {}
  
  private static String fetchTimeKey(String key)
  {
    // Fetch times share the file with the URLs under a prefixed key, so id "42" gets the timestamp
    // key "fetch_time42".
    return "fetch_time" + key;
  }
  
  public final void clearCachedUrls()
  {
    this.prefs.edit().clear().apply();
  }
  
  public final String getCachedUrl(String key)
  {
    return this.prefs.getString(key, "");
  }
  
  public final void putCachedUrl(String key, String url)
  {
    this.prefs.edit().putString(key, url).apply();
    // The URL and its timestamp are written in two separate asynchronous commits, not one atomic
    // edit.
    this.prefs.edit().putLong(fetchTimeKey(key), Clock.now()).apply();
  }
}
