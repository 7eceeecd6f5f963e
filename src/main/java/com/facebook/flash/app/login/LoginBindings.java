/*
 * Registers the login feature with the injection binder. It installs the modules the login screens
 * draw on, binds the navigator, encoder and controller to providers, and pairs each login screen
 * class with the injector that fills its fields. LoginModule.configure calls bind.
 */
package com.facebook.flash.app.login;

import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.activity.ActivityModule;
import com.facebook.flash.app.aldrin.AldrinModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.callback.CallbackModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.network.download.FlashExperimentalDownloadModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.Binder;
import com.facebook.inject.ContextScoped;
import com.facebook.inject.FrameworkModule;

final class LoginBindings {

  static void bind(Binder binder) {
    binder.install(
      AnalyticsModule.class);
    binder.install(
      AldrinModule.class);
    binder.install(ActivityModule.class);
    binder.install(
      ConfigModule.class);
    binder.install(ExecutorModule.class);
    binder.install(CallbackModule.class);
    binder.install(FlashNetworkModule.class);
    binder.install(FlashExperimentalDownloadModule.class);
    binder.install(FlashCommonModule.class);
    binder.install(FlashServiceNetworkModule.class);
    binder.install(
      FrameworkModule.class);

    // LoginNavigator and UsernameEncoder are given no scope here, unlike LoginController.
    binder.bind(LoginNavigator.class)
        .toProvider(new LoginNavigatorProvider());
    binder.bind(UsernameEncoder.class)
        .toProvider(new UsernameEncoderProvider());
    // Scoped with ContextScoped, so screens resolved in one scope share a single controller.
    // VerificationFragment relies on that shared controller already holding the phone number.
    binder.bind(LoginController.class)
        .toProvider(new LoginControllerProvider())
        .inScope(ContextScoped.class);

    // Each screen class is paired with the injector that sets its fields. A new login screen needs
    // its own pairing here as well as its injector class.
    binder.bindInjector(FlashLoginActivity.class)
        .toInjector(new FlashLoginActivityInjector());
    binder.bindInjector(PhoneEntryFragment.class)
        .toInjector(new PhoneEntryFragmentInjector());
    binder.bindInjector(NameEntryFragment.class)
        .toInjector(new NameEntryFragmentInjector());
    binder.bindInjector(ConfirmPhoneFragment.class)
        .toInjector(new ConfirmPhoneFragmentInjector());
    binder.bindInjector(CountryPickerFragment.class)
        .toInjector(new CountryPickerFragmentInjector());
    binder.bindInjector(LoginActivity.class)
        .toInjector(new LoginActivityInjector());
    binder.bindInjector(UsernameFragment.class)
        .toInjector(new UsernameFragmentInjector());
    binder.bindInjector(VerificationFragment.class)
    .toInjector(new VerificationFragmentInjector());
  }

}
