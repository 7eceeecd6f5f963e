package com.facebook.flash.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.Start;
import com.facebook.flash.SyncDevice;
import com.facebook.flash.app.FlashProviders;
import com.facebook.flash.app.MainActivity;
import com.facebook.flash.app.camera.CameraPageRig;
import com.facebook.flash.app.chat.bubble.AdminMessageView;
import com.facebook.flash.app.chat.bubble.TextBubbleChatItemView;
import com.facebook.flash.app.chat.bubble.ThumbnailChatItemView;
import com.facebook.flash.app.chat.presence.PresenceListItemView;
import com.facebook.flash.app.chat.presence.PresenceRecyclerView;
import com.facebook.flash.app.data.cache.AccountStore;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.network.LoginResponse;
import com.facebook.flash.app.postcapture.send.FlashService;
import com.facebook.flash.app.view.list.rows.InboxNuxRow;
import com.facebook.flash.app.view.list.rows.InboxRow;
import com.facebook.flash.app.view.list.rows.LetterWithTextRow;
import com.facebook.flash.app.view.text.TokenizedTextView;
import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.FriendshipStatus;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.omnistore.SyncProtocol;
import com.facebook.omnistore.server.FlashSyncRules;
import com.facebook.omnistore.server.SyncServer;
import com.google.common.collect.ImmutableMap;

