package com.facebook.flash.app.login;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.common.BaseFragment;
import com.facebook.inject.InjectionRegistry;

/**
 * The number is verified. Continue signs in to the number's account, or, when it has none yet,
 * goes on to the name and username of a new one.
 */
public class ConfirmPhoneFragment extends BaseFragment {

  LoginController registrationFlow;

  Button continueButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_confirm_phone, parent, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    InjectionRegistry.inject(ConfirmPhoneFragment.class, this);

    TextView title = (TextView) view.findViewById(R.id.registration_title);
    TextView subtitle = (TextView) view.findViewById(R.id.registration_subtitle);
    continueButton = (Button) view.findViewById(R.id.registration_footer_button);

    // Without a verified number there is nothing to confirm, so leave this screen.
    if (registrationFlow.getPhoneNumber() == null
        || registrationFlow.getEncryptedPhoneNumber() == null) {
      getActivity().getSupportFragmentManager().popBackStack();
      return;
    }
    title.setText(R.string.confirm_phone_title);
    subtitle.setText(getString(R.string.confirm_phone_subtitle,
        PhoneNumberUtils.formatNumber(registrationFlow.getPhoneNumber().toString())));
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        registrationFlow.signIn(
            getActivity(), getFragmentManager(), NavigationTarget.CONFIRM_PHONE);
      }
    });
  }

  @Override
  public void onDestroyView() {
    // A sign-in still running would act on a screen that is gone.
    registrationFlow.clear();
    continueButton.setOnClickListener(null);
    continueButton = null;
    super.onDestroyView();
  }

  /**
   * Called by ConfirmPhoneFragmentInjector.
   */
  static void injectMembers(ConfirmPhoneFragment target, LoginController registrationFlow) {
    target.registrationFlow = registrationFlow;
  }
}
