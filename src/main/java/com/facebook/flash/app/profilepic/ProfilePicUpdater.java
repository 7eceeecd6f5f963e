package com.facebook.flash.app.profilepic;

import android.graphics.Bitmap;

import com.facebook.flash.app.network.UpdateProfilePicResponse;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.BitmapEncoder;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.a.c.cf;
import com.google.a.g.a.ag;

/**
 * Changes the current user's picture on the server and overwrites that user's cached URL.
 */
public class ProfilePicUpdater
{
  private final AccountManager session;
  private final NetworkExecutor network;
  private final ProfilePicUrlCache urlCache;
  
  public ProfilePicUpdater(AccountManager accountManager, NetworkExecutor networkExecutor, ProfilePicUrlCache cache, byte injectionMarker)
  {
    this.session = accountManager;
    this.network = networkExecutor;
    this.urlCache = cache;
  }
  
  public ProfilePicUpdater(AccountManager accountManager, NetworkExecutor networkExecutor, ProfilePicUrlCache cache)
  {
    this.session = accountManager;
    this.network = networkExecutor;
    this.urlCache = cache;
  }
  
  /**
   * Removes the cached URLs and fetch times for every id, not just the current user.
   */
  public final void clearCache()
  {
    this.urlCache.clearCachedUrls();
  }
  
  public final ag<UpdateProfilePicResponse> importFromFacebook()
  {
    // The cache entry is overwritten before the request is sent, so the old URL is gone whether or
    // not the request succeeds.
    this.urlCache.putCachedUrl(this.session.getUserId(), "");
    return this.network.fetchAsync("update_user_profile_pic", cf.a("method", "post", "action", "import_from_fb"), UpdateProfilePicResponse.class);
  }
  
  public final ag<UpdateProfilePicResponse> removePicture()
  {
    this.urlCache.putCachedUrl(this.session.getUserId(), "");
    return this.network.fetchAsync("update_user_profile_pic", cf.a("method", "post", "action", "remove"), UpdateProfilePicResponse.class);
  }
  
  public final ag<UpdateProfilePicResponse> uploadPicture(Bitmap bitmap)
  {
    this.urlCache.putCachedUrl(this.session.getUserId(), "");
    return this.network.uploadImage("upload_user_profile_pic", BitmapEncoder.encode(bitmap, 100, 100), "source", UpdateProfilePicResponse.class);
  }
}
