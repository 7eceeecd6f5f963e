package com.facebook.flash.app.login;

import android.content.Context;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.app.callback.ResultCallback;
import com.facebook.flash.app.network.LoginResponse;
import com.facebook.flash.app.network.UsernameAvailabilityResponse;
import com.facebook.flash.app.network.VerificationResponse;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.InjectorLike;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * The sign-in API client: whether a username is free, the SMS code (sent, sent again, verified)
 * and login, which stores the account it answers with. The API calls go through NetworkExecutor;
 * storing the account runs on the background executor and the resend notices on the main thread.
 */
public class UsernameEncoder {

  private final Context context;
  private final NetworkExecutor network;
  private final ListeningExecutorService backgroundExecutor;
  private final ExecutorService mainThreadExecutor;
  private final AccountManager accountManager;
  private final Set<ResultCallback> loginListeners;

  /**
   * Called by LoginModule with its dependencies in this order. The injector is the one the module
   * was asked through; nothing here looks anything up later, so it is not kept.
   */
  public UsernameEncoder(
      InjectorLike injector,
      Context context,
      NetworkExecutor network,
      ExecutorService backgroundExecutor,
      ExecutorService mainThreadExecutor,
      AccountManager accountManager,
      Set<ResultCallback> loginListeners) {
    this.context = context;
    this.network = network;
    this.backgroundExecutor = MoreExecutors.listeningDecorator(backgroundExecutor);
    this.mainThreadExecutor = mainThreadExecutor;
    this.accountManager = accountManager;
    this.loginListeners = loginListeners;
  }

  /** Asks whether nobody has the username yet. */
  public final ListenableFuture<UsernameAvailabilityResponse> checkAvailability(String username) {
    return network.fetchAsync(
        "check_username",
        ImmutableMap.of("username", username),
        UsernameAvailabilityResponse.class);
  }

  /** Has the code sent by SMS to the phone number (with its calling code, e.g. "+15551234567"). */
  public final ListenableFuture<JsonNode> requestCode(String phoneNumber) {
    return network.fetchAsync(
        "request_code",
        ImmutableMap.of("phone_number", phoneNumber),
        JsonNode.class);
  }

  /**
   * Sends a new code to the phone number; a short notice says whether it went out. The code sent
   * before no longer verifies.
   */
  public final void resendCode(String phoneNumber) {
    Futures.addCallback(requestCode(phoneNumber), new FutureCallback<JsonNode>() {
      @Override
      public void onSuccess(JsonNode result) {
        Toast.makeText(context, R.string.code_resent, Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(Throwable throwable) {
        Toast.makeText(context, R.string.code_resend_failed, Toast.LENGTH_SHORT).show();
      }
    }, mainThreadExecutor);
  }

  /**
   * Checks the code typed for the phone number. The answer carries the number encrypted by the
   * server, which login takes as proof that the phone was verified; a wrong code fails the future.
   */
  public final ListenableFuture<VerificationResponse> verifyCode(String phoneNumber, String code) {
    return network.fetchAsync(
        "verify_code",
        ImmutableMap.of("phone_number", phoneNumber, "code", code),
        VerificationResponse.class);
  }

  /**
   * Signs in with the verified number. A number that has an account signs in to it; a new one
   * needs the username (and may carry the name) to make the account. The account answered is
   * stored in AccountManager and the login listeners are told before the future completes.
   */
  public final ListenableFuture<LoginResponse> logIn(
      final String encryptedPhoneNumber, final String name, final String username) {
    return backgroundExecutor.submit(new Callable<LoginResponse>() {
      @Override
      public LoginResponse call() throws IOException {
        if (Strings.isNullOrEmpty(encryptedPhoneNumber)) {
          throw new IOException("The phone number has not been verified");
        }
        ImmutableMap.Builder<String, String> params = ImmutableMap.builder();
        params.put("enc_phone_number", encryptedPhoneNumber);
        if (!Strings.isNullOrEmpty(username)) {
          params.put("username", username);
        }
        if (!Strings.isNullOrEmpty(name)) {
          params.put("name", name);
        }
        LoginResponse response = network.fetch("login", params.build(), LoginResponse.class);
        if (response == null
            || !response.isSuccess()
            || Strings.isNullOrEmpty(response.getUserID())
            || Strings.isNullOrEmpty(response.getAccessToken())) {
          throw new IOException("The login answer carries no account");
        }
        accountManager.logIn(response);
        for (ResultCallback listener : loginListeners) {
          listener.onComplete();
        }
        return response;
      }
    });
  }
}
