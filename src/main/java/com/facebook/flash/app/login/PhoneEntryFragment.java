/*
 * Runs the phone step of sign-in. onViewCreated injects the flow, API client, request queue and
 * logger, then sets up the country, the help link, the country button and the input.
 * submitPhoneNumber turns the typed text into an international number and sends the code request
 * through the request queue; on success it stores the number on the flow and asks for the step
 * after PHONE_NUMBER. Parse and request failures both go to onPhoneNumberError, which logs them
 * and shows a dialog. onDestroyView cancels queued requests before it releases the views.
 */
package com.facebook.flash.app.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.error.ErrorDialogs;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.BaseFragment;
import com.facebook.flash.common.KeyboardUtil;
import com.facebook.flash.common.LifecycleHelper;
import com.facebook.inject.InjectionRegistry;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * First sign-in step: the phone number, after its country's calling code (detected from the SIM,
 * changed on the country screen). Continue has the code sent by SMS and moves on to typing it.
 */
public class PhoneEntryFragment extends BaseFragment {

  LoginController registrationFlow;
  private UsernameEncoder registrationClient;
  private AppLifecycle requestQueue;
  private FlashEventLogger analytics;

  EditText phoneInput;
  Button continueButton;
  private Button countryButton;
  private TextWatcher inputWatcher;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_phone_entry, parent, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The fields read below are null until injection.
    InjectionRegistry.inject(PhoneEntryFragment.class, this);

    TextView title = (TextView) view.findViewById(R.id.registration_title);
    TextView subtitle = (TextView) view.findViewById(R.id.registration_subtitle);
    TextView helpText = (TextView) view.findViewById(R.id.phone_help_text);
    countryButton = (Button) view.findViewById(R.id.country_code_button);
    phoneInput = (EditText) view.findViewById(R.id.phone_input);
    continueButton = (Button) view.findViewById(R.id.registration_footer_button);

    title.setText(R.string.phone_title);
    subtitle.setText(R.string.phone_subtitle);

    String helpLink = getString(R.string.login_help_link);
    // Builds the help sentence with the link text inside it, and LinkSpan turns that text into a
    // link to the help URI in the app's blue.
    helpText.setText(LinkSpan.linkify(
        helpLink,
        new SpannableStringBuilder(getString(R.string.phone_help, helpLink)),
        LifecycleHelper.getHelpUri(),
        getResources().getColor(R.color.flash_blue)));
    // Without LinkMovementMethod, taps on the span are not delivered and the link would not open.
    helpText.setMovementMethod(LinkMovementMethod.getInstance());

    // The country stays with the flow, so the one picked on the country screen shows on return.
    CountryCode country = registrationFlow.getCountryCode();
    // Detection runs only when the flow has no country yet. Storing the result lets
    // submitPhoneNumber read the country from the flow without a null check.
    if (country == null) {
      country = CountryCode.detect(getContext());
      registrationFlow.setCountryCode(country);
    }
    countryButton.setText(country.getIsoWithCallingCode());
    countryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        registrationFlow.navigateTo(getActivity(), getFragmentManager(), NavigationTarget.COUNTRY);
      }
    });

    inputWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Whitespace-only input keeps Continue disabled.
        continueButton.setEnabled(!Strings.isNullOrEmpty(s.toString().trim()));
      }
    };
    phoneInput.addTextChangedListener(inputWatcher);
    // The watcher reacts only to later edits, so the button's first state is set here from the
    // current text; an empty field starts with Continue disabled.
    continueButton.setEnabled(!Strings.isNullOrEmpty(phoneInput.getText().toString().trim()));
    phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's next key submits; any other action returns false and keeps its
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          submitPhoneNumber();
          return true;
        }
        return false;
      }
    });
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitPhoneNumber();
      }
    });
    phoneInput.requestFocus();
    KeyboardUtil.showKeyboard(phoneInput);
  }

  @Override
  public void onDestroyView() {
    // The request's callback reads the views, so it is dropped before they are.
    requestQueue.cancelAll();
    phoneInput.removeTextChangedListener(inputWatcher);
    inputWatcher = null;
    phoneInput.setOnEditorActionListener(null);
    phoneInput = null;
    continueButton.setOnClickListener(null);
    continueButton = null;
    countryButton.setOnClickListener(null);
    countryButton = null;
    super.onDestroyView();
  }

  /**
   * Reads the typed number in the chosen country (a number typed with its own "+" code keeps it),
   * has the code sent to it in international form, and on success moves on to the code screen.
   */
  final void submitPhoneNumber() {
    // Trimmed like the watcher. The toast covers the keyboard path, which a disabled Continue does
    // not block.
    String typed = phoneInput.getText().toString().trim();
    if (Strings.isNullOrEmpty(typed)) {
      Toast.makeText(getContext(), R.string.phone_empty, Toast.LENGTH_SHORT).show();
      return;
    }
    // Final so the callback can capture it; it holds the E.164 form, not the typed text.
    final String phoneNumber;
    try {
      PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
      // parse reads the text in the chosen country's region, and format gives E.164. With ISO
      // "US", "555 123 4567" becomes "+15551234567". Text the parser cannot read throws
      // NumberParseException.
      phoneNumber = phoneNumberUtil.format(
          phoneNumberUtil.parse(typed, registrationFlow.getCountryCode().getCountryIso()),
          PhoneNumberUtil.PhoneNumberFormat.E164);
    } catch (NumberParseException e) {
      // No formatted number exists at this point, so the raw typed text is what gets logged.
      onPhoneNumberError(typed, e);
      return;
    }

    analytics.logEvent(FlashEvents.flashInputPhone, ImmutableMap.of("phone_number", phoneNumber));
    // The code request runs through the request queue, so cancelAll in onDestroyView drops its
    // callback if the view goes away first.
    requestQueue.execute(
        "phone_number",
        registrationClient.requestCode(phoneNumber),
        new ApiCallback<JsonNode>() {
          @Override
          public void onSuccess(JsonNode response) {
            KeyboardUtil.hideKeyboard(phoneInput);
            // Stored before moving on: the code screen reads it.
            registrationFlow.setPhoneNumber(phoneNumber);
            registrationFlow.moveToNextStep(
                getActivity(), getFragmentManager(), NavigationTarget.PHONE_NUMBER);
          }

          @Override
          protected void onFailure(Throwable throwable) {
            // Here the formatted number is logged, unlike on the parse failure.
            onPhoneNumberError(phoneNumber, throwable);
          }
        });
  }

  /**
   * Shared by both failure paths: it logs the number and the exception's text, then shows the
   * error dialog.
   */
  final void onPhoneNumberError(String phoneNumber, Throwable error) {
    analytics.logEvent(FlashEvents.flashInputPhoneFailed,
        ImmutableMap.of("phone_number", phoneNumber, "exception", error.toString()));
    ErrorDialogs.showError(getContext(), error);
  }

  /**
   * Called by PhoneEntryFragmentInjector with dependencies in this parameter order.
   */
  static void injectMembers(PhoneEntryFragment target, LoginController registrationFlow,
      UsernameEncoder registrationClient, AppLifecycle requestQueue, FlashEventLogger analytics) {
    target.registrationFlow = registrationFlow;
    target.registrationClient = registrationClient;
    target.requestQueue = requestQueue;
    target.analytics = analytics;
  }
}
