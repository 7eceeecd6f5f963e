package com.facebook.flash.app.profilepic;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.inject.InjectionRegistry;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.google.common.base.Strings;

/**
 * Image view that shows a profile picture from either a user id or a media id. The constructors
 * request injection of an AppLifecycle fetcher and a ProfilePicLoader. Loading remembers the
 * requested id, clears the image, cancels any pending "profile_pic" fetch, and starts a loader
 * future whose result is set as the image URI. The public setters compare against the remembered
 * id, so repeating a request for the same picture does nothing.
 */
public class ProfilePictureDrawee
  extends SimpleDraweeView
{
  private AppLifecycle fetcher;
  private ProfilePicLoader resolver;
  /**
   * Holds the last requested id, whether a user id or a media id, even if that load later failed.
   */
  private String currentUrl;
  
  public ProfilePictureDrawee(Context context)
  {
    super(context);
    initInjection();
  }
  
  public ProfilePictureDrawee(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initInjection();
  }
  
  public ProfilePictureDrawee(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initInjection();
  }
  
  private void initInjection()
  {
    InjectionRegistry.inject(ProfilePictureDrawee.class, this);
  }
  
  // Type 0 resolves a user id, type 2 a media id.
  private void loadImage(String id, int type)
  {
    this.currentUrl = id;
    // Clearing first keeps an old picture off screen while the new id resolves.
    setImageURI((Uri)null);
    // Any pending request under the same tag is cancelled before the new one starts. The tag is
    // fixed, so only the latest request is meant to land.
    this.fetcher.cancel("profile_pic");
    switch (type)
    {
    default: 
      // Any type other than 0 or 2 throws. Type 1, for example, gives "Type is not valid: 1", and
      // by then currentUrl is already set to the id.
      throw new IllegalArgumentException("Type is not valid: ".concat(String.valueOf(type)));
    case 0: 
      loadProfileUrl(id);
      return;
    case 2: 
      loadMediaIdUrl(id);
      return;
    }
  }
  
  private void loadMediaIdUrl(String mediaId)
  {
    this.fetcher.fetch("profile_pic", this.resolver.resolveMediaPicture(mediaId), new ApiCallback()
    {
      @Override
      public final void onSuccess(Object result)
      {
        // The loader can complete with a null URI when nothing resolved. Setting null leaves the
        // view blank.
        setImage((Uri)result);
      }
      
      @Override
      protected final void onFailure(Throwable error) {}
      
      private void setImage(Uri uri)
      {
        ProfilePictureDrawee.this.setImageURI(uri);
      }
    });
  }
  
  private void loadProfileUrl(String userId)
  {
    this.fetcher.fetch("profile_pic", this.resolver.resolveUserPicture(userId), new ApiCallback()
    {
      @Override
      public final void onSuccess(Object result)
      {
        setImage((Uri)result);
      }
      
      @Override
      protected final void onFailure(Throwable error) {}
      
      private void setImage(Uri uri)
      {
        ProfilePictureDrawee.this.setImageURI(uri);
      }
    });
  }
  
  public final void clearImage()
  {
    setImageURI((Uri)null);
  }
  
  public final void setImageByType(String id, int type)
  {
    // The id must be non-null. A repeated id skips both the clear and the fetch.
    if (!id.equals(this.currentUrl)) {
      loadImage(id, type);
    }
  }
  
  public final void setImageUrl(String userId)
  {
    // Always reloads, with no comparison against currentUrl.
    loadImage(userId, 0);
  }
  
  public final void setImageUrls(String userId, String mediaId)
  {
    boolean hasMediaId = !Strings.isNullOrEmpty(mediaId);
    // The reload is skipped when currentUrl matches either the user id or a non-empty media id.
    // With currentUrl "m1", userId "u1" and mediaId "m1", nothing happens.
    if ((!userId.equals(this.currentUrl)) && ((!hasMediaId) || (!mediaId.equals(this.currentUrl))))
    {
      // A non-empty media id wins over the user id. When the media id is null or empty, the user
      // id is resolved as type 0.
      if (hasMediaId)
      {
        loadImage(mediaId, 2);
        return;
      }
      loadImage(userId, 0);
    }
  }
  
  static void injectDependencies(ProfilePictureDrawee drawee, AppLifecycle fetcher, ProfilePicLoader resolver)
  {
    drawee.fetcher = fetcher;
    drawee.resolver = resolver;
  }
}
