/*
 * Releases a SoundPool on its own thread and ignores any Throwable from release.
 */
package com.facebook.flash.app.sound;

import android.media.SoundPool;

final class SoundReleaser
  implements Runnable
{
  private SoundPool pool;
  
  public SoundReleaser(SoundPool pool)
  {
    this.pool = pool;
  }
  
  @Override
  public final void run()
  {
    try
    {
      pool.release();
      pool = null;
    }
    catch (Throwable localThrowable) {}
  }
}
