/*
 * Drives the friends page through the real activity. Each test signs in on the backend, starts the
 * service that loads the stores, and opens MainActivity on the friends page. It then clicks, types
 * and waits for rows, dialogs, store records or server records to match. Data comes in through
 * backend registration, the contact store, or a second device writing as another user. The view
 * helpers search depth-first by class and exact text, and the wait helper alternates advancing the
 * main looper by 20 ms with real sleeps. The activity opened by a test is torn down afterwards,
 * unless the test already did so and cleared the field.
 */
package com.facebook.flash.app.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.Start;
import com.facebook.flash.SyncDevice;
import com.facebook.flash.app.MainActivity;
import com.facebook.flash.app.camera.CameraPageRig;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.network.LoginResponse;
import com.facebook.flash.app.network.SearchResponse;
import com.facebook.flash.app.network.UpdateProfilePicResponse;
import com.facebook.flash.app.postcapture.send.FlashService;
import com.facebook.flash.app.profilepic.ProfilePicUpdater;
import com.facebook.flash.app.view.list.FriendRow;
import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.ContactObject;
import com.facebook.flash.omnistore.syncprotocol.FriendshipStatus;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.omnistore.SyncProtocol;
import com.facebook.omnistore.server.FlashSyncRules;
import com.facebook.omnistore.server.SyncServer;
import com.google.common.collect.ImmutableMap;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The friends page (page 3 of MainActivity) as a signed-in user uses it, against the backend
 * stand-in (users, profile pictures) and the sync server of stubs/ (the user's contacts). One
 * account serves the whole class, because the stores are process-wide singletons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsJobsTest {
  /**
   * Source of every random digit, and so of the usernames, phone numbers and contact ids in this
   * class.
   */
  private static final Random RANDOM = new Random();
  /**
   * "friends" plus six random digits, fixed for the class; openFriendsPage expects the app bar to
   * show exactly this text.
   */
  private static final String ME = "friends" + digits(6);

  /**
   * Started once for the class and stopped after its last test; tests also read its request log
   * and link accounts through it.
   */
  private static BackendServer backend;
  /**
   * The backend's id for ME, refreshed by each sign-in.
   */
  private String myId;
  /**
   * Set by openFriendsPage; close() treats null as no open activity.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @BeforeClass
  public static void startBackend() throws Exception {
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  @Before
  public void signIn() throws Exception {
    // Signs in again before every test, so each test starts from a fresh login for the same
    // username.
    myId = Start.signIn(backend, ME).getUserID();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_CONTACTS);
    // The service loads the stores, as it does when the app starts.
    Robolectric.buildService(FlashService.class, new Intent(app, FlashService.class))
        .create()
        .startCommand(0, 1);
  }

  @After
  public void close() {
    // Tests that tear the activity down themselves set the controller to null, so it is not paused
    // and destroyed a second time.
    if (controller != null) {
      controller.pause().stop().destroy();
    }
  }

  @Test
  public void searchFindsAFriendLocallyAndAUserTheBackendKnows() throws Exception {
    // A fresh suffix, so these names cannot match users or contacts created by other tests in the
    // class.
    String suffix = digits(5);
    register("cara" + suffix, "Cara " + suffix);
    // Dana exists only as a local contact and Cara only as a backend user, so each search proves a
    // different source.
    saveContact("dana" + suffix, "Dana " + suffix, (byte) 3);
    FriendsFragment friends = openFriendsPage();
    openSearch(friends);

    // A friend in the contact store is found by the local filter.
    type(friends, "dana" + suffix);
    waitForRow(searchList(friends), "Dana " + suffix);

    // A user the backend knows comes from the users endpoint after the search delay.
    type(friends, "cara" + suffix);
    FriendRow cara = waitForRow(searchList(friends), "Cara " + suffix);
    // Cara gets an add button because she is not yet a contact.
    assertNotNull(buttonWithText(cara, text(R.string.friend_add)));
    assertEquals(View.GONE, friends.getView().findViewById(R.id.search_null_state).getVisibility());
    // The log has to contain a users request, which shows Cara came from the backend and not from
    // the local filter.
    assertTrue(backend.getRequestLog().contains("GET /v1.2/users"));
  }

  @Test
  public void aSearchWithNoMatchShowsTheEmptyState() throws Exception {
    FriendsFragment friends = openFriendsPage();
    openSearch(friends);
    // "zq" plus eight random digits, which no username made by this class matches.
    final String query = "zq" + digits(8);
    type(friends, query);

    final View nullState = friends.getView().findViewById(R.id.search_null_state);
    final TextView title = (TextView) nullState.findViewById(R.id.search_null_state_title);
    // Waits for both the visibility and the title text, so it passes only once the no-results
    // state is filled in, not merely shown.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return nullState.getVisibility() == View.VISIBLE
            && text(R.string.no_results_found).equals(title.getText().toString());
      }
    });
    TextView subtitle = (TextView) nullState.findViewById(R.id.search_null_state_subtitle);
    // The subtitle repeats the query exactly as typed.
    assertEquals(query, subtitle.getText().toString());
    assertEquals(View.GONE, friends.getView().findViewById(R.id.progress_bar).getVisibility());
    // No friend row is left in the search list.
    assertTrue(findAll(searchList(friends), FriendRow.class).isEmpty());

    // Closing the search brings the app bar back.
    friends.getView().findViewById(R.id.back_button).performClick();
    idle();
    assertEquals(View.GONE, friends.getView().findViewById(R.id.search_holder).getVisibility());
    assertEquals(View.VISIBLE, friends.getView().findViewById(R.id.appBarLayout).getVisibility());
  }

  @Test
  public void leavingThePageRightAfterTypingASearchStopsTheSearch() throws Exception {
    FriendsFragment friends = openFriendsPage();
    openSearch(friends);
    // The log size before typing; only later entries are checked, so requests from earlier tests
    // don't count.
    int requests = backend.getRequestLog().size();
    // setText is called directly rather than through type(), so the looper is not advanced before
    // the page closes.
    friends.searchInput.setText("zq" + digits(8));
    // The user leaves before the remote search's 300 ms delay is up.
    controller.pause().stop().destroy();
    controller = null;
    // 600 ms of real time, twice the delay the comment above gives.
    Thread.sleep(600);
    // Advances the looper, so any delayed search still queued would run now.
    idle();
    List<String> log = backend.getRequestLog();
    assertFalse(log.subList(requests, log.size()).contains("GET /v1.2/users"));
  }

  @Test
  public void aClosedPageNoLongerFollowsTheContacts() throws Exception {
    FriendsFragment friends = openFriendsPage();
    // Torn down before the contact is saved, so the contact can only reach the page through
    // something still listening after the close.
    controller.pause().stop().destroy();
    controller = null;
    // A contact that comes in after leaving reaches no list of the closed page.
    String suffix = digits(5);
    saveContact("gus" + suffix, "Gus " + suffix, (byte) 0);
    idle();
    // allContacts is read after the page is destroyed, and none of its entries may carry the new
    // name.
    for (Friend friend : friends.allContacts) {
      assertFalse(("Gus " + suffix).equals(friend.displayName));
    }
  }

  @Test
  public void addsTwoPeopleRemovesOneAndBlocksOneAfterConfirming() throws Exception {
    String suffix = digits(5);
    final String annName = "Ann " + suffix;
    final String bobName = "Bob " + suffix;
    // Both exist only on the backend; they become contacts by being added from the search.
    final String ann = register("ann" + suffix, annName).getUserID();
    final String bob = register("bob" + suffix, bobName).getUserID();
    FriendsFragment friends = openFriendsPage();
    openSearch(friends);

    // Adds both from the search results: each becomes a contact the user follows (status 1).
    for (String[] person : new String[][] {{"ann" + suffix, annName, ann}, {"bob" + suffix, bobName, bob}}) {
      type(friends, person[0]);
      final FriendRow row = waitForRow(searchList(friends), person[1]);
      // After the click, the wait checks both the store's status and the row's button changing
      // from add to added.
      buttonWithText(row, text(R.string.friend_add)).performClick();
      final String id = person[2];
      waitUntil(new Callable<Boolean>() {
        @Override
        public Boolean call() {
          Contact contact = feedStore().getContact(id);
          return contact != null && contact.friendshipStatus() == 1
              && buttonWithText(row, text(R.string.friend_added)) != null;
        }
      });
    }
    // Back closes the search before the tabs are switched.
    friends.getView().findViewById(R.id.back_button).performClick();
    idle();

    // Both are listed under "following" on the My Friends tab.
    friends.viewPager.setCurrentItem(1);
    idle();
    // tab() only returns fragments that already have a view, so this lookup needs the idle above
    // to have run.
    final View myFriends = tab(friends, MyFriendsFragment.class).getView();
    FriendRow annRow = waitForRow(myFriends, annName);
    waitForRow(myFriends, bobName);

    // Removes Ann with her row's button, after confirming.
    buttonWithText(annRow, text(R.string.friend_added)).performClick();
    idle();
    // The latest dialog is the confirmation opened by the added button.
    Dialog confirmRemove = ShadowDialog.getLatestDialog();
    assertTrue(confirmRemove.isShowing());
    // The title is the dont_add_title string formatted with Ann's name.
    assertTrue(showsText(confirmRemove.getWindow().getDecorView(),
        RuntimeEnvironment.getApplication().getString(R.string.dont_add_title, annName)));
    ((AlertDialog) confirmRemove).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Removal deletes the contact from the store, not just its status, and the row disappears from
    // the list.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return feedStore().getContact(ann) == null && rowShowing(myFriends, annName) == null;
      }
    });

    // Opens Bob's profile card: a followed friend gets the chat and send buttons.
    rowShowing(myFriends, bobName).performClick();
    idle();
    // The dialog shown last, which is Bob's profile card.
    Dialog card = ShadowDialog.getLatestDialog();
    assertTrue(card.isShowing());
    assertEquals(bobName,
        ((TextView) card.findViewById(R.id.profile_card_title)).getText().toString());
    // A followed friend's card shows the chat holder and the chat and flash buttons.
    assertEquals(View.VISIBLE, card.findViewById(R.id.chat_button_holder).getVisibility());
    assertEquals(View.VISIBLE, card.findViewById(R.id.chat_button).getVisibility());
    assertEquals(View.VISIBLE, card.findViewById(R.id.flash_button).getVisibility());

    // Blocks him from the card's menu, after confirming.
    card.findViewById(R.id.profile_card_overflow_menu).performClick();
    idle();
    // The block item is found by its title in the popup's menu list.
    clickPopupItem(text(R.string.block_button));
    idle();
    Dialog confirmBlock = ShadowDialog.getLatestDialog();
    // The showing dialog must be a new one, not the card itself.
    assertTrue(confirmBlock != card && confirmBlock.isShowing());
    assertTrue(showsText(confirmBlock.getWindow().getDecorView(),
        RuntimeEnvironment.getApplication().getString(R.string.block_alert_title, bobName)));
    ((AlertDialog) confirmBlock).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The block is confirmed in three places: status 5 in the local store, the server rule for
    // this pair, and Bob's row gone from My Friends.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        Contact contact = feedStore().getContact(bob);
        return contact != null && contact.friendshipStatus() == 5
            && SyncServer.get().getRules().isBlocked(myId, bob)
            && rowShowing(myFriends, bobName) == null;
      }
    });

    // The search no longer offers him.
    openSearch(friends);
    // The same username search that found Bob earlier now has to end in the empty state.
    type(friends, "bob" + suffix);
    final View nullState = friends.getView().findViewById(R.id.search_null_state);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return nullState.getVisibility() == View.VISIBLE && text(R.string.no_results_found).equals(
            ((TextView) nullState.findViewById(R.id.search_null_state_title)).getText().toString());
      }
    });
    // Bob's row is absent from the search list too.
    assertNull(rowShowing(searchList(friends), bobName));
  }

  @Test
  public void someoneWhoAddedTheUserShowsUnderAddedMeAndAddingBackMakesBothFriends()
      throws Exception {
    String suffix = digits(5);
    final String ivyName = "Ivy " + suffix;
    // Ivy's login provides both her id and the access token used by the second device.
    LoginResponse ivyLogin = register("ivy" + suffix, ivyName);
    final String ivy = ivyLogin.getUserID();
    // Ivy adds the user from her phone.
    new SyncDevice(ivy, ivyLogin.getAccessToken()).save(FlashSyncRules.CONTACTS, myId, ME,
        ContactSerializer.serialize(myId, ME, "", FriendshipStatus.ADDED, 0L, ME, true, 0));

    // She shows under "Added Me" on the first tab, where the user adds her back.
    FriendsFragment friends = openFriendsPage();
    // Tab 0 is where AddFriendsFragment sits.
    friends.viewPager.setCurrentItem(0);
    idle();
    // A final copy that the anonymous callable can capture.
    final FriendsFragment page = friends;
    // Waits until the tab has a view, because tab() returns null before then.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return tab(page, AddFriendsFragment.class) != null;
      }
    });
    View addFriends = tab(friends, AddFriendsFragment.class).getView();
    FriendRow row = waitForRow(addFriends, ivyName);
    // The added_me_section header is somewhere on the tab.
    assertTrue(showsText(addFriends, text(R.string.added_me_section)));
    // Adding back from Ivy's row is what turns the pair into mutual friends.
    buttonWithText(row, text(R.string.friend_add_back)).performClick();

    // Both are friends: in the user's contacts and on "My Friends", in Ivy's contacts, and to
    // the user search.
    friends.viewPager.setCurrentItem(1);
    idle();
    final View myFriends = tab(friends, MyFriendsFragment.class).getView();
    // Checks MUTUAL in three places: the user's store, Ivy's server record for the user (decoded
    // from its blob), and a row on My Friends.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        SyncProtocol.Record mine =
            SyncServer.get().get(SyncServer.key(FlashSyncRules.CONTACTS, ivy), myId);
        return feedStore().getContact(ivy).friendshipStatus() == FriendshipStatus.MUTUAL
            && mine != null && ContactObject.getRootAsContactObject(ByteBuffer.wrap(mine.blob))
                .object().friendshipStatus() == FriendshipStatus.MUTUAL
            && showsText(myFriends, ivyName);
      }
    });
    // Queries the backend's users endpoint through the app's own network executor.
    NetworkExecutor network = get(InjectionKeys.NETWORK_EXECUTOR);
    SearchResponse found = network.fetch("users", ImmutableMap.of("username", "ivy" + suffix),
        SearchResponse.class);
    // Takes the first result to be Ivy; the backend must now report the pair as FRIENDS.
    assertEquals("FRIENDS", found.getData()[0].getFriendship());
  }

  @Test
  public void backFromTheCardsFlashButtonReturnsToTheFriendsPage() throws Exception {
    String name = "Fay " + digits(5);
    // The username and display name use separate random suffixes; only the display name is looked
    // up later.
    saveContact("fay" + digits(5), name, (byte) 1);
    FriendsFragment friends = openFriendsPage();
    friends.viewPager.setCurrentItem(1);
    idle();
    // Clicking the row opens Fay's profile card.
    waitForRow(tab(friends, MyFriendsFragment.class).getView(), name).performClick();
    idle();

    // The card's Flash button leads to the camera to take a flash for Fay.
    CameraPageRig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.flash_button));
    // The tap lands on the camera page with a chat session titled with Fay's name.
    assertEquals(MainActivity.PAGE_CAMERA, activity.getCurrentPage());
    assertEquals(name, activity.getChatSession().title);

    // Back returns to the friends page, which lets go of the session and of paging.
    activity.onBackPressed();
    // Back is followed by an idle, so the page change has run before the checks.
    idle();
    assertEquals(MainActivity.PAGE_FRIENDS, activity.getCurrentPage());
    // The session is cleared on return.
    assertNull(activity.getChatSession());
    // A page change by tap shows paging works again.
    CameraPageRig.tap(activity.findViewById(R.id.inbox_button));
    assertEquals(MainActivity.PAGE_INBOX, activity.getCurrentPage());
  }

  @Test
  public void aProfilePictureTakenForTheProfileShowsOnThePage() throws Exception {
    final FriendsFragment friends = openFriendsPage();

    // "Take photo" in the avatar menu goes to the camera for a profile picture.
    friends.getView().findViewById(R.id.edit_profile_pic).performClick();
    idle();
    // The avatar click has created the menu.
    assertNotNull(friends.editProfilePicMenu);
    friends.editProfilePicMenu.getMenu().performIdentifierAction(R.id.take_photo, 0);
    idle();
    assertEquals(MainActivity.PAGE_CAMERA, activity.getCurrentPage());
    // The camera was opened for this kind of session, not for a chat.
    assertTrue(activity.getChatSession().hasType("edit_profile_picture"));

    // The picture taken is uploaded as the post-capture screen does, then the user goes back.
    Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    // A solid colour, so the centre pixel alone identifies the new picture.
    picture.eraseColor(Color.RED);
    ProfilePicUpdater updater = get(InjectionKeys.PROFILE_PIC_UPDATER);
    // Blocks up to 10 seconds for the upload's future.
    UpdateProfilePicResponse uploaded = updater.uploadPicture(picture).get(10, TimeUnit.SECONDS);
    assertNotNull(uploaded);
    updater.clearCache();
    activity.showPage(MainActivity.PAGE_FRIENDS);

    // The avatar on the page loads the new picture.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // Loose limits (alpha and red above 200, green and blue below 80) accept a near-red pixel,
        // not only exact red.
        int color = centerColor(friends.profilePicture);
        return Color.alpha(color) > 200 && Color.red(color) > 200 && Color.green(color) < 80
            && Color.blue(color) < 80;
      }
    });
    // Returning to the page has also ended the camera session.
    assertNull(activity.getChatSession());
  }

  @Test
  public void aLinkedFacebookAccountsPictureIsImported() throws Exception {
    // The backend links a Facebook account with a blue picture to the user; login answers its id.
    Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    picture.eraseColor(Color.BLUE);
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    // Encoded as JPEG at quality 90 for the backend to serve.
    picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    // The linked id is "1000" plus eight random digits.
    backend.linkFacebookAccount(myId, "1000" + digits(8), jpeg.toByteArray());
    // Signs in again, so the login response now carries the linked account.
    Start.signIn(backend, ME);
    final FriendsFragment friends = openFriendsPage();

    // The avatar menu now offers the import, and the page shows the imported picture.
    friends.getView().findViewById(R.id.edit_profile_pic).performClick();
    idle();
    // The import item is only checked after that second sign-in.
    assertNotNull(friends.editProfilePicMenu.getMenu().findItem(R.id.import_from_fb));
    friends.editProfilePicMenu.getMenu().performIdentifierAction(R.id.import_from_fb, 0);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        int color = centerColor(friends.profilePicture);
        // Same loose limits as the red case, here for a blue pixel.
        return Color.alpha(color) > 200 && Color.blue(color) > 200 && Color.red(color) < 80
            && Color.green(color) < 80;
      }
    });
  }

  // --- helpers ---

  @SuppressWarnings("unchecked")
  private static <T> T get(int key) {
    // Resolves through the registry's current instance instead of one held by the test.
    return (T) StaticBindingDispatcher.getBinding(key, InjectionRegistry.get());
  }

  private static FeedStore feedStore() {
    return get(InjectionKeys.FEED_STORE);
  }

  private static String text(int resId) {
    return RuntimeEnvironment.getApplication().getString(resId);
  }

  /**
   * Exactly count characters, each 0 to 9, and leading zeros allowed; for example, digits(3) may
   * return "047".
   */
  private static String digits(int count) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < count; i++) {
      text.append(RANDOM.nextInt(10));
    }
    return text.toString();
  }

  /** Makes an account on the backend through its sign-in calls, without signing the app in. */
  private static LoginResponse register(String username, String name) throws Exception {
    // The phone number is "+1666" plus seven random digits, so each call registers a new number.
    return Start.logIn(
        backend, "+1666" + digits(7), ImmutableMap.of("username", username, "name", name));
  }

  /** A contact in the user's contacts collection, once the store has it. */
  private static String saveContact(String username, String name, byte status) throws Exception {
    // "4" plus eleven random digits: a 12-character id.
    final String id = "4" + digits(11);
    ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    // Saved with the SEARCH origin; status and name come from the caller.
    contacts.saveContact(id, username, "", status, name, 0, true, HowFound.SEARCH);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return feedStore().getContact(id) != null;
      }
    });
    return id;
  }

  /** MainActivity on the friends page, as the launcher starts it with the page's TAB_EXTRA. */
  private FriendsFragment openFriendsPage() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The launcher's intent, with TAB_EXTRA added to choose the friends page.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
        .putExtra(MainActivity.TAB_EXTRA, MainActivity.PAGE_FRIENDS);
    // setup() takes the activity through create, start and resume and makes it visible.
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    activity = controller.get();
    idle();
    assertEquals(MainActivity.PAGE_FRIENDS, activity.getCurrentPage());
    // Looked up by its tag "FriendsFragment".
    final FriendsFragment friends =
        (FriendsFragment) activity.getSupportFragmentManager().findFragmentByTag("FriendsFragment");
    // Waits for both the page's view and the My Friends tab's view.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return friends.getView() != null && tab(friends, MyFriendsFragment.class) != null;
      }
    });
    // The app bar shows the user.
    TextView username = (TextView) friends.getView().findViewById(R.id.app_bar_username);
    assertEquals(ME, username.getText().toString());
    // The tabs sit under the page's app bar, with no toolbar of their own.
    for (Fragment tab : friends.getChildFragmentManager().getFragments()) {
      // Tabs without a view yet are skipped by the check.
      assertTrue(tab.getView() == null || tab.getView().findViewById(R.id.fragment_toolbar) == null);
    }
    return friends;
  }

  /** The page's tab of that class, once it has its view; else null. */
  private static <T extends Fragment> T tab(FriendsFragment friends, Class<T> type) {
    // If several children match, the order of getFragments decides which one is returned.
    for (Fragment child : friends.getChildFragmentManager().getFragments()) {
      if (type.isInstance(child) && child.getView() != null) {
        return type.cast(child);
      }
    }
    return null;
  }

  private static void openSearch(FriendsFragment friends) {
    friends.getView().findViewById(R.id.search_button).performClick();
    // Idles so the click's effect is laid out before the visibility check.
    idle();
    assertEquals(View.VISIBLE, friends.getView().findViewById(R.id.search_holder).getVisibility());
  }

  private static void type(FriendsFragment friends, String query) {
    // Sets the text, then advances the looper once so the local filter runs.
    friends.searchInput.setText(query);
    idle();
  }

  private static View searchList(FriendsFragment friends) {
    return friends.getView().findViewById(R.id.search_recycler_view);
  }

  private static FriendRow waitForRow(final View list, final String name) throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return rowShowing(list, name) != null;
      }
    });
    // Searches again after the wait, because the callable cannot return the row it found.
    return rowShowing(list, name);
  }

  /** The friend row under root whose name is the text, or null. */
  private static FriendRow rowShowing(View root, String name) {
    for (FriendRow row : findAll(root, FriendRow.class)) {
      // isShown requires the row and all its ancestors to be visible and attached, so rows on a
      // hidden tab or a closed search list don't count.
      if (row.isShown() && showsText(row, name)) {
        return row;
      }
    }
    return null;
  }

  private static Button buttonWithText(View root, String text) {
    for (Button button : findAll(root, Button.class)) {
      // Only the button's own visibility is checked, and the text must match exactly.
      if (button.getVisibility() == View.VISIBLE && text.equals(button.getText().toString())) {
        return button;
      }
    }
    return null;
  }

  /** Taps the item of the popup menu shown last whose title is the text. */
  private static void clickPopupItem(String title) {
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertNotNull("no popup menu", popup);
    List<ListView> lists = findAll(popup.getContentView(), ListView.class);
    assertFalse("no menu list", lists.isEmpty());
    // Only the first list in the popup is searched.
    ListView list = lists.get(0);
    for (int position = 0; position < list.getAdapter().getCount(); position++) {
      Object item = list.getAdapter().getItem(position);
      // Items that are not menu items are skipped. The title goes through String.valueOf, so a
      // null title compares as "null".
      if (item instanceof MenuItem && title.equals(String.valueOf(((MenuItem) item).getTitle()))) {
        // Builds a fresh item view, since convertView is null, to pass to the click.
        View view = list.getAdapter().getView(position, null, list);
        list.performItemClick(view, position, list.getAdapter().getItemId(position));
        return;
      }
    }
    // Fails the test when no item has that title.
    throw new AssertionError("no menu item " + title);
  }

  /** The color at the middle of what the view's drawable draws. */
  private static int centerColor(android.widget.ImageView view) {
    Drawable drawable = view.getDrawable();
    if (drawable == null) {
      // TRANSPARENT has alpha 0, so the colour conditions fail and the wait keeps polling.
      return Color.TRANSPARENT;
    }
    Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    // The drawable's bounds are saved and restored after drawing, so the view keeps drawing it at
    // its own size.
    Rect bounds = drawable.copyBounds();
    drawable.setBounds(0, 0, 40, 40);
    drawable.draw(new Canvas(bitmap));
    drawable.setBounds(bounds);
    // Pixel (20, 20) is the centre of the 40 by 40 bitmap.
    return bitmap.getPixel(20, 20);
  }

  private static boolean showsText(View view, String text) {
    // The whole text must match exactly; visibility is not checked here, unlike in rowShowing.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (showsText(group.getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  private static <T extends View> List<T> findAll(View root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // Depth-first, parents before children, with the root itself included if it matches.
    collect(root, type, found);
    return found;
  }

  private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
    // A null root adds nothing, so findAll returns an empty list, as when a popup has no content
    // view.
    if (view == null) {
      return;
    }
    if (type.isInstance(view)) {
      found.add(type.cast(view));
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), type, found);
      }
    }
  }

  /** Runs the main looper a frame's time ahead, so posted work and layout passes run. */
  private static void idle() {
    // Moves the paused clock forward 20 ms, running everything due in that span; repeated calls
    // also reach delayed posts such as the search delay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  /** Idles the main looper and gives the background threads time, until the condition holds. */
  private static void waitUntil(Callable<Boolean> condition) throws Exception {
    // A fifteen-second wall-clock budget.
    long deadline = System.currentTimeMillis() + 15000;
    while (true) {
      // Idling before each check runs any callbacks already posted; a condition that is already
      // true returns without sleeping.
      idle();
      if (condition.call()) {
        return;
      }
      // Checked after the condition, so a result that arrives right at the deadline still passes.
      assertFalse("timed out", System.currentTimeMillis() > deadline);
      // A real sleep lets background threads move forward between polls.
      Thread.sleep(10);
    }
  }
}
