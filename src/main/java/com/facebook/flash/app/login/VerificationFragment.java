/*
 * Runs the SMS code verification step of the login flow. After injection it reads the phone number
 * held by the shared LoginController and pops the back stack when there is none. Otherwise it
 * wires up the input, the buttons and an SMS receiver that can fill in and submit the code.
 * submitCode logs the attempt and runs the verify request through AppLifecycle. A response
 * carrying an encrypted number is stored on the controller and moves the flow to the confirm-phone
 * screen; failures are logged and shown in an error dialog.
 */
package com.facebook.flash.app.login;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.error.ErrorDialogs;
import com.facebook.flash.app.network.VerificationResponse;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.BaseFragment;
import com.facebook.flash.common.KeyboardUtil;
import com.facebook.inject.InjectionRegistry;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerificationFragment extends BaseFragment {

  /**
   * The shared controller, holding the number entered earlier and receiving the encrypted number
   * on success.
   */
  LoginController registrationService;

  UsernameEncoder verificationService;

  /**
   * Runs the verify call, and onDestroyView cancels pending requests through it.
   */
  private AppLifecycle requestQueue;

  private FlashEventLogger analyticsLogger;

  EditText codeInput;

  Button submitButton;

  private TextView wrongNumberText;
  private TextView resendButton;

  private TextWatcher codeWatcher;

  /**
   * Stays null when there is no phone number, which is why onDestroyView checks it before
   * unregistering.
   */
  private SmsReceiver smsReceiver;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
    return inflater.inflate(R.layout.fragment_verification, parent, false);
  }

  @Override
  public void onViewCreated(View target, Bundle bundle) {
    // Injection must come first, because the phone number below is read from the injected
    // controller.
    InjectionRegistry.inject(VerificationFragment.class, this);

    TextView title = (TextView) target.findViewById(R.id.registration_title);
    TextView subtitle = (TextView) target.findViewById(R.id.registration_subtitle);
    codeInput = (EditText) target.findViewById(R.id.verification_input);
    submitButton = (Button) target.findViewById(R.id.registration_footer_button);
    wrongNumberText = (TextView) target.findViewById(R.id.wrong_number_text);
    resendButton = (TextView) target.findViewById(R.id.resend_code_button);

    codeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Submit is enabled only while the field holds text. Until the first edit, the initial
        // state comes from the layout.
        submitButton.setEnabled(!Strings.isNullOrEmpty(s.toString()));
      }
    };

    CharSequence phoneNumberArg = registrationService.getPhoneNumber();

    // Without a registered phone number there is nothing to verify, so leave this screen.
    if (phoneNumberArg == null) {
      FragmentManager manager = getActivity().getSupportFragmentManager();
      manager.popBackStack();
    } else {
      title.setText(R.string.verify_title);
      String rawPhoneNumber = phoneNumberArg.toString();
      // Only the subtitle shows the formatted number; requests use the raw number from the
      // controller.
      String phoneNumber = PhoneNumberUtils.formatNumber(rawPhoneNumber);
      subtitle.setText(getResources().getString(R.string.verify_subtitle, phoneNumber));
      codeInput.setOnEditorActionListener(createEditorActionListener());
      codeInput.addTextChangedListener(codeWatcher);
      submitButton.setOnClickListener(createSubmitClickListener());
      wrongNumberText.setOnClickListener(createBackClickListener());
      resendButton.setOnClickListener(createResendClickListener());
      codeInput.requestFocus();
      KeyboardUtil.showKeyboard(codeInput);

      // Fills in and submits the leading digits of an incoming SMS that mentions the app.
      smsReceiver = new SmsReceiver(new SmsListener() {
        @Override
        public void onSmsBodyReceived(String body) {
          if (body.toLowerCase(Locale.US).contains("flash")) {
            // Example: "123456 is your Flash code" fills in 123456 and submits, while "Flash code:
            // 123456" has no leading digits and is ignored.
            String VERIFICATION_CODE_PATTERN = "^[0-9]+";
            Pattern pattern = Pattern.compile(VERIFICATION_CODE_PATTERN);
            Matcher matcher = pattern.matcher(body);
            if (matcher.find()) {
              codeInput.setText(matcher.group(0));
              submitCode();
            }
          }
        }
      });
      // With BROADCAST_SMS as the required permission, only senders holding it can deliver. The
      // null handler runs onReceive on the main thread, so the listener can touch the views
      // directly.
      getContext().registerReceiver(
          smsReceiver,
          new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
          Manifest.permission.BROADCAST_SMS,
          null);

      // From API 23, RECEIVE_SMS is a runtime permission. The receiver is registered before the
      // permission is granted, so auto-fill only takes effect once it is granted.
      if (Build.VERSION.SDK_INT >= 23 &&
          getContext().checkSelfPermission(Manifest.permission.RECEIVE_SMS) !=
              PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[] {Manifest.permission.RECEIVE_SMS}, 0);
      }
    }
  }

  @Override
  public void onDestroyView() {
    // Pending requests are cancelled before the fields below are cleared, because a verify
    // callback reads resources and the activity.
    requestQueue.cancelPending();
    // When the number was missing, the listeners were never attached, so these calls only clear
    // what exists.
    codeInput.removeTextChangedListener(codeWatcher);
    codeWatcher = null;
    codeInput.setOnEditorActionListener(null);
    codeInput = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
    wrongNumberText.setOnClickListener(null);
    wrongNumberText = null;
    resendButton.setOnClickListener(null);
    resendButton = null;
    if (smsReceiver != null) {
      // Unregistering here pairs with the registration in onViewCreated and stops auto-submits
      // after the view is gone.
      getContext().unregisterReceiver(smsReceiver);
      smsReceiver = null;
    }

    super.onDestroyView();
  }

  private TextView.OnEditorActionListener createEditorActionListener() {
    return new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Next action submits the code, and any other action is left to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          submitCode();
          return true;
        }
        return false;
      }
    };
  }

  private View.OnClickListener createSubmitClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        submitCode();
      }
    };
  }

  private View.OnClickListener createBackClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Returns to the previous step so the user can correct the number.
        getActivity().onBackPressed();
      }
    };
  }

  private View.OnClickListener createResendClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Resends to the controller's current number, and the result is not observed here.
        verificationService.resendCode(registrationService.getPhoneNumber().toString());
      }
    };
  }

  /**
   * Reached from the submit button, the keyboard Next action and SMS auto-fill. The keyboard path
   * does not check for an empty code.
   */
  final void submitCode() {
    final String phoneNumber = registrationService.getPhoneNumber().toString();
    final String code = codeInput.getText().toString();
    analyticsLogger.logEvent(FlashEvents.flashVerifyPhone,
        ImmutableMap.of("phone_number", phoneNumber, "code", code));
    // The request is tagged "verification": verifyCode builds the call, and AppLifecycle runs it
    // with this callback.
    requestQueue.execute("verification", verificationService.verifyCode(phoneNumber, code), new ApiCallback() {
      @Override
      public final void onSuccess(Object object) {
        handleResponse((VerificationResponse) object);
      }

      @Override
      protected final void onFailure(Throwable throwable) {
        onVerificationError(phoneNumber, code, throwable);
      }

      private void handleResponse(VerificationResponse response) {
        // A null response, or one without an encrypted number, is treated as a failure and goes
        // through the same error path with a localized message.
        if (response != null && response.getEnc_phone_number() != null) {
          registrationService.setEncryptedPhoneNumber(response.getEnc_phone_number());
          // The encrypted number is stored on the shared controller first, so it is in place when
          // the confirm-phone step starts.
          registrationService.navigateTo(getActivity(), getFragmentManager(), NavigationTarget.CONFIRM_PHONE);
        } else {
          onVerificationError(
              phoneNumber, code,
              new IllegalArgumentException(getResources().getString(R.string.verification_error))
          );
        }
      }
    });
  }

  /**
   * Called by VerificationFragmentInjector. It sets all four collaborators before onViewCreated
   * reads them.
   */
  static void injectDependencies(
      VerificationFragment fragment,
      LoginController registrationService,
      UsernameEncoder verificationService,
      AppLifecycle requestQueue,
      FlashEventLogger analyticsLogger) {
    fragment.registrationService = registrationService;
    fragment.verificationService = verificationService;
    fragment.requestQueue = requestQueue;
    fragment.analyticsLogger = analyticsLogger;
  }

  final void onVerificationError(String phoneNumber, String code, Throwable throwable) {
    // Logs the number, the code and the exception's toString with the failure event, then shows an
    // error dialog for the throwable.
    analyticsLogger.logEvent(
        FlashEvents.flashVerifyPhoneFailed,
        ImmutableMap.of(
            "phone_number",
            phoneNumber,
            "code",
            code,
            "exception",
            throwable.toString()
        )
    );
    ErrorDialogs.showError(
        getContext(),
        throwable);
  }
}