import org.json.JSONObject;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * The inbox, a chat and a group, as a signed-in user meets them on page 1 of MainActivity, with
 * the sync server of stubs/ holding the user's contacts, messages and groups. One user id serves
 * the whole class, because the stores are process-wide singletons.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
  private static final Random RANDOM = new Random();
  private static final String ME = newId();
  private static long lastReceived;

  private static BackendServer backend;
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @BeforeClass
  public static void startBackend() throws IOException {
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  @Before
  public void signIn() {
    LoginResponse login = new LoginResponse();
    login.setSuccess(true);
    login.setUserID(ME);
    login.setAccessToken("token-" + ME);
    login.setUserName("me" + ME);
    login.setName("Me");
    FlashProviders.provideCommonSettings(InjectionRegistry.get()).logIn(login);
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_CONTACTS);
  }

  @After
  public void close() {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
  }

  @Test
  public void inboxShowsTheThreadsOfTheSyncStoreAndOpensOne() throws Exception {
    String ann = saveFriend("Ann");
    receive(ann, "hi from Ann");

    openInbox();
    InboxRow row = waitForInboxRow("Ann");
    assertNotNull(row);
    row.performClick();
    idle();

    ChatFragment chat = chatFragment();
    assertNotNull("no chat opened", chat);
    assertEquals("Ann", chat.getToolbar().getTitle().toString());
    // The chat lists the message the thread holds.
    waitForBubble(chat, "hi from Ann");
  }

  @Test
  public void twoTextMessagesSentAppearInOrder() throws Exception {
    String bea = saveFriend("Bea");
    receive(bea, "hello");
    final ChatFragment chat = openChatWith("Bea");
    EditText input = (EditText) chat.getView().findViewById(R.id.message_input_text);
    View send = chat.getView().findViewById(R.id.send_flash_button);
    // The chat is modal: the navigation bar leaves the send button to it.
    waitUntilBarHidden();

    input.setText("first");
    CameraPageRig.tap(send);
    assertEquals("", input.getText().toString());
    waitForBubble(chat, "first");
    input.setText("second");
    CameraPageRig.tap(send);
    waitForBubble(chat, "second");

    List<String> texts = bubbleTexts(chat);
    assertTrue(texts.toString(), texts.indexOf("first") < texts.indexOf("second"));
    // Both went out through the sync store to Bea.
    assertNotNull(sentTo(bea, "first"));
    assertNotNull(sentTo(bea, "second"));
  }

  @Test
  public void aSystemLineAfterTheUsersMessageStaysWhenTheUserSendsAnother() throws Exception {
    String kim = saveFriend("Kim");
    receive(kim, "hi");
    final ChatFragment chat = openChatWith("Kim");
    EditText input = (EditText) chat.getView().findViewById(R.id.message_input_text);
    View send = chat.getView().findViewById(R.id.send_flash_button);
    waitUntilBarHidden();

    input.setText("one");
    CameraPageRig.tap(send);
    waitForBubble(chat, "one");
    // A system line, as the app saves one when the user adds people to a group.
    MessageStore messages = get(InjectionKeys.MESSAGE_STORE);
    messages.saveSystemMessage(kim, "a note");
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return adminTexts(chat).contains("a note");
      }
    });
    input.setText("two");
    CameraPageRig.tap(send);
    waitForBubble(chat, "two");

    assertTrue(adminTexts(chat).contains("a note"));
  }

  @Test
  public void aSystemLineAfterAFriendsMessageIsReportedToTheListOnce() throws Exception {
    String lou = saveFriend("Lou");
    receive(lou, "hi");
    final ChatFragment chat = openChatWith("Lou");
    waitForBubble(chat, "hi");
    RecyclerView list = (RecyclerView) chat.getView().findViewById(R.id.recycler_view);
    final int before = list.getAdapter().getItemCount();
    final int[] inserted = new int[1];
    list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        inserted[0] += itemCount;
      }
    });

    MessageStore messages = get(InjectionKeys.MESSAGE_STORE);
    messages.saveSystemMessage(lou, "a note");
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return adminTexts(chat).contains("a note");
      }
    });

    assertEquals(list.getAdapter().getItemCount(), before + inserted[0]);
  }

  @Test
  public void onlyAStoryReplyHasTheStoryHeaderAboveIt() throws Exception {
    String flo = saveFriend("Flo");
    receive(flo, "first text", null);
    receive(flo, "second text", null);
    receive(flo, "nice story", "story-" + newId());
    final ChatFragment chat = openChatWith("Flo");
    waitForBubble(chat, "nice story");

    // The story-reply header (its thumbnail row) stands in the list as "header".
    assertEquals(Arrays.asList("first text", "second text", "header", "nice story"),
        bubbleTexts(chat));
  }

  @Test
  public void anEmptyMessageIsNotSentAndTheFieldIsCleared() throws Exception {
    String cid = saveFriend("Cid");
    receive(cid, "are you there");
    ChatFragment chat = openChatWith("Cid");
    EditText input = (EditText) chat.getView().findViewById(R.id.message_input_text);
    int before = messagesTo(cid);

    input.setText("   ");
    chat.getView().findViewById(R.id.send_flash_button).performClick();
    for (int i = 0; i < 20; i++) {
      idle();
      Thread.sleep(10);
    }

    assertEquals("", input.getText().toString());
    assertEquals(before, messagesTo(cid));
  }

  @Test
  public void aGroupOfTwoFriendsIsCreatedRenamedAndLeft() throws Exception {
    final String dee = saveFriend("Dee");
    saveFriend("Eli");
    // With a thread and no group, the inbox offers to start one.
    receive(dee, "group?");
    openGroupPicker();
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SelectContactFragment"));

    // Picks the two friends and creates the group.
    pickContact("Dee");
    pickContact("Eli");
    waitUntilBarHidden();
    CameraPageRig.tap(activity.findViewById(R.id.send_footer));
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        ChatFragment chat = chatFragment();
        return chat != null && chat.thread != null && chat.thread.isGroup();
      }
    });
    final ChatFragment chat = chatFragment();
    final String groupId = chat.thread.getId();
    final GroupStore groups = get(InjectionKeys.GROUP_STORE);
    // The user and the two friends.
    assertEquals(3, groups.getGroupInfo(groupId).getMembers().size());

    // Renames it from the edit-group screen.
    chat.getToolbar().getMenu().performIdentifierAction(0, 0);
    waitForView(R.id.edit_group_name).performClick();
    idle();
    Dialog titleDialog = ShadowDialog.getLatestDialog();
    ((EditText) titleDialog.findViewById(R.id.edit_text)).setText("Weekend");
    titleDialog.findViewById(R.id.save_button).performClick();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return "Weekend".equals(groups.getGroupInfo(groupId).getTitle())
            && "Weekend".equals(String.valueOf(chat.getToolbar().getTitle()));
      }
    });

    // Leaves it: the edit screen and the chat close, the group is gone for the user, the
    // friends' copy no longer lists the user, and the inbox has its navigation bar again.
    waitForView(R.id.leave_group).performClick();
    idle();
    ShadowDialog.getLatestDialog().findViewById(R.id.save_button).performClick();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return chatFragment() == null
            && groups.getGroupInfo(groupId) == null
            && SyncServer.get().get(SyncServer.key(FlashSyncRules.GROUPS, ME), groupId) == null
            && !memberIds(dee, groupId).contains(ME) && memberIds(dee, groupId).size() == 2
            && activity.findViewById(R.id.navigation_bar).isShown();
      }
    });
  }

  @Test
  public void aContactTappedTwiceInThePickerWithTheHintStillShownLeavesNoSendButton()
      throws Exception {
    final String ivy = saveFriend("Ivy");
    receive(ivy, "hey");
    openGroupPicker();
    final View send = activity.getSupportFragmentManager()
        .findFragmentByTag("SelectContactFragment").getView().findViewById(R.id.send_footer);

    // Nothing typed, so the hint stays in the field: Ivy's row ticked is sendable, and unticked
    // leaves no one to send to.
    tapContactRow("Ivy");
    assertEquals(View.VISIBLE, send.getVisibility());
    tapContactRow("Ivy");
    assertEquals(View.GONE, send.getVisibility());
  }

  @Test
  public void aFriendInTheChatShowsInThePresenceStripWithTypingDotsAndContactChangesKeepItRunning()
      throws Exception {
    // Gus has an account and a phone; the user and he are friends.
    String phone = "+1777" + newId().substring(0, 7);
    LoginResponse gusLogin = Start.logIn(backend, phone, ImmutableMap.of("username",
        "gus" + phone.substring(5), "name", "Gus"));
    final String gus = gusLogin.getUserID();
    SyncDevice gusPhone = new SyncDevice(gus, gusLogin.getAccessToken());
    saveFriend(gus, "Gus");
    gusPhone.save(FlashSyncRules.CONTACTS, ME, "me" + ME, ContactSerializer.serialize(ME,
        "me" + ME, "", FriendshipStatus.MUTUAL, 0L, "Me", true, 0));
    final String hal = saveFriend("Hal");
    receive(gus, "look at this");
    openInbox();
    waitForInboxRow("Gus").performClick();
    idle();
    final PresenceRecyclerView strip = chatFragment().presenceList;

    // Gus opens his chat with the user: he lights up in the strip, and goes out as he leaves.
    gusPhone.apply(108, new JSONObject().put("action", "enter_thread").put("thread_id", ME));
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return strip.getNumPresent() == 1;
      }
    });
    // As he types, the typing dots show over his picture (his app says he types every 2
    // seconds, as the chat does); they go once he stops, and he stays.
    waitUntil(new Callable<Boolean>() {
      private long typedAt;

      @Override
      public Boolean call() throws Exception {
        if (System.currentTimeMillis() - typedAt >= 2000) {
          typedAt = System.currentTimeMillis();
          gusPhone.apply(108, new JSONObject().put("action", "start_typing").put("thread_id", ME));
        }
        return typingDotsShown(strip, gus);
      }
    });
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return !typingDotsShown(strip, gus) && strip.getNumPresent() == 1;
      }
    });
    gusPhone.apply(108, new JSONObject().put("action", "leave_thread").put("thread_id", ME));
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return strip.getNumPresent() == 0;
      }
    });

    // With the chat open, the user removes Hal, Gus takes the user out of his friends, and the
    // user blocks Gus: the contacts change and the chat stays.
    ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    final AccountStore accounts = get(InjectionKeys.ACCOUNT_STORE);
    contacts.deleteContact(hal);
    gusPhone.remove(FlashSyncRules.CONTACTS, ME);
    contacts.addContact(accounts.getContact(gus), FriendshipStatus.BLOCKED);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return accounts.getContact(hal) == null
            && accounts.getContact(gus).friendshipStatus() == FriendshipStatus.BLOCKED;
      }
    });
    assertNotNull(chatFragment());
  }

  // --- helpers ---

  @SuppressWarnings("unchecked")
  private static <T> T get(int key) {
    return (T) StaticBindingDispatcher.getBinding(key, InjectionRegistry.get());
  }

  /** Starts the service that loads the stores, then MainActivity on the inbox page. */
  private void openInbox() {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.buildService(FlashService.class, new Intent(app, FlashService.class))
        .create()
        .startCommand(0, 1);
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
        .putExtra(MainActivity.TAB_EXTRA, MainActivity.PAGE_INBOX);
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    activity = controller.get();
    idle();
    assertEquals(MainActivity.PAGE_INBOX, activity.getCurrentPage());
  }

  private void waitUntilBarHidden() throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return !activity.findViewById(R.id.navigation_bar).isShown();
      }
    });
  }

  private RecyclerView inboxList() {
    Fragment inbox = activity.getSupportFragmentManager().findFragmentByTag("InboxFragment");
    return (RecyclerView) inbox.getView().findViewById(R.id.recycler_view);
  }

  private InboxRow waitForInboxRow(final String title) throws Exception {
    final InboxRow[] found = new InboxRow[1];
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        for (InboxRow row : findAll(inboxList(), InboxRow.class)) {
          TextView text = (TextView) row.findViewById(R.id.primary_text);
          if (title.equals(text.getText().toString())) {
            found[0] = row;
            return true;
          }
        }
        return false;
      }
    });
    return found[0];
  }

  /** Opens the inbox and taps the named friend's row; returns the chat that it opens. */
  private ChatFragment openChatWith(String name) throws Exception {
    openInbox();
    waitForInboxRow(name).performClick();
    idle();
    return chatFragment();
  }

  /** Opens the inbox and taps its "Start a group" row, which opens the contact picker. */
  private void openGroupPicker() throws Exception {
    openInbox();
    final InboxNuxRow[] nux = new InboxNuxRow[1];
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        List<InboxNuxRow> rows = findAll(inboxList(), InboxNuxRow.class);
        nux[0] = rows.isEmpty() ? null : rows.get(0);
        return nux[0] != null;
      }
    });
    nux[0].performClick();
    idle();
  }

  private static void waitForBubble(final ChatFragment chat, final String text) throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return bubbleTexts(chat).contains(text);
      }
    });
  }

  private ChatFragment chatFragment() {
    Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("ChatFragment");
    return chat != null && chat.isAdded() ? (ChatFragment) chat : null;
  }

  /** Types the name into the picker's field and taps the contact row that it leaves. */
  private void pickContact(final String name) throws Exception {
    findAll(activity.getWindow().getDecorView(), TokenizedTextView.class).get(0).append(name);
    tapContactRow(name);
  }

  /** Taps the picker's row of the contact, as the list shows it without a query. */
  private void tapContactRow(final String name) throws Exception {
    final Fragment picker =
        activity.getSupportFragmentManager().findFragmentByTag("SelectContactFragment");
    final LetterWithTextRow[] found = new LetterWithTextRow[1];
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        for (LetterWithTextRow row : findAll(picker.getView(), LetterWithTextRow.class)) {
          if (showsText(row, name)) {
            found[0] = row;
            return true;
          }
        }
        return false;
      }
    });
    found[0].performClick();
    idle();
  }

  private View waitForView(final int id) throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
      }
    });
    return activity.findViewById(id);
  }

  /** The texts of the chat's text bubbles, and "header" for story-reply headers, in list order. */
  private static List<String> bubbleTexts(ChatFragment chat) {
    RecyclerView list = (RecyclerView) chat.getView().findViewById(R.id.recycler_view);
    List<View> children = new ArrayList<View>();
    for (int i = 0; i < list.getChildCount(); i++) {
      children.add(list.getChildAt(i));
    }
    List<String> texts = new ArrayList<String>();
    for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
      for (View child : children) {
        if (list.getChildAdapterPosition(child) == position
            && child instanceof TextBubbleChatItemView) {
          texts.add(((TextView) child.findViewById(R.id.message_text)).getText().toString());
        } else if (list.getChildAdapterPosition(child) == position
            && child instanceof ThumbnailChatItemView) {
          texts.add("header");
        }
      }
    }
    return texts;
  }

  /** The texts of the chat's system lines on screen. */
  private static List<String> adminTexts(ChatFragment chat) {
    List<String> texts = new ArrayList<String>();
    for (AdminMessageView line : findAll(chat.getView(), AdminMessageView.class)) {
      texts.add(((TextView) line.findViewById(R.id.media_message_text)).getText().toString());
    }
    return texts;
  }

  /** A mutual friend in the contacts collection, once the store has it. */
  private static String saveFriend(String name) throws Exception {
    return saveFriend(newId(), name);
  }

  private static String saveFriend(final String id, String name) throws Exception {
    ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    contacts.saveContact(id, name.toLowerCase() + id, "", (byte) 3, name, 0, true, HowFound.SEND);
    final AccountStore accounts = get(InjectionKeys.ACCOUNT_STORE);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return accounts.getContact(id) != null;
      }
    });
    return id;
  }

  private static void receive(String from, String text) {
    receive(from, text, null);
  }

  /**
   * A text message from the friend, as the server carries it into the user's inbox, each later
   * than the one before; a reply to a story carries the story's media as its attachment.
   */
  private static void receive(String from, String text, String storyMedia) {
    String id = newId();
    long now = lastReceived = Math.max(System.currentTimeMillis(), lastReceived + 1);
    SyncServer.get().put(SyncServer.key(FlashSyncRules.INBOX, ME), id, Long.toString(now),
        ContactSerializer.serializeMessage((byte) 1, (byte) 0, id, from, ME, text, "",
            storyMedia == null ? "" : storyMedia, "", "", (byte) 0, (byte) 0, null, 0, -1,
            new int[0], 0L, now, now, now, 0L, 0L, 0L, 0, storyMedia != null));
  }

  private static Message sentTo(String to, String text) {
    MessageStore store = get(InjectionKeys.MESSAGE_STORE);
    for (Message message : store.getMessages()) {
      if (ME.equals(message.from()) && to.equals(message.to()) && text.equals(message.text())) {
        return message;
      }
    }
    return null;
  }

  private static int messagesTo(String to) {
    MessageStore store = get(InjectionKeys.MESSAGE_STORE);
    int count = 0;
    for (Message message : store.getMessages()) {
      if (ME.equals(message.from()) && to.equals(message.to())) {
        count++;
      }
    }
    return count;
  }

  /** The members of the group as the server keeps it for the user. */
  private static List<String> memberIds(String userId, String groupId) {
    List<String> ids = new ArrayList<String>();
    SyncProtocol.Record record =
        SyncServer.get().get(SyncServer.key(FlashSyncRules.GROUPS, userId), groupId);
    Group group = Group.getRootAsGroup(ByteBuffer.wrap(record.blob), new Group());
    for (int i = 0; i < group.participantsLength(); i++) {
      ids.add(group.participants(i).id());
    }
    return ids;
  }

  /** Whether the strip shows the typing dots on the participant's item. */
  private static boolean typingDotsShown(RecyclerView strip, String id) {
    for (PresenceListItemView item : findAll(strip, PresenceListItemView.class)) {
      if (strip.getChildItemId(item) == id.hashCode()) {
        return item.typingDotsContainer.isShown();
      }
    }
    return false;
  }

  private static boolean showsText(View view, String text) {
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
    collect(root, type, found);
    return found;
  }

  private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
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

  private static String newId() {
    return Long.toString(100000000000L + (RANDOM.nextLong() & 0xffffffffffL));
  }

  /** Runs the main looper a frame's time ahead, so posted work and layout passes run. */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  /** Idles the main looper and gives the background executors time, until the condition holds. */
  private static void waitUntil(Callable<Boolean> condition) throws Exception {
    long deadline = System.currentTimeMillis() + 20000;
    while (true) {
      idle();
      if (condition.call()) {
        return;
      }
      assertFalse("timed out", System.currentTimeMillis() > deadline);
      Thread.sleep(10);
    }
  }
}
