package com.facebook.flash.app.profilepic;

import android.net.Uri;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.network.ProfilePic;
import com.facebook.flash.app.network.ProfilePicResponse;
import com.facebook.flash.app.network.ResolveMediaIdResponse;
import com.facebook.flash.common.QueryParamsBuilder;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.ExecutorService;

/**
 * Resolves a user id or media id to a picture URI on a background executor and returns a future.
 * Each lookup first checks the shared URL cache, and the cached URL is reused only when Fresco
 * already holds that image in memory or on disk. Otherwise one network request is made, and its
 * single result is stored back in the cache. A response that does not hold exactly one entry
 * completes the future with null.
 */
public class ProfilePicLoader
{
  final ProfilePicUrlCache urlCache;
  final NetworkExecutor networkExecutor;
  private final ImagePipeline imagePipeline;
  private final ExecutorService executor;
  
  /**
   * The extra byte only distinguishes this overload, which ProfilePicLoaderProvider uses. Both
   * constructors store the same four dependencies.
   */
  public ProfilePicLoader(ImagePipeline pipeline, @Background ExecutorService executorService, ProfilePicUrlCache cache, NetworkExecutor network, byte injectionMarker)
  {
    this.imagePipeline = pipeline;
    this.executor = executorService;
    this.urlCache = cache;
    this.networkExecutor = network;
  }
  
  public ProfilePicLoader(ImagePipeline pipeline, @Background ExecutorService executorService, ProfilePicUrlCache cache, NetworkExecutor network)
  {
    this.imagePipeline = pipeline;
    this.executor = executorService;
    this.urlCache = cache;
    this.networkExecutor = network;
  }
  
  final boolean isLocalUrl(String url)
  {
    Uri uri = Uri.parse(url);
    // A cached URL counts as local only when it is non-empty and Fresco has the image in its
    // bitmap memory cache or its disk cache. The disk check is synchronous, which is one reason
    // the callers run on the executor.
    return (!Strings.isNullOrEmpty(url)) && ((this.imagePipeline.isInBitmapMemoryCache(uri)) || (this.imagePipeline.isInDiskCacheSync(uri)));
  }
  
  public final ListenableFuture<Uri> resolveMediaPicture(final String mediaId)
  {
    final SettableFuture future = SettableFuture.create();
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run()
      {
        try
        {
          String cachedUrl = urlCache.getCachedUrl(mediaId);
          if (isLocalUrl(cachedUrl))
          {
            future.set(Uri.parse(cachedUrl));
            return;
          }
          // fetch returns the parsed response directly, so the request runs on the executor thread
          // and any exception it throws lands in the catch below.
          String[] urls = networkExecutor.fetch("resolve_media_id", QueryParamsBuilder.of("media_ids", ImmutableList.of(mediaId)).put("channel", "USER_PROFILE_PICTURE").build(), ResolveMediaIdResponse.class).getUrls();
          // Exactly one URL is required, since only one id was sent. A reply with zero or two URLs
          // is treated as no result.
          if ((urls != null) && (urls.length == 1))
          {
            String url = urls[0];
            urlCache.putCachedUrl(mediaId, url);
            future.set(Uri.parse(url));
            return;
          }
          // Storing null replaces the old value. The next lookup then finds no usable URL and goes
          // back to the network instead of reusing a stale one.
          urlCache.putCachedUrl(mediaId, null);
          future.set((Object)null);
        }
        catch (Exception e)
        {
          // Failures reach callers through the future rather than being thrown on the executor
          // thread.
          future.setException(e);
        }
      }
    });
    return future;
  }
  
  /**
   * Works like resolveMediaPicture, but queries by user id with size "small" and reads the
   * profile_pictures array of the response.
   */
  public final ListenableFuture<Uri> resolveUserPicture(final String userId)
  {
    final SettableFuture future = SettableFuture.create();
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run()
      {
        try
        {
          String cachedUrl = urlCache.getCachedUrl(userId);
          if (isLocalUrl(cachedUrl))
          {
            future.set(Uri.parse(cachedUrl));
            return;
          }
          ProfilePic[] pictures = networkExecutor.fetch("resolve_user_profile_pic", QueryParamsBuilder.of("user_ids", ImmutableList.of(userId)).put("size", "small").build(), ProfilePicResponse.class).getProfile_pictures();
          if ((pictures != null) && (pictures.length == 1))
          {
            ProfilePic picture = pictures[0];
            urlCache.putCachedUrl(userId, picture.getUrl());
            future.set(Uri.parse(picture.getUrl()));
            return;
          }
          urlCache.putCachedUrl(userId, null);
          future.set((Object)null);
        }
        catch (Exception e)
        {
          future.setException(e);
        }
      }
    });
    return future;
  }
}
