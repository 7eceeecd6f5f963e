package com.facebook.flash.app.chat.screenshot;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.facebook.R;
import com.facebook.base.app.AppContext;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.events.AppStateEvent;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.omnistore.syncprotocol.Channel;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.google.common.collect.EvictingQueue;
import com.google.common.collect.ImmutableMap;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Watches external images and reports a screenshot when a matching image's time falls inside the
 * received-to-acknowledged window of a tracked message.
 */
@Singleton
public class ScreenshotObserver extends ContentObserver {
  private static final String TAG = ScreenshotObserver.class.getSimpleName();

  // Regex for file names carrying a yyyy MM dd HH mm ss timestamp
  private static final Pattern screenshotPattern = Pattern.compile(
      ".*([\\d]{4}).?([\\d]{2}).?([\\d]{2}).?([\\d]{2}).?([\\d]{2}).?([\\d]{2}).*\\.[0-9a-zA-Z]{1,5}",
      Pattern.CASE_INSENSITIVE);

  // Application context
  private Context context;
  // This specifies if the observers were registered to receive events.
  private boolean registered;
  // Flag is used to determine if the observer has been started
  private final AtomicBoolean started = new AtomicBoolean();

  private final FlashEventLogger analyticsLogger;
  private final OmnistoreClient omnistoreClient;
  private final MessageStore notifier;
  private GroupStore dataStore;

  /**
   * The most recently received message that has not been acknowledged yet.
   *
   * Set when the message is received, moved into the pending queue when
   * onMessageAcknowledged() is called.
   */
  private ScreenshotEvent pendingEvent;

  /**
   * Screenshot events of acknowledged messages that a screenshot may be matched against.
   */
  private EvictingQueue<ScreenshotEvent> pendingQueue;

  public ScreenshotObserver(FlashEventLogger analyticsLogger,
                     OmnistoreClient omnistoreClient,
                     MessageStore notifier,
                     GroupStore dataStore) {
    // Callbacks are delivered on the looper of the creating thread.
    super(new Handler());
    this.analyticsLogger = analyticsLogger;
    this.omnistoreClient = omnistoreClient;
    this.notifier = notifier;
    this.dataStore = dataStore;
    pendingQueue = EvictingQueue.create(10);
  }

  public ScreenshotObserver(FlashEventLogger analyticsLogger,
                     OmnistoreClient omnistoreClient,
                     MessageStore notifier,
                     GroupStore dataStore,
                     byte ignored) {
    // Same setup as the four-argument constructor. The byte argument only selects this overload.
    super(new Handler());
    this.analyticsLogger = analyticsLogger;
    this.omnistoreClient = omnistoreClient;
    this.notifier = notifier;
    this.dataStore = dataStore;
    pendingQueue = EvictingQueue.create(10);
  }

  // Registers event bus listeners
  public final void start() {
    // getAndSet makes the setup run once, even if start is called again or concurrently.
    if (!started.getAndSet(true)) {
      // context must be set before register. The sticky subscription can deliver the last
      // AppStateEvent during register, and registerObserver uses context.
      context = AppContext.get();
      EventBus.getDefault().register(this);
    }
  }

  private void registerObserver() {
    ContextWrapper wrappedContext = new ContextWrapper(context);
    // Without READ_EXTERNAL_STORAGE the observer stays unregistered, and a later state 0 event
    // tries again. The flag prevents registering twice.
    if (!registered && wrappedContext.checkCallingOrSelfPermission(
        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      registered = true;
      context.getContentResolver()
          .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              true,
              this);
    }
  }

  private void unregisterObserver() {
    // Clearing the flag lets the next state 0 event register again.
    registered = false;
    context.getContentResolver().unregisterContentObserver(this);
  }

