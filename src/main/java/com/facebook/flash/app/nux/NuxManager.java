/*
 * Starts the nux activity when AppSettings asks for it and keeps a flag that it did so until
 * clearShown resets it.
 */
package com.facebook.flash.app.nux;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.facebook.flash.common.AppSettings;

@javax.inject.Singleton
@SuppressLint({"BadMethodUse-android.content.Context.startActivity"})
public class NuxManager
{
  private final AppSettings prefs;
  private boolean shown;
  
  // The byte argument is ignored; NuxManagerProvider uses this form, which behaves like the
  // one-argument constructor.
  public NuxManager(AppSettings prefs, byte ignored)
  {
    this.prefs = prefs;
  }
  
  public NuxManager(AppSettings prefs)
  {
    this.prefs = prefs;
  }
  
  public final void showIfNeeded(Context context)
  {
    if (prefs.shouldShowNux())
    {
      shown = true;
      context.startActivity(new Intent(context, FlashNuxActivity.class));
    }
  }
  
  public final boolean isShown()
  {
    return shown;
  }
  
  public final void clearShown()
  {
    shown = false;
  }
}
