package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer of flash_emojis: for each friend, by user id, the emoji codes shown beside them.
 * The same entries are given as the list and as a map keyed by id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmojisFetchResponse {

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class EmojisMetadata {
    /** The friend's user id. */
    @JsonProperty("id")
    public String id;
    /** Unicode code points of the emojis, in order. */
    @JsonProperty("codes")
    public int[] codes;
  }

  public List<EmojisMetadata> emojis;

  @JsonIgnore
  public Map<String, EmojisMetadata> metadata;

  @JsonProperty("emojis")
  public void setEmojis(List<EmojisMetadata> emojis) {
    this.emojis = emojis;
    this.metadata = new HashMap<>();
    if (emojis != null) {
      for (EmojisMetadata entry : emojis) {
        metadata.put(entry.id, entry);
      }
    }
  }
}
