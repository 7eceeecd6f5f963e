/*
 * Keeps emoji metadata keyed by id in a synchronized in-memory map and refreshes it from the
 * network. init() runs once per login session: it stamps lastFetchTime and starts a fetch of
 * "flash_emojis" whose LoadCallback runs on the background executor. On success each entry goes
 * through putMetadata, which writes the DataStore first and then the map. On failure the map is
 * refilled from the DataStore instead. getMetadata starts another fetch whenever the interval read
 * from MobileConfig has passed, and clear() resets the session state so the next init() fetches
 * again.
 */
package com.facebook.flash.app.data;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.data.store.DataStore;
import com.facebook.flash.app.network.EmojisFetchResponse;
import com.facebook.flash.app.network.EmojisFetchResponse.EmojisMetadata;
import com.facebook.flash.common.Clock;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.mobileconfig.core.MobileConfig;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Caches emoji metadata kept in the {@link DataStore} and refreshes it from the network once
 * the configured interval has passed.
 */
@javax.inject.Singleton
public class EmojiMetadataCache implements LogoutListener {
    private final DataStore dataStore;
    private final NetworkExecutor networkExecutor;
    private final ExecutorService executor;
    private final MobileConfig mobileConfig;
    /**
     * Read once in the constructor, so later MobileConfig changes do not affect this instance.
     */
    private final long refreshIntervalMs;
    private boolean initialized;
    /**
     * Wrapped in a synchronized map because it is written from the background callback while
     * readers may be on other threads.
     */
    final Map<String, EmojisMetadata> metadataCache =
            Collections.synchronizedMap(new HashMap<String, EmojisMetadata>());
    /**
     * Set by init() and by each successful fetch, but not by failed fetches, so the staleness
     * check in getMetadata keeps firing until a fetch succeeds.
     */
    long lastFetchTime;

    public EmojiMetadataCache(
            final DataStore dataStore,
            NetworkExecutor networkExecutor,
            @Background ExecutorService executor,
            MobileConfig mobileConfig) {
        this.dataStore = dataStore;
        this.networkExecutor = networkExecutor;
        this.executor = executor;
        this.mobileConfig = mobileConfig;
        this.refreshIntervalMs = mobileConfig.getLong(EmojiConfig.updateIntervalMs);
    }

    public final synchronized void init() {
        if (!initialized) {
            initialized = true;
            lastFetchTime = Clock.now();
            refresh();
        }
    }

    final void restoreFromStore() {
        metadataCache.putAll(dataStore.getEmojiMetadata());
    }

    public final EmojisMetadata getMetadata(String id) {
        Preconditions.checkNotNull(metadataCache, "must call init() first");
        long now = Clock.now();
        long timeSinceLastFetch = now - this.lastFetchTime;
        // Strict comparison: with an interval of 60000 and a last fetch at 1000, a call at 61000
        // does not refresh but a call at 61001 does. The lookup below still returns the current,
        // possibly stale, value without waiting for the fetch.
        if (timeSinceLastFetch > this.refreshIntervalMs) {
            refresh();
        }
        return metadataCache.get(id);
    }

    public final void putMetadata(String id, EmojisMetadata metadata) {
        Preconditions.checkNotNull(metadataCache, "must call init() first");
        Preconditions.checkNotNull(id, "id must not be null");
        // The store is written before the map, so if saveEmojiMetadata throws, the map keeps its
        // old entry.
        dataStore.saveEmojiMetadata(metadata);
        metadataCache.put(id, metadata);
    }

    @Override
    public final void clear() {
        metadataCache.clear();
        // Resetting the flag lets init() run again and start a fresh fetch after logout.
        initialized = false;
    }

    public final void refresh() {
        // The request sends no parameters; the result is delivered to LoadCallback on the
        // background executor, not on the caller's thread.
        Futures.addCallback(networkExecutor.fetchAsync("flash_emojis",
                        ImmutableMap.of(),
                        EmojisFetchResponse.class),
                new com.facebook.flash.app.data.EmojiMetadataCache.LoadCallback(),
                executor);
    }

    private class LoadCallback implements FutureCallback<EmojisFetchResponse> {
        @Override
        public final void onSuccess(EmojisFetchResponse response) {
            lastFetchTime = Clock.now();
            Map<String, EmojisMetadata> emojiMap = response.metadata;
            // Entries missing from the response are not removed from the map; only ids present in
            // it are overwritten.
            for (Map.Entry<String, EmojisMetadata> emojiEntry : emojiMap.entrySet()) {
                putMetadata(emojiEntry.getKey(), emojiEntry.getValue());
            }
        }

        @Override
        public final void onFailure(Throwable t) {
            // fall back to the locally stored metadata
            restoreFromStore();
        }
    }
}
