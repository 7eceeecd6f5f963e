/*
 * Shows the name step of sign-up. The field starts with the name the flow already holds, and
 * Continue is enabled only while the trimmed text is non-empty. Submitting, from the button or the
 * keyboard's next key, trims the name, logs it, stores it on the flow and asks the flow for the
 * step after NAME. Injection has to run before the flow is read, and onDestroyView detaches the
 * listeners and drops the view references.
 */
package com.facebook.flash.app.login;

import android.os.Bundle;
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
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.common.BaseFragment;
import com.facebook.flash.common.KeyboardUtil;
import com.facebook.inject.InjectionRegistry;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

/**
 * Sign-up step for a new account: the name friends see. The username screen that follows suggests
 * a username made from it.
 */
public class NameEntryFragment extends BaseFragment {

  LoginController registrationFlow;
  private FlashEventLogger analytics;

  EditText nameInput;
  Button continueButton;
  private TextWatcher inputWatcher;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_name_entry, parent, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Fills registrationFlow and analytics; both are read further down, so this has to come first.
    InjectionRegistry.inject(NameEntryFragment.class, this);

    TextView title = (TextView) view.findViewById(R.id.registration_title);
    TextView subtitle = (TextView) view.findViewById(R.id.registration_subtitle);
    nameInput = (EditText) view.findViewById(R.id.name_input);
    continueButton = (Button) view.findViewById(R.id.registration_footer_button);

    title.setText(R.string.name_entry_title);
    subtitle.setText(R.string.name_subtitle);

    inputWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty, so "   " leaves Continue disabled.
        continueButton.setEnabled(!Strings.isNullOrEmpty(s.toString().trim()));
      }
    };
    // Added before the earlier name is put back, so that also enables the button.
    nameInput.addTextChangedListener(inputWatcher);
    // The flow keeps the name across screens, so coming back to this step shows what was typed
    // before.
    if (registrationFlow.getName() != null) {
      nameInput.setText(registrationFlow.getName());
    }
    nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's next key submits; any other action returns false and keeps its
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          submitName();
          return true;
        }
        return false;
      }
    });
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitName();
      }
    });
    nameInput.requestFocus();
    KeyboardUtil.showKeyboard(nameInput);
  }

  @Override
  public void onDestroyView() {
    // The listeners are detached before the views are dropped, so no callback reaches a nulled
    // field.
    nameInput.removeTextChangedListener(inputWatcher);
    inputWatcher = null;
    nameInput.setOnEditorActionListener(null);
    nameInput = null;
    continueButton.setOnClickListener(null);
    continueButton = null;
    super.onDestroyView();
  }

  final void submitName() {
    // Trimmed like the watcher, so " Ann " is stored as "Ann". The toast covers the keyboard path,
    // which a disabled Continue does not block.
    String name = nameInput.getText().toString().trim();
    if (Strings.isNullOrEmpty(name)) {
      Toast.makeText(getContext(), R.string.name_empty, Toast.LENGTH_SHORT).show();
      return;
    }
    analytics.logEvent(FlashEvents.flashInputName, ImmutableMap.of("name", name));
    KeyboardUtil.hideKeyboard(nameInput);
    // Set before moveToNextStep so the following screen reads the new name.
    registrationFlow.setName(name);
    registrationFlow.moveToNextStep(getActivity(), getFragmentManager(), NavigationTarget.NAME);
  }

  /**
   * Called by NameEntryFragmentInjector with dependencies in this parameter order.
   */
  static void injectMembers(NameEntryFragment target, LoginController registrationFlow,
      FlashEventLogger analytics) {
    target.registrationFlow = registrationFlow;
    target.analytics = analytics;
  }
}
