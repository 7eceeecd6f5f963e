/*
 * Keeps the set of public story channels and the stories built from channel messages. The
 * constructor fills the channel set from JSON cached in SharedPreferences. refresh or
 * fetchChannels then requests fresh JSON on the background executor. The callback also runs on
 * that executor; it parses the result and calls saveChannels, which replaces the in-memory set and
 * the cached text together. Query methods read whatever set is current, and getOrAddStory and
 * updateStory keep one Conversation per channel id in the stories list.
 */
package com.facebook.flash.app.stories.channels;

import android.content.SharedPreferences;
import android.location.Location;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.location.LocationHelper;
import com.facebook.flash.app.network.StoryChannelsResponse;
import com.facebook.flash.common.KeyRegistry;
import com.facebook.flash.common.PrefKey;
import com.facebook.flash.service.network.NetworkExecutor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Singleton;

@Singleton
public class StoryChannelStore {
  /**
   * Performs the channel request; it is read from the callable that requestChannelsJson submits to
   * the background executor.
   */
  final NetworkExecutor networkExecutor;
  final static String TAG = StoryChannelStore.class.getSimpleName();

  /**
   * Preference key under which the raw JSON of the last parsed response is cached.
   */
  private static final PrefKey channelsParam =
      (PrefKey) KeyRegistry.INSTANCE.create("public_story_channels");

  private final ObjectMapper objectMapper;

  /**
   * Becomes true on the first refresh and is never reset, so refresh fetches at most once per
   * store.
   */
  private final AtomicBoolean started = new AtomicBoolean();
  /**
   * Holds one Conversation per channel id, in the order getOrAddStory first created them.
   */
  private final List<Conversation> stories = new ArrayList<Conversation>();

  private final SharedPreferences preferences;
  private final ListeningExecutorService executor;

  /**
   * Replaced as a whole and never mutated, so a reader iterating it sees one consistent snapshot;
   * it stays empty when nothing is cached.
   */
  private ImmutableSet<StoryChannelsResponse.StoryChannel> channels = ImmutableSet.of();

  public StoryChannelStore(
      final NetworkExecutor networkExecutor,
      final ObjectMapper objectMapper,
      final SharedPreferences preferences,
      @Background final ListeningExecutorService executor) {
    this.networkExecutor = networkExecutor;
    this.objectMapper = objectMapper;
    this.preferences = preferences;
    this.executor = executor;

    // Populate channels cache with stale values until we do a fresh crawl
    String cachedResponseText = preferences.getString(channelsParam.getName(), "");
    // An absent key yields the empty default, which parseResponse maps to null, leaving channels
    // empty.
    StoryChannelsResponse response = parseResponse(cachedResponseText);
    // A cached response with no channels field also leaves the set empty.
    if (response != null && response.channels != null) {
      this.channels = ImmutableSet.copyOf(response.channels);
    }
  }

  // Variant used by the provider.
  public StoryChannelStore(
      final NetworkExecutor networkExecutor,
      final ObjectMapper objectMapper,
      final SharedPreferences preferences,
      @Background final ListeningExecutorService executor,
      final byte unused) {
    // The trailing byte is ignored; StoryChannelStoreProvider builds the store through this
    // overload.
    this(networkExecutor, objectMapper, preferences, executor);
  }

  public final void refresh() {
    // getAndSet checks and sets the flag in one atomic step, so concurrent first calls start only
    // one fetch.
    if (!started.getAndSet(true)) {
      fetchChannels();
    }
  }

  /**
   * Unlike refresh, this starts a request on every call; each successful response overwrites the
   * set and the cache, so the last one to finish wins.
   */
  public final void fetchChannels() {
    ListenableFuture<String> future =
        requestChannelsJson();
    // The callback runs on the background executor, so saveChannels runs off the calling thread.
    Futures.addCallback(future, new FutureCallback<String>() {
          @Override
          public void onSuccess(final String jsonResult) {
            onChannelsLoaded(jsonResult);
          }

          private void onChannelsLoaded(String jsonResult) {
            String TAG = StoryChannelStore.this.TAG;
            StoryChannelsResponse response = parseResponse(jsonResult);
            // A body that fails to parse or lacks channels clears both the in-memory set and the
            // cached text. putString with null removes the key, so the next constructor starts
            // empty.
            if (response == null || response.channels == null) {
              saveChannels(null, new ArrayList<StoryChannelsResponse.StoryChannel>());
            } else {
              // Only text that parsed is cached, so the constructor can parse it again later.
              saveChannels(jsonResult, response.channels);
            }
          }

          // A failed request leaves the current set and the cached text unchanged.
          @Override
          public void onFailure(final Throwable t) {
            String TAG = StoryChannelStore.this.TAG;
          }
        },
        executor);
  }

