package com.facebook.flash.app.model.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Metadata to describe an asset (sticker, mask or frame) that is available to the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Asset {
  public String id;

  public int position;

  @JsonProperty("thumbnail_id")
  public String thumbnailId;

  public String name;

  public String category;

  public List<String> files = new ArrayList<String>();

  @JsonProperty("source_type")
  public String sourceType = "local";

  public String provider;

  // Rules this metadata must pass before it's available to the user.
  public AssetRules rules;

  public Asset() {
    // Need default constructor.
  }

  public Asset(
      String id,
      String thumbnailId,
      String name,
      String category,
      int position,
      String[] files) {
    this.position = position;
    this.id = id;
    this.thumbnailId = thumbnailId;
    this.name = name;
    this.category = category;
    this.position = position;
    // A null array leaves files as an empty list.
    if (files != null) {
      Collections.addAll(this.files, files);
    }
    // This constructor sets sourceType and provider to empty strings instead of keeping the JSON
    // defaults.
    this.sourceType = "";
    this.provider = "";
  }

  public boolean shouldShow() {
    return rules == null || rules.passesAllRules();
  }

  /**
   * An Asset also equals a String that equals its name, which lets intersect match asset names
   * against ids. This works one way only: String.equals never returns true for an Asset. An Asset
   * with a null name equals only itself.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null) {
      return false;
    } else if (obj instanceof String) {
      return name != null && name.equals(obj);
    } else if (getClass() != obj.getClass()) {
      return false;
    }

    Asset other = (Asset) obj;
    return name != null && name.equals(other.name);
  }

  @Override
  public int hashCode() {
    // Uses only the name, so an Asset and its name String land in the same hash bucket.
    return name == null ? 0 : name.hashCode();
  }

  /**
   * Predicate that checks if an asset should be shown to the user.
   */
  public static final Predicate<Asset> SHOULD_SHOW_PREDICATE = new Predicate<Asset>() {
    @Override
    public boolean apply(Asset input) {
      return input.shouldShow();
    }
  };

  /**
   * Function that retrieves the name of an asset.
   */
  public static final Function<Asset, String> TO_NAME_FUNCTION = new Function<Asset, String>() {
    @Override
    public String apply(Asset input) {
      return input.name;
    }
  };

  /**
   * Function that retrieves the id of an asset.
   */
  public static final Function<Asset, String> TO_ID_FUNCTION = new Function<Asset, String>() {
    @Override
    public String apply(Asset input) {
      return input.id;
    }
  };
}
