/*
 * Lets an asset through only until a fixed expiry moment, parsed once at construction from a
 * month/day/four-digit-year string; a string that does not fit the pattern makes the constructor
 * throw.
 */
package com.facebook.flash.app.model.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetExpireRule implements AssetPassableRule {
  private DateTime mExpireDate;

  public AssetExpireRule(String expireDate) {
    String dateFormat = "MM/dd/yyyy";
    mExpireDate = DateTimeFormat.forPattern(dateFormat).parseDateTime(expireDate);
  }

  @Override
  public boolean passed() {
    // Joda reads a bare date as the start of that day in the default time zone, so the rule
    // already fails throughout the named day.
    return mExpireDate.isAfter(DateTime.now());
  }
}