  private ListenableFuture<String> requestChannelsJson() {
    // The location is read on the calling thread; without a last known location the request
    // carries no parameters.
    final Location location = LocationHelper.getLastLocation();
    ImmutableMap.Builder paramsBuilder = ImmutableMap.builder();
    if (location != null) {
      paramsBuilder.put("latitude", Double.toString(location.getLatitude()));
      paramsBuilder.put("longitude", Double.toString(location.getLongitude()));
    }
    final ImmutableMap.Builder params = paramsBuilder;

    // The map is built and the blocking fetch runs on the background executor; an IOException
    // fails the returned future, which ends in onFailure.
    return executor.submit(
        new Callable<String>() {
          @Override
          public final String call() throws IOException {
            return (String) networkExecutor.fetch(
                "public_story_channels",
                params.build(),
                null);
          }
        });
  }

  /**
   * Returns null for null or empty text and for text Jackson cannot read, so callers only test for
   * null; runtime exceptions still propagate.
   */
  final StoryChannelsResponse parseResponse(String responseText) {
    StoryChannelsResponse response = null;
    try {
      if (!Strings.isNullOrEmpty(responseText)) {
        response = objectMapper.readValue(responseText, StoryChannelsResponse.class);
      }
    } catch (IOException e) {
      response = null;
    }
    return response;
  }

  /**
   * Synchronized so that two saves never interleave their field and preference writes; apply
   * writes the preference asynchronously.
   */
  final synchronized void saveChannels(
      String channelsJson, List<StoryChannelsResponse.StoryChannel> channels) {
    // copyOf also drops duplicate channels, as StoryChannel.equals judges them.
    this.channels = ImmutableSet.copyOf(channels);
    preferences.edit().putString(channelsParam.getName(), channelsJson).apply();
  }

  /**
   * Filters a fresh HashSet copy, so later saveChannels calls do not change the returned view;
   * only channels with canPost set appear.
   */
  public final Set<StoryChannelsResponse.StoryChannel> getVisibleChannels() {
    return Sets.filter(
        new HashSet<StoryChannelsResponse.StoryChannel>(channels),
        new Predicate<StoryChannelsResponse.StoryChannel>() {
          @Override
          public boolean apply(StoryChannelsResponse.StoryChannel channel) {
            return channel.canPost;
          }
        });
  }

  /**
   * channelId must be non-null, since equals is called on it for each channel; returns false while
   * the set is empty.
   */
  public final boolean hasChannel(final String channelId) {
    return Iterables.any(
        channels, new Predicate<StoryChannelsResponse.StoryChannel>() {
          @Override
          public boolean apply(StoryChannelsResponse.StoryChannel channel) {
            return channelId.equals(channel.channelId);
          }
        });
  }

  /**
   * Linear scan by id; returns null when no channel matches, including while the set is still
   * empty.
   */
  public final StoryChannelsResponse.StoryChannel getChannel(String channelId) {
    for (StoryChannelsResponse.StoryChannel channel : channels) {
      if (channel.channelId.equals(channelId)) {
        return channel;
      }
    }
    return null;
  }

  /**
   * Returns a new mutable set on each call; changing it does not affect the store.
   */
  public final Set<String> getChannelIds() {
    Set<String> channelIdSet = new HashSet<String>();
    for (StoryChannelsResponse.StoryChannel channel : channels) {
      channelIdSet.add(channel.channelId);
    }
    return channelIdSet;
  }

  /**
   * Returns null for a contact id that is not a known channel. Otherwise the message joins that
   * channel's existing story, or a new story titled with the channel name is created. Example: two
   * messages from channel c1 yield one story holding both.
   */
  public final Conversation getOrAddStory(ThreadMessage message) {
    String channelId = message.getContactId();
    StoryChannelsResponse.StoryChannel channel = getChannel(channelId);
    if (channel != null) {
      for (Conversation story : stories) {
        if (channelId.equals(story.getContactId())) {
          story.addMessage(message);
          return story;
        }
      }

      Conversation story = new Conversation(channelId, channel.channelName, false);
      story.addMessage(message);
      stories.add(story);
      return story;
    } else {
      return null;
    }
  }

  /**
   * Snapshot copy; stories added later are not reflected in it.
   */
  public final ImmutableList<Conversation> getStories() {
    return ImmutableList.copyOf(stories);
  }

  /**
   * Upserts the message payload into the story with the same contact id. Unlike getOrAddStory, it
   * never creates a story and never checks the channel set; it returns null when no story matches.
   */
  public final Conversation updateStory(ThreadMessage message) {
    for (Conversation conversation : stories) {
      if (message.getContactId().equals(conversation.getContactId())) {
        conversation.upsertMessage(message.getMessage());
        return conversation;
      }
    }
    return null;
  }
}
