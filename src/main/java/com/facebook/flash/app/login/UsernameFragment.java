/*
 * Username step of registration: the user types a name or accepts a suggested one, and the
 * fragment asks the server whether it is free. If it is, the fragment stores the name in
 * LoginController and moves to the next step. Fields are filled by InjectionRegistry in
 * onViewCreated, before any of them is read. The Continue button, the keyboard's Next action and
 * the Skip button all call submitUsername. They differ only in the contact-upload choice they
 * write to AppSettings first. onDestroyView cancels pending requests and drops its listeners and
 * view references.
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
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.error.ErrorDialogs;
import com.facebook.flash.app.network.UsernameAvailabilityResponse;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.BaseFragment;
import com.facebook.flash.common.KeyboardUtil;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

public class UsernameFragment extends BaseFragment {

    LoginController registrationFlow;
    private UsernameEncoder usernameEncoder;
    /**
     * Runs the availability request under the tag "username" and cancels pending work in
     * onDestroyView.
     */
    private AppLifecycle usernameService;
    private FlashEventLogger analytics;

    /**
     * Receives the contact-upload choice just before each submission.
     */
    AppSettings loadingState;
    /**
     * Decides whether contact upload is offered, which controls the legal text, the Skip button
     * and the choice the Continue and Next paths save.
     */
    AppConfig deviceInfo;

    EditText usernameInput;
    Button continueButton;
    private Button skipButton;
    /**
     * Kept in a field so onDestroyView can remove the same instance it added.
     */
    private TextWatcher inputWatcher;

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the parent
        // itself.
        return inflater.inflate(R.layout.fragment_username, /* container= */
                parent, /* attachToRoot= */false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Injection must happen here, before deviceInfo, registrationFlow and analytics are read
        // below; until then those fields are null.
        InjectionRegistry.inject(UsernameFragment.class, this);

        TextView title = (TextView) view.findViewById(R.id.registration_title);
        TextView subtitle = (TextView) view.findViewById(R.id.registration_subtitle);
        TextView contactLegalText = (TextView) view.findViewById(R.id.contact_upload_legal_text);
        usernameInput = (EditText) view.findViewById(R.id.username_input);
        continueButton = (Button) view.findViewById(R.id.registration_footer_button);
        skipButton = (Button) view.findViewById(R.id.continue_without_uploading);

        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables Continue only while the text is non-empty; e.g. deleting the last
                // character disables it.
                continueButton.setEnabled(!Strings.isNullOrEmpty(s.toString()));
            }
        };

        title.setText(R.string.username_registration_title);
        subtitle.setText(R.string.username_subtitle);

        // When contact upload is off, the legal notice and Skip button are set to GONE, which also
        // frees their layout space.
        if (!deviceInfo.isContactUploadEnabled()) {
            contactLegalText.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
        }

        usernameInput.setOnEditorActionListener(createEditorActionListener());
        // The watcher is attached before the suggested name is set below, so prefilling the text
        // also enables Continue.
        usernameInput.addTextChangedListener(inputWatcher);
        continueButton.setOnClickListener(createContinueClickListener());
        skipButton.setOnClickListener(createSkipClickListener());

        // A null suggestion leaves the input empty and logs no recommendation event.
        String username = registrationFlow.getSuggestedUsername();
        if (username != null) {
            usernameInput.setText(username);
            analytics.logEvent(FlashEvents.flashUsernameRecommended,
                    ImmutableMap.of("username", username));
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests before the view fields are nulled, since a late response would
        // touch usernameInput.
        usernameService.cancelAll();
        registrationFlow.clear();

        usernameInput.removeTextChangedListener(inputWatcher);
        inputWatcher = null;
        usernameInput.setOnEditorActionListener(null);
        usernameInput = null;
        continueButton.setOnClickListener(null);
        continueButton = null;
        skipButton.setOnClickListener(null);
        skipButton = null;
        // super runs last, after this class has released its own references.
        super.onDestroyView();
    }

    private TextView.OnEditorActionListener createEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(
                    final TextView v,
                    final int actionId,
                    final KeyEvent event) {
                // Only the Next action submits; returning false for any other action leaves it
                // unconsumed, so default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Saves the same contact-upload choice as the Continue button.
                    loadingState.setContactUploadEnabled(deviceInfo.isContactUploadEnabled());
                    submitUsername();
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    private View.OnClickListener createSkipClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip always turns contact upload off, whatever deviceInfo allows, and then
                // submits the same name.
                loadingState.setContactUploadEnabled(false);
                submitUsername();
            }
        };
    }

    private View.OnClickListener createContinueClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingState.setContactUploadEnabled(deviceInfo.isContactUploadEnabled());
                submitUsername();
            }
        };
    }

    final void submitUsername() {
        // Reads the text at submit time; usernameInput is set only between onViewCreated and
        // onDestroyView.
        String username = usernameInput.getText().toString();
        // Empty input shows a short toast and sends no request; this check matters for Next and
        // Skip, which the text watcher does not disable.
        if (Strings.isNullOrEmpty(username)) {
            Toast.makeText(getContext(),
                    R.string.username_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        analytics.logEvent(FlashEvents.flashInputUsername,
                ImmutableMap.of("username", username));
        // The check is registered under the tag "username", so it is among the requests cancelAll
        // cancels in onDestroyView.
        usernameService.run(
                "username",
                usernameEncoder.checkAvailability(username),
                new ApiCallback() {
                    @Override
                    public void onSuccess(final Object response) {
                        // Casts the untyped response; a null response passes through the cast and
                        // is then treated as taken.
                        handleResponse((UsernameAvailabilityResponse) response);
                    }

                    @Override
                    protected void onFailure(final Throwable error) {
                        // username is effectively final, which lets this anonymous callback
                        // capture it.
                        onUsernameError(username, error);
                    }

                    private void handleResponse(final UsernameAvailabilityResponse response) {
                        // Null and unavailable both count as taken; e.g. for abc the error carries
                        // the username_taken text formatted with abc, and the flow stops.
                        if (response == null || !response.isAvailable()) {
                            onUsernameError(
                                    username,
                                    new IllegalArgumentException(getString(
                                            R.string.username_taken,
                                            username)));
                            return;
                        }

                        // Hides the keyboard, records the name on the controller, then asks it to
                        // advance from the USERNAME step using the current activity and fragment
                        // manager.
                        KeyboardUtil.hideKeyboard(usernameInput);
                        registrationFlow.setUsername(username);
                        registrationFlow.moveToNextStep(
                                getActivity(),
                                getFragmentManager(),
                                NavigationTarget.USERNAME);
                    }
                });
    }

    /**
     * Logs the attempted name with the error's toString, then shows an error dialog built from the
     * same throwable; taken names and request failures both end here.
     */
    final void onUsernameError(final String username, final Throwable error) {
        analytics.logEvent(FlashEvents.flashInputUsernameFailed,
                ImmutableMap.of(
                        "username",
                        username,
                        "exception",
                        error.toString()));
        ErrorDialogs.showError(getContext(), error);
    }

    /**
     * Static hook that sets all six injected fields; the arguments arrive in this order from
     * UsernameFragmentInjector.
     */
    static void injectMembers(UsernameFragment target, LoginController registrationFlow,
            UsernameEncoder usernameEncoder, AppLifecycle usernameService,
            FlashEventLogger analytics, AppSettings loadingState,
            AppConfig deviceInfo) {
        target.registrationFlow = registrationFlow;
        target.usernameEncoder = usernameEncoder;
        target.usernameService = usernameService;
        target.analytics = analytics;
        target.loadingState = loadingState;
        target.deviceInfo = deviceInfo;
    }
}
