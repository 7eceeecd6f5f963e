package com.facebook.flash.common;

import android.telephony.TelephonyManager;

import com.google.common.base.Strings;

import java.util.Locale;

/**
 * The country the phone's SIM card belongs to, as an ISO code.
 */
public final class SimCountryReader {

  private final TelephonyManager telephony;

  public SimCountryReader(final TelephonyManager telephony) {
    this.telephony = telephony;
  }

  /**
   * The SIM's country, else the country of the network the phone is on, else the device locale's
   * country; "" when none is known.
   */
  public final String getCountryIso() {
    String iso = telephony == null ? null : telephony.getSimCountryIso();
    if (Strings.isNullOrEmpty(iso) && telephony != null) {
      iso = telephony.getNetworkCountryIso();
    }
    if (Strings.isNullOrEmpty(iso)) {
      iso = Locale.getDefault().getCountry();
    }
    return iso == null ? "" : iso;
  }
}
