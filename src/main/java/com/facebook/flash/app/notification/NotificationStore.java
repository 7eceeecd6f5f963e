/*
 * Keeps active notification entries in a private SharedPreferences file, one Jackson-serialized
 * JSON list per NotificationCategory, keyed by the category name. NotificationPoster calls add to
 * get an Android id and bump a repeat count, summaryFor to merge a category's entries into one
 * plural string, and removeTypingForSender and removeByType to drop entries and return ids to
 * cancel. Each mutating call loads the list, edits it and writes it back with apply. Logout clears
 * the whole file.
 */
package com.facebook.flash.app.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.facebook.R;
import com.facebook.auth.logout.LogoutListener;
import com.facebook.debug.log.Logger;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.inject.Singleton;

/**
 * Persists notifications summaries.
 */
@Singleton
@SuppressLint({"SharedPreferenceUse"})
public class NotificationStore implements LogoutListener {

  public NotificationStore(final Context resources, ObjectMapper objectMapper, byte marker) {
    // The parameter named resources is a Context; it supplies both the preferences file and the
    // Resources used for plural strings.
    preferences = resources.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    this.objectMapper = objectMapper;
    this.resources = resources.getResources();
  }

  public NotificationStore(final Context resources, ObjectMapper objectMapper) {
    preferences = resources.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    this.objectMapper = objectMapper;
    this.resources = resources.getResources();
  }

  public final String summaryFor(final NotificationCategory category) {
    // Only MESSAGE, STORY and VIEWED_STORY are merged into a summary; any other category returns
    // null so the payload text is used.
    switch (category) {
      case MESSAGE:
      case STORY:
      case VIEWED_STORY: {
        return buildSummary(category);
      }
      case TYPING:
      case OTHER: {
        // Don't merge these types
        return null;
      }

      default: {
        return null;
      }
    }
  }

  /**
   * Adds notification to persisted store, grouped by category
   *
   * @param title notification content structured by sender, i.e. user names
   * @return Android notification ID corresponding to the notification
   */
  public final int add(final int type, final NotificationCategory category,
    final String title,
      final String senderId) {
    // The id comes from slotFor, so every entry in a merged category gets the same id.
    NotificationEntry notification =
        new NotificationEntry(
            senderId,
            title, type,
            category,
            slotFor(type, category));
    // load returns null for both absent and unparseable data. A fresh list then overwrites
    // whatever was stored.
    List<NotificationEntry> notifications = load(category);
    if (notifications == null) {
      notifications = new ArrayList<NotificationEntry>(1);
      notifications.add(notification);
    } else if (notifications.contains(notification)) {
      notification = notifications.get(notifications.indexOf(notification));
      notification.count++;
    } else {
      notifications.add(notification);
    }
    try {
      String serialized = objectMapper.writeValueAsString(notifications);
      // apply updates the in-memory preferences at once and writes to disk later, so a load
      // straight afterwards, as resolveText does, already sees this list.
      preferences.edit().putString(category.name(), serialized).apply();
    } catch (JsonProcessingException e) {
      // On a serialization failure the id is still returned, but the change is not persisted.
      Logger.logException(NotificationStore.class, "Could write Notification", e);
    }
    return notification.id;
  }

  public final int removeTypingForSender(final String senderId) {
    // 18 is the typing notification type
    final NotificationCategory category =
        NotificationPoster.notificationCategory(18);
    List<NotificationEntry> notifications = load(category);
    if (notifications != null) {
      NotificationEntry notification = null;
      for(NotificationEntry elem : notifications) {
        // Only the first entry whose senderId matches and whose type is 18 is removed. The method
        // returns -1 when there is no list or no match.
        if (elem.senderId.equals(senderId) &&
            elem.type == 18) {
          notification = elem;
          break;
        }
      }
      if (notification == null) {
        return -1;
      }
      notifications.remove(notification);
      try {
        String serialized = objectMapper.writeValueAsString(notifications);
        preferences.edit().putString(category.name(), serialized).apply();
      } catch (JsonProcessingException e) {
        Logger.logException(NotificationStore.class, "Could write Notification", e);
      }
      return notification.id;
    }
    return -1;
  }

