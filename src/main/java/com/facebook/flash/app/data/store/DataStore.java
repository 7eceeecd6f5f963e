/*
 * Keeps thread records and emoji metadata as strings in one SharedPreferences file, each kind told
 * apart by its key prefix. The getters scan every stored entry and build a new map keyed by the
 * text after the prefix, logging and skipping any entry that fails to read. The savers replace one
 * key with apply. Every method is synchronized on the instance, so reads and writes here do not
 * interleave.
 */
package com.facebook.flash.app.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.debug.log.Logger;
import com.facebook.flash.app.data.model.ContentItem;
import com.facebook.flash.app.data.model.ItemRecord;
import com.facebook.flash.app.network.EmojisFetchResponse.EmojisMetadata;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Local data kept across restarts in the "flash_data_store" preferences: the record of each thread
 * (what was last done in it and when), keyed "item:&lt;id&gt;", and the emoji metadata, keyed
 * "emoji:&lt;id&gt;" as JSON.
 */
@javax.inject.Singleton
public class DataStore {
  /**
   * Both prefixes share this one file, so the getters must filter by prefix; an entry under
   * neither prefix is ignored by both.
   */
  private static final String PREFS = "flash_data_store";
  private static final String ITEM = "item:";
  private static final String EMOJI = "emoji:";

  private final SharedPreferences prefs;
  /**
   * Unknown JSON properties are skipped, so stored emoji JSON with fields EmojisMetadata lacks
   * still reads instead of being dropped.
   */
  private final ObjectMapper mapper = new ObjectMapper()
      .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

  public DataStore(Context context) {
    this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public final synchronized Map<String, ContentItem> getItems() {
    Map<String, ContentItem> items = new HashMap<String, ContentItem>();
    // Each call walks the whole preferences map, so its cost grows with the emoji entries too.
    for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
      if (entry.getKey().startsWith(ITEM)) {
        try {
          // A stored value that is not a String fails the cast here and is dropped through the
          // ClassCastException branch.
          JSONObject json = new JSONObject((String) entry.getValue());
          // For the key "item:abc" the id is "abc".
          String id = entry.getKey().substring(ITEM.length());
          // A missing or non-numeric field makes getInt or getLong throw JSONException, dropping
          // just this entry; the type is cut down to a byte.
          items.put(id, new ItemRecord(id, (byte) json.getInt("type"), json.getLong("timestamp"),
              json.getLong("sort_timestamp")));
        } catch (JSONException | ClassCastException e) {
          // Logging and continuing keeps one bad entry from losing the others.
          Logger.error(DataStore.class, "dropping unreadable item " + entry.getKey(), e);
        }
      }
    }
    return items;
  }

  public final synchronized void saveItem(ItemRecord record) {
    try {
      JSONObject json = new JSONObject()
          .put("type", record.getType())
          .put("timestamp", record.getTimestamp())
          .put("sort_timestamp", record.getSortTimestamp());
      // apply updates the in-memory preferences at once and writes to disk later, so a getItems
      // call right after already sees the record.
      prefs.edit().putString(ITEM + record.getId(), json.toString()).apply();
    } catch (JSONException e) {
      Logger.error(DataStore.class, "cannot save item " + record.getId(), e);
    }
  }

  /**
   * Removing a key that was never saved changes nothing.
   */
  public final synchronized void deleteItem(String id) {
    prefs.edit().remove(ITEM + id).apply();
  }

  public final synchronized Map<String, EmojisMetadata> getEmojiMetadata() {
    Map<String, EmojisMetadata> metadata = new HashMap<String, EmojisMetadata>();
    for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
      if (entry.getKey().startsWith(EMOJI)) {
        try {
          // The map key is the text after "emoji:" in the preference key, not anything read from
          // the JSON.
          metadata.put(entry.getKey().substring(EMOJI.length()),
              mapper.readValue((String) entry.getValue(), EmojisMetadata.class));
        } catch (IOException | ClassCastException e) {
          Logger.error(DataStore.class, "dropping unreadable emoji " + entry.getKey(), e);
        }
      }
    }
    return metadata;
  }

  /** Kept under the metadata's own id. */
  public final synchronized void saveEmojiMetadata(EmojisMetadata metadata) {
    try {
      // Saving metadata with an id already stored overwrites the earlier entry.
      prefs.edit()
          .putString(EMOJI + String.valueOf(metadata.id), mapper.writeValueAsString(metadata))
          .apply();
    } catch (IOException e) {
      Logger.error(DataStore.class, "cannot save emoji " + metadata.id, e);
    }
  }
}
