package com.facebook.flash.app.profilepic;

import android.graphics.Bitmap;

import com.facebook.flash.app.network.UpdateProfilePicResponse;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.BitmapEncoder;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Changes the signed-in user's profile picture on the server and returns the response as a future.
 * Before each request, the user's cached URL is overwritten with an empty string. An empty URL
 * never counts as local in ProfilePicLoader, so the next resolveUserPicture for that user goes
 * back to the network and picks up the new picture.
 */
public class ProfilePicUpdater
{
  private final AccountManager session;
  private final NetworkExecutor network;
  private final ProfilePicUrlCache urlCache;
  
  /**
   * The byte only distinguishes the overload used by ProfilePicUpdaterProvider. It is not stored.
   */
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
  
  public final void clearCache()
  {
    // This drops every cached URL and fetch time in the preferences file, not just the current
    // user's entries.
    this.urlCache.clearCachedUrls();
  }
  
  public final ListenableFuture<UpdateProfilePicResponse> importFromFacebook()
  {
    // The cache is cleared before the request is sent and whatever its outcome, so even a failed
    // import forces a fresh lookup.
    this.urlCache.putCachedUrl(this.session.getUserId(), "");
    return this.network.fetchAsync("update_user_profile_pic", ImmutableMap.of("method", "post", "action", "import_from_fb"), UpdateProfilePicResponse.class);
  }
  
  public final ListenableFuture<UpdateProfilePicResponse> removePicture()
  {
    this.urlCache.putCachedUrl(this.session.getUserId(), "");
    return this.network.fetchAsync("update_user_profile_pic", ImmutableMap.of("method", "post", "action", "remove"), UpdateProfilePicResponse.class);
  }
  
  public final ListenableFuture<UpdateProfilePicResponse> uploadPicture(Bitmap bitmap)
  {
    this.urlCache.putCachedUrl(this.session.getUserId(), "");
    // The bitmap is encoded with BitmapEncoder and uploaded under the form field "source". The
    // cache entry was already blanked on the line above.
    return this.network.uploadImage("upload_user_profile_pic", BitmapEncoder.encode(bitmap, 100, 100), "source", UpdateProfilePicResponse.class);
  }
}
