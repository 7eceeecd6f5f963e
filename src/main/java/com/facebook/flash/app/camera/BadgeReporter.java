/*
 * Holds the event logger, executor, conversation and story sources, feed store and BadgeCounts in
 * package-visible final fields that do not change after construction. It has no methods, so other
 * code in the package reads these fields directly.
 */
package com.facebook.flash.app.camera;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.cache.FeedStore;

import java.util.concurrent.ExecutorService;

/**
 * The badge sources of the camera page (conversations, stories, contacts) and the counts they feed,
 * bound by CameraModule.createCameraComponent.
 */
public final class BadgeReporter {
  final FlashEventLogger eventLogger;
  final ExecutorService executor;
  final ConversationManager conversationManager;
  final StoryRepository storyRepository;
  final FeedStore feedStore;
  final BadgeCounts badgeCounts;

  /**
   * Stores each argument as given, with no null checks, so a missing dependency shows up only
   * where its field is read.
   */
  public BadgeReporter(
      final FlashEventLogger eventLogger,
      final ExecutorService executor,
      final ConversationManager conversationManager,
      final StoryRepository storyRepository,
      final FeedStore feedStore,
      final BadgeCounts badgeCounts) {
    this.eventLogger = eventLogger;
    this.executor = executor;
    this.conversationManager = conversationManager;
    this.storyRepository = storyRepository;
    this.feedStore = feedStore;
    this.badgeCounts = badgeCounts;
  }
}
