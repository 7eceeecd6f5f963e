/*
 * Holds a country's calling code, display name and ISO region code, formats them for display, and
 * can detect the device's country from the SIM. detect reads the SIM's ISO code and falls back to
 * US when it is empty. It then asks PhoneNumberUtil for the calling code and Locale for the
 * display name. Ordering, equality and hashing all use only the country name, so two entries with
 * the same name but different codes count as equal.
 */
package com.facebook.flash.app.login;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.facebook.flash.common.SimCountryReader;
import com.facebook.flash.common.StringFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public final class CountryCode implements Comparable {

    private final String callingCode;
    private final String countryName;
    private final String countryIso;

    CountryCode(final String callingCode, final String countryName, final String countryIso) {
        this.callingCode = callingCode;
        this.countryName = countryName;
        this.countryIso = countryIso;
    }

    public String getCallingCode() {
        return callingCode;
    }

    /**
     * Prefixes a plus sign; e.g. calling code 44 gives +44.
     */
    public String getFormattedCallingCode() {
        return "+" + callingCode;
    }

    public String getCountryIso() {
        return countryIso;
    }

    /**
     * With ISO GB and code 44 this yields GB +44; getNameWithCallingCode gives the name followed
     * by (+44).
     */
    public String getIsoWithCallingCode() {
        return StringFormatter.format("%s +%s", countryIso, callingCode);
    }

    public String getNameWithCallingCode() {
        return StringFormatter.format("%s (+%s)", countryName, callingCode);
    }

    public static CountryCode detect(final Context context) {
        String countryIso;

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-cased with Locale.US so the result does not shift with the device locale, as it
        // would for the letter i under a Turkish locale.
        countryIso = new SimCountryReader(tm).getCountryIso().toUpperCase(Locale.US);

        if (TextUtils.isEmpty(countryIso)) {
            countryIso = "US";
        }

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // getCountryCodeForRegion returns 0 for a region it does not recognise, which becomes the
        // string 0 here.
        String callingCode = String.valueOf(phoneNumberUtil.getCountryCodeForRegion(countryIso));
        // An empty language with this region makes getDisplayCountry return the country name in
        // the default locale's language.
        String countryName = new Locale("", countryIso).getDisplayCountry();
        return new CountryCode(callingCode, countryName, countryIso);
    }

    private int compareByName(final CountryCode countryCode) {
        return countryName.compareTo(countryCode.countryName);
    }

    /**
     * Casts without a check, so comparing against anything that is not a CountryCode throws
     * ClassCastException.
     */
    @Override
    public int compareTo(final Object another) {
        return compareByName((CountryCode) another);
    }

    @Override
    public boolean equals(final Object o) {
        // && binds tighter than ||, so this means the same reference, or a CountryCode whose name
        // is equal.
        return this == o || o instanceof CountryCode
                && countryName.equals(((CountryCode) o).countryName);

    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping the two consistent.
        return countryName.hashCode();
    }
}
