/*
 * Tests NetworkExecutor end to end against a BackendServer started fresh for each test. One test
 * checks that a GET search is sent to the versioned users path and parsed into SearchResponse. The
 * other checks that a refused verification surfaces as ApiException, thrown directly from the
 * blocking fetch and wrapped in ExecutionException by fetchAsync's future. Each test builds a new
 * NetworkTestRig in setUp, and tearDown closes it.
 */
package com.facebook.flash.service.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.facebook.flash.app.network.SearchResponse;
import com.facebook.flash.app.network.SearchUserResponse;
import com.facebook.flash.app.network.VerificationResponse;
import com.facebook.flash.backend.BackendServer;
import com.facebook.http.protocol.ApiException;
import com.google.common.collect.ImmutableMap;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * NetworkExecutor against the backend stand-in: requests reach it at the host AppConfig gives,
 * answers come back mapped, and refusals come back as the ApiResponseChecker's ApiException.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkExecutorTest {
  private NetworkTestRig rig;

  @Before
  public void setUp() throws Exception {
    // The rig points the app's backend at this server in its constructor, before NetworkExecutor
    // is built.
    rig = new NetworkTestRig(BackendServer.start());
  }

  @After
  public void tearDown() {
    // Stops the server, interrupts work on the shared pool and deletes the database, so the next
    // test's rig starts from an empty local store.
    rig.close();
  }

  @Test
  public void getReachesTheBackendAndComesBackParsed() throws Exception {
    // Three users are signed up; the query "ann" is expected to match the two names containing it
    // and not "bob". Only anna_b's id is kept, for the field check below.
    String annaId = rig.signUp("anna_b", "+15550001111").getUserID();
    rig.signUp("annie", "+15550002222");
    rig.signUp("bob", "+15550003333");

    // The ten-second bound on get makes a stalled request fail the test with TimeoutException
    // instead of hanging it.
    SearchResponse response = rig.network
        .fetchAsync("users", ImmutableMap.of("username", "ann"), SearchResponse.class)
        .get(10, TimeUnit.SECONDS);

    // Names are compared as a set, so the order the server returns users in does not matter.
    Set<String> usernames = new HashSet<>();
    for (SearchUserResponse user : response.getData()) {
      usernames.add(user.getUsername());
      if ("anna_b".equals(user.getUsername())) {
        assertEquals(annaId, user.getId());
        // No friend request was made between these accounts, so the friendship field reads NONE.
        assertEquals("NONE", user.getFriendship());
      }
    }
    assertEquals(new HashSet<>(java.util.Arrays.asList("anna_b", "annie")), usernames);
    // The log records method and path; this entry shows NetworkExecutor prefixed the endpoint name
    // with the v1.2 version segment.
    assertTrue(rig.server.getRequestLog().contains("GET /v1.2/users"));
  }

  @Test
  public void anApiErrorAnswerSurfacesAsApiException() throws Exception {
    String phone = "+15550004444";
    // A null response class is passed, as signUp does, because only the side effect matters: the
    // server records the code it sent.
    rig.network.fetch("request_code", ImmutableMap.of("phone_number", phone), null);
    // The wrong code is picked relative to the one actually sent: if the server sent 000000,
    // 111111 is used, otherwise 000000, so the guess can never match.
    String wrongCode = "000000".equals(rig.server.getSentCode(phone)) ? "111111" : "000000";
    ImmutableMap<String, String> params = ImmutableMap.of("phone_number", phone, "code", wrongCode);

    try {
      // The blocking fetch throws ApiException directly, and 3002 is the error code this test
      // expects for the refusal.
      rig.network.fetch("verify_code", params, VerificationResponse.class);
      fail("A wrong code was accepted");
    } catch (ApiException e) {
      assertEquals(3002, e.getErrorCode());
      assertNotNull(e.getUserTitle());
      assertNotNull(e.getUserMessage());
    }

    try {
      // The same refusal made through fetchAsync fails the future instead, so get throws
      // ExecutionException with the ApiException as its cause.
      rig.network.fetchAsync("verify_code", params, VerificationResponse.class)
          .get(10, TimeUnit.SECONDS);
      fail("A wrong code was accepted");
    } catch (ExecutionException e) {
      assertTrue(e.getCause() instanceof ApiException);
      assertEquals(3002, ((ApiException) e.getCause()).getErrorCode());
    }

    // The right code still works after the refusals.
    VerificationResponse verified = rig.network.fetch("verify_code",
        ImmutableMap.of("phone_number", phone, "code", rig.server.getSentCode(phone)),
        VerificationResponse.class);
    // A non-null encrypted phone number shows that the phone could still be verified after the two
    // refusals.
    assertNotNull(verified.getEnc_phone_number());
  }
}
