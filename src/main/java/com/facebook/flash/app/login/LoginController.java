package com.facebook.flash.app.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.MainActivity;
import com.facebook.flash.app.error.ErrorDialogs;
import com.facebook.flash.app.network.LoginResponse;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.http.protocol.ApiException;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;

/**
 * Leads a user through signing in, one screen after another in the login activity's container:
 * the phone number (its country picked on a screen of its own), the SMS code, the confirmed
 * number, then for a new account the name and the username. It keeps what the screens gather
 * until the account is stored, and then opens the main screen.
 *
 * <p>LoginModule keeps one controller for the process, so each sign-in overwrites what an earlier
 * one left, step by step, and the state is dropped once an account is stored.
 */
public class LoginController {

  private static final int MIN_USERNAME_LENGTH = 3;
  private static final int MAX_USERNAME_LENGTH = 15;

  // Handed over by LoginModule with the rest; the screens open their help links themselves.
  private final LoginNavigator navigator;
  private final UsernameEncoder registrationClient;
  private final AppLifecycle requestQueue;
  private final FlashEventLogger analytics;

  private CountryCode countryCode;
  private CharSequence phoneNumber;
  private String encryptedPhoneNumber;
  private String name;
  private String username;

  public LoginController(
      LoginNavigator navigator,
      UsernameEncoder registrationClient,
      AppLifecycle requestQueue,
      FlashEventLogger analytics) {
    this.navigator = navigator;
    this.registrationClient = registrationClient;
    this.requestQueue = requestQueue;
    this.analytics = analytics;
  }

  /**
   * Shows the first step, the phone number, unless the container already holds a step (the
   * activity was re-created with its fragments).
   */
  public static void init(FragmentManager fragmentManager) {
    if (fragmentManager.findFragmentById(R.id.container) == null) {
      fragmentManager.beginTransaction()
          .add(R.id.container, createFragment(NavigationTarget.PHONE_NUMBER),
              NavigationTarget.PHONE_NUMBER.name())
          .commit();
    }
  }

  static Fragment createFragment(NavigationTarget target) {
    switch (target) {
      case PHONE_NUMBER:
        return new PhoneEntryFragment();
      case COUNTRY:
        return new CountryPickerFragment();
      case VERIFICATION:
        return new VerificationFragment();
      case CONFIRM_PHONE:
        return new ConfirmPhoneFragment();
      case NAME:
        return new NameEntryFragment();
      case USERNAME:
        return new UsernameFragment();
      default:
        throw new IllegalArgumentException("No screen for " + target);
    }
  }

  /**
   * Shows the screen of target in place of the current one; back returns to the current one.
   */
  public final void navigateTo(
      Activity activity, FragmentManager fragmentManager, NavigationTarget target) {
    fragmentManager.beginTransaction()
        .replace(R.id.container, createFragment(target), target.name())
        .addToBackStack(target.name())
        .commit();
  }

  /**
   * Moves on from the step just done: the code was sent (to its screen), a country was picked
   * (back to the number), the confirmed number has no account yet (to the name), the name was
   * given (to the username), the username was found free (the account is made and signed in to).
   * The code screen goes on with navigateTo(CONFIRM_PHONE).
   */
  public final void moveToNextStep(
      Activity activity, FragmentManager fragmentManager, NavigationTarget done) {
    switch (done) {
      case PHONE_NUMBER:
        navigateTo(activity, fragmentManager, NavigationTarget.VERIFICATION);
        break;
      case COUNTRY:
        fragmentManager.popBackStack();
        break;
      case CONFIRM_PHONE:
        navigateTo(activity, fragmentManager, NavigationTarget.NAME);
        break;
      case NAME:
        navigateTo(activity, fragmentManager, NavigationTarget.USERNAME);
        break;
      case USERNAME:
        signIn(activity, fragmentManager, NavigationTarget.USERNAME);
        break;
      default:
        throw new IllegalArgumentException("No step after " + done);
    }
  }

  /**
   * Signs in with the verified number. From CONFIRM_PHONE only the number is sent: a number that
   * has an account signs in to it, and a number the server refuses to sign in alone (it has no
   * account yet) goes on to the sign-up steps. From USERNAME the name and username go along and
   * make the account. Once the account is stored the main screen opens and the login activity
   * ends; other failures are shown.
   */
  final void signIn(
      final Activity activity,
      final FragmentManager fragmentManager,
      final NavigationTarget step) {
    final boolean signUp = step == NavigationTarget.USERNAME;
    analytics.logEvent(signUp ? FlashEvents.flashReg : FlashEvents.flashLoginStarted,
        ImmutableMap.of("username", Strings.nullToEmpty(username)));
    requestQueue.execute(
        "login",
        registrationClient.logIn(encryptedPhoneNumber, signUp ? name : null,
            signUp ? username : null),
        new ApiCallback<LoginResponse>() {
          @Override
          public void onSuccess(LoginResponse response) {
            analytics.logEvent(signUp ? FlashEvents.flashRegSuccess : FlashEvents.flashLogin,
                ImmutableMap.of("user_id", response.getUserID()));
            reset();
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
          }

          @Override
          protected void onFailure(Throwable throwable) {
            analytics.logEvent(signUp ? FlashEvents.flashRegFailed : FlashEvents.flashLoginFailed,
                ImmutableMap.of("exception", throwable.toString()));
            if (!signUp && throwable instanceof ApiException) {
              moveToNextStep(activity, fragmentManager, NavigationTarget.CONFIRM_PHONE);
            } else {
              ErrorDialogs.showError(activity, throwable);
            }
          }
        });
  }

  /**
   * Leaves the username screen: a sign-in still running is dropped and the username is forgotten,
   * so coming back suggests one from the name again.
   */
  public final void clear() {
    requestQueue.cancelAll();
    username = null;
  }

  private void reset() {
    countryCode = null;
    phoneNumber = null;
    encryptedPhoneNumber = null;
    name = null;
    username = null;
  }

  /** The country picked or detected for the phone number, or null before the number screen. */
  public final CountryCode getCountryCode() {
    return countryCode;
  }

  public final void setCountryCode(CountryCode countryCode) {
    this.countryCode = countryCode;
  }

  /** The number the code was sent to, with its calling code, or null before it was sent. */
  public final CharSequence getPhoneNumber() {
    return phoneNumber;
  }

  public final void setPhoneNumber(CharSequence phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public final String getEncryptedPhoneNumber() {
    return encryptedPhoneNumber;
  }

  /** The number as the server encrypted it when the code verified: login's proof. */
  public final void setEncryptedPhoneNumber(String encryptedPhoneNumber) {
    this.encryptedPhoneNumber = encryptedPhoneNumber;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getUsername() {
    return username;
  }

  public final void setUsername(String username) {
    this.username = username;
  }

  /**
   * The username chosen before, else one made from the name: its letters, digits, dots and
   * underscores in lower case, from the first letter on, at most 15 characters ("Ann Lee" gives
   * "annlee"). Null when neither gives at least 3 characters.
   */
  public final String getSuggestedUsername() {
    if (!Strings.isNullOrEmpty(username)) {
      return username;
    }
    if (name == null) {
      return null;
    }
    String suggestion = name.toLowerCase(Locale.US)
        .replaceAll("[^a-z0-9._]", "")
        .replaceFirst("^[^a-z]+", "");
    if (suggestion.length() > MAX_USERNAME_LENGTH) {
      suggestion = suggestion.substring(0, MAX_USERNAME_LENGTH);
    }
    return suggestion.length() < MIN_USERNAME_LENGTH ? null : suggestion;
  }
}
