/*
 * Builds a ThreadListAdapter by combining the network state, viewed-media store and emoji cache
 * that the injector supplies with the user id, listener and navigator that the caller passes in.
 */
package com.facebook.flash.app.inbox;

import com.facebook.flash.app.view.navigation.FragmentCoordinator;
import com.facebook.inject.Injector;

public class ThreadListAdapterFactory extends com.facebook.inject.AbstractProvider<ThreadListAdapter> {
	public ThreadListAdapterFactory(Injector provider) {
		setInjector(provider);
	}

	public ThreadListAdapterFactory() {
	}

	/**
	 * Returns a new adapter on each call. Only the three services come from AppProviders through
	 * this provider.
	 */
	public final ThreadListAdapter createAdapter(String currentUserId,
			ThreadListListener listener, FragmentCoordinator navigator) {
		return new ThreadListAdapter(AppProviders.getNetworkState(this),
				AppProviders.getMediaViewer(this),
				AppProviders.getEmojiStore(this), currentUserId, listener,
				navigator);
	}
}