  /**
   * Sticky, so the most recent AppStateEvent is delivered at registration. Delivery happens off
   * the main thread.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
  public void onAppEvent(AppStateEvent event) {
    // Only states 0 and 1 change registration; other values are ignored.
    switch (event.state) {
      case 0:
        registerObserver();
        break;
      case 1:
        unregisterObserver();
        break;
      default:
        break;
    }
  }

  /**
   * Callback when change made by the content provider of the images
   */
  @Override
  public void onChange(boolean selfChange, Uri uri) {
    // Only item URIs, made of the base URI plus a numeric id, are queried. Other notifications go
    // straight to the superclass.
    if (uri.toString().matches(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/[0-9]+")) {
      Cursor cursor = null;
      try {
        cursor = context.getContentResolver().query(
            uri,
            new String[] {
                android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME,
                android.provider.MediaStore.Images.ImageColumns.DATA
            },
            null,
            null,
            null);
        // A null cursor or an empty result skips the check.
        if (cursor != null && cursor.moveToFirst()) {
          String filename = cursor.getString(
              cursor.getColumnIndex(
                  MediaStore.Images.ImageColumns.DISPLAY_NAME));
          if (!Strings.isNullOrEmpty(filename)) {
            Matcher matcher = screenshotPattern.matcher(filename);
            // find accepts the name if the timestamp shape appears anywhere. parseTimestamp needs
            // the whole name to match, and otherwise the value taken below is used.
            if (matcher.find()) {
              // Used as the screenshot time when the file name gives none.
              Long timestamp = org.joda.time.DateTime.now().getMillis();

              ImmutableList<ScreenshotEvent> pendingScreenshots = getPendingScreenshots();

              ScreenshotEvent eventToNotify =
                  findMatchingScreenshot(filename, pendingScreenshots, timestamp);

              if (eventToNotify != null) {
                notifyScreenshot(eventToNotify);
              }
            }
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    // Always forwarded, whether or not the URI matched.
    super.onChange(selfChange, uri);
  }

  /**
   * Sends a client push carrying the message id, stores a local system message and logs the
   * channel name.
   */
  private void notifyScreenshot(ScreenshotEvent event) {
    // The payload is the id of the message the screenshot was taken of
    String payload = event.getMessageId();

    String type = "message_screenshot_detected";
    omnistoreClient.sendClientPush(type, payload);

    // Add a local system message about the screenshot
    String name;
    // Fall back to the event's display name when no group is found for the thread
    CachedGroup groupInfo = dataStore.getGroupInfo(event.getThreadId());
    if (groupInfo == null) {
      name = event.getDisplayName();
    } else {
      name = groupInfo.getName();
    }
    String message = context.getString(R.string.chat_screenshot_detected_self);
    notifier.saveSystemMessage(name, message);

    analyticsLogger.logEvent(FlashEvents.flashScreenshotDetected, ImmutableMap.of("message_channel",
        ContactSerializer.nameOf(Channel.class, event.getChannelType())));
  }

  /**
   * Replaces any earlier unacknowledged event, which can then no longer be matched.
   */
  public final void onMessageReceived(ThreadMessage message) {
    pendingEvent = new ScreenshotEvent(
        message.getMessageId(),
        message.getDisplayName(),
        message.getThreadId(),
        message.getChannelType());
  }

  public final void onMessageAcknowledged(String messageId) {
    // A null, blank or non-matching id leaves the pending event in place.
    if (pendingEvent != null &&
        messageId != null &&
        !messageId.trim().equals("") &&
        messageId.equals(pendingEvent.getMessageId())) {
      pendingEvent.setEndTime(org.joda.time.DateTime.now().getMillis());

      pendingQueue.offer(pendingEvent);
      pendingEvent = null;
    }
  }

  /**
   * Retrieve the current list of items that may have triggered a screenshot
   */
  private ImmutableList<ScreenshotEvent> getPendingScreenshots() {
    // Queued events come first and the unacknowledged one last, so the earliest matching queued
    // window wins.
    ImmutableList.Builder<ScreenshotEvent> screenshotList = ImmutableList.builder();
    screenshotList.addAll(pendingQueue);
    if (pendingEvent != null) {
      screenshotList.add(pendingEvent);
    }
    return screenshotList.build();
  }

  /**
   * Test whether a screenshot with a given timestamp matches any pending events
   *
   * @param filename          File listed in the media store
   * @param pendingScreenshots   Screenshot events pending notification
   * @param defaultTime       Default timestamp to use in case the file is not timestamped
   * @return                  The matching screenshot, or null
   */
  private static ScreenshotEvent findMatchingScreenshot(String filename,
                                                 ImmutableList<ScreenshotEvent> pendingScreenshots,
                                                 Long defaultTime) {
    // With nothing to match against, the file name is not parsed.
    if (pendingScreenshots == null || pendingScreenshots.isEmpty()) {
      return null;
    }

    Long screenshotTime = defaultTime;

    // The screenshot file may be timestamped... if possible get the time
    Long filenameTime = parseTimestamp(filename);
    if (filenameTime != null) {
      screenshotTime = filenameTime;
    }

    // Calculate if the timestamp falls within the received to acknowledged time window
    int screenshotCount = pendingScreenshots.size();
    for (int i = 0; i < screenshotCount; i++) {
      ScreenshotEvent screenshot = pendingScreenshots.get(i);
      if (screenshotTime >= screenshot.getStartTime() &&
          screenshotTime <= screenshot.getEndTime()) {
        return screenshot;
      }
    }

    return null;
  }

  /**
   * Extracts a timestamp from a filename containing year, month, day, hour, minute
   * and second, optionally separated by single characters.
   *
   * @param filename    Filename to parse
   * @return            Time in milliseconds, or null if the time was not found
   */
  private static Long parseTimestamp(String filename) {
    // Each field may be separated from the next by at most one character.
    Matcher m = screenshotPattern.matcher(filename);
    Long timestamp = null;
    // matches needs the whole name to fit, ending in a dot and 1 to 5 letters or digits.
    if (m.matches()) {
      int year = Integer.parseInt(m.group(1));
      // Calendar months are zero-based, so 03 becomes 2.
      int month = Integer.parseInt(m.group(2)) - 1;
      int day = Integer.parseInt(m.group(3));
      int hr = Integer.parseInt(m.group(4));
      int min = Integer.parseInt(m.group(5));
      int sec = Integer.parseInt(m.group(6));

      // Uses the default time zone, and the calendar is lenient, so a month of 13 rolls into the
      // next year. Example: 2016-03-15_14-25-30.png gives 15 March 2016, 14:25:30 local time.
      timestamp = new GregorianCalendar(year, month, day, hr, min, sec).getTimeInMillis();
    }
    return timestamp;
  }
}
