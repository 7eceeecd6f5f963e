package com.facebook.flash.app.data;

import com.facebook.flash.app.network.EmojisFetchResponse;
import com.facebook.flash.common.Clock;
import com.google.common.util.concurrent.FutureCallback;

import java.util.List;

/**
 * Applies the result of an emoji metadata fetch to the in-memory cache. When nothing usable
 * arrives and memory is empty, it falls back to the local store.
 */
final class EmojiMetadataCacheCallback implements FutureCallback<EmojisFetchResponse> {

    final EmojiMetadataCache cache;

    EmojiMetadataCacheCallback(EmojiMetadataCache cache) {
        this.cache = cache;
    }

    private void handleResponse(EmojisFetchResponse emojisFetchResponse) {
        if (emojisFetchResponse.emojis != null) {
            List<EmojisFetchResponse.EmojisMetadata> fetchMetadata = emojisFetchResponse.emojis;
            if (fetchMetadata != null) {
                // The fetch time is stamped even for an empty list, and before any entry is
                // stored.
                cache.lastFetchTime = Clock.now();

                for (EmojisFetchResponse.EmojisMetadata metadata : fetchMetadata) {
                    // Entries are keyed by the id's decimal string, so a repeated id reaches
                    // putMetadata again under the same key.
                    String emojiKey = String.valueOf(metadata.id);
                    cache.putMetadata(emojiKey, metadata);
                }
            } else {
                // No metadata in the response, restore from the local store
                cache.restoreFromStore();
            }
        } else if (cache.metadataCache.size() == 0) {
            // Restore from the local store only when the memory cache is empty
            cache.restoreFromStore();
        }
    }

    @Override
    public final void onSuccess(EmojisFetchResponse emojisFetchResponse) {
        handleResponse(emojisFetchResponse);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // Restore from the local store only when the memory cache is empty
        if (cache.metadataCache.size() == 0) {
            cache.restoreFromStore();
        }
    }
}
