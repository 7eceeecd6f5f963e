package com.facebook.common.locale;

import java.util.Locale;

/**
 * Locale helpers for server requests.
 */
public final class LocaleUtils {

  private LocaleUtils() {}

  /**
   * The locale in the form the server reads: language and country joined by an underscore, for
   * example "en_US", or the language alone when there is no country.
   */
  public static String toTag(Locale locale) {
    String language = locale.getLanguage();
    String country = locale.getCountry();
    return country.isEmpty() ? language : language + "_" + country;
  }
}