  // Merged categories use their ordinal as the id; other categories use type plus OTHER's ordinal.
  // So type 18 always maps to 18 + OTHER.ordinal(), and a later notification of the same type
  // reuses that id.
  private static int slotFor(final int type, final NotificationCategory category) {
    switch (category) {
      case MESSAGE:
      case STORY:
      case VIEWED_STORY:
        return category.ordinal();

      default:
        return type + NotificationCategory.OTHER.ordinal();
    }
  }

  // Example: MESSAGE entries titled X with count 3 and Y with count 1 give "X (3), Y", which is
  // formatted into the new_flash plural with quantity 2. The quantity is the number of entries,
  // not the number of messages.
  private String buildSummary(final NotificationCategory category) {
    final List<NotificationEntry> notifications = load(category);
    if (notifications == null || notifications.isEmpty()) {
      return null;
    } else {
      StringBuilder names = new StringBuilder();
      final int len = notifications.size();
      for (int i = 0; i < len; i++) {
        NotificationEntry next = notifications.get(i);
        names.append(next.title);
        // Repeat counts appear only for MESSAGE and STORY; VIEWED_STORY lists names alone.
        if (next.count > 1 && (category == NotificationCategory.MESSAGE
            || category == NotificationCategory.STORY)) {
          names.append(" (").append(next.count).append(")");
        }
        if (i != len - 1) {
          names.append(", ");
        }
      }
      final String userList = names.toString();
      switch (category) {
        case MESSAGE:
          return resources.getQuantityString(R.plurals.new_flash, notifications.size(), userList);
        case STORY:
          return resources.getQuantityString(R.plurals.new_story, notifications.size(), userList);
        case VIEWED_STORY:
          return resources.getQuantityString(R.plurals.viewed_story, notifications.size(), userList);

        case TYPING:
        case OTHER:
        default: {
          return null;
        }
      }
    }
  }

  private List<NotificationEntry> load(final NotificationCategory category) {
    List<NotificationEntry> arrayList = null;
    String serialized = preferences.getString(category.name(), null);
    // A missing or empty value yields null, just as a parse failure does, so callers must handle
    // null.
    if (!Strings.isNullOrEmpty(serialized)) {
      try {
        arrayList = objectMapper.readValue(
                serialized,
          objectMapper.getTypeFactory().constructCollectionType(
            List.class,NotificationEntry.class));
      } catch (IOException e) {
        Logger.logException(NotificationStore.class,"Could not parse Notification", e);
      }
    }
    return arrayList;
  }

  private void clearAll() {
    // Removes every category's list in the file.
    preferences.edit().clear().apply();
  }

  // Returns null when the category list is missing or empty, otherwise the ids of entries whose
  // exact type matches. Entries of other types in the same category stay, and the list is
  // rewritten even when nothing matched.
  public final List<Integer> removeByType(final int notificationType) {
    final NotificationCategory category = NotificationPoster.notificationCategory(notificationType);
    final List<NotificationEntry> notifications = load(category);
    List<Integer> removed = null;
    if (notifications != null && !notifications.isEmpty()) {
      removed = new ArrayList<>();
      ListIterator<NotificationEntry> iterator = notifications.listIterator();
      while (iterator.hasNext()) {
        NotificationEntry entry = iterator.next();
        if (entry.type == notificationType) {
          removed.add(entry.id);
          iterator.remove();
        }
      }
      try {
        String serialized = objectMapper.writeValueAsString(notifications);
        preferences.edit().putString(category.name(), serialized).apply();
      } catch (JsonProcessingException e) {
        Logger.logException(NotificationStore.class, "Could write Notification", e);
      }
    }
    return removed;
  }

  @Override
  public final void onLogout() {
    clearAll();
  }

  private static final String PREF_FILE = "Notifications";

  private final SharedPreferences preferences;

  private final ObjectMapper objectMapper;

  private final Resources resources;

}
