/*
 * Builds MediaCache for the injection framework from FlashServiceNetworkModule's providers, using
 * the constructor that takes a trailing byte, passed as 0.
 */
package com.facebook.flash.service.network;

import com.facebook.inject.AbstractProvider;

public class MediaCacheAutoProvider extends AbstractProvider<MediaCache> {
	
	public MediaCacheAutoProvider() {}
	
    @Override
    public MediaCache get() {
    	return new MediaCache(FlashServiceNetworkModule.provideExecutorService(this), FlashServiceNetworkModule.provideSharedPreferences(this), FlashServiceNetworkModule.provideMobileConfig(this), FlashServiceNetworkModule.provideAnalyticsTracker(this), FlashServiceNetworkModule.provideAnalyticsEvents(this), (byte) 0);
    }
}
