package com.facebook.flash.app.postcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.FlashProviders;
import com.facebook.flash.app.MainActivity;
import com.facebook.flash.app.chat.screenshot.ScreenshotObserver;
import com.facebook.flash.app.camera.CameraPageRig;
import com.facebook.flash.app.data.cache.AccountStore;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.model.metadata.AssetManifest;
import com.facebook.flash.app.model.metadata.AssetManifestModel;
import com.facebook.flash.app.network.LoginResponse;
import com.facebook.flash.app.network.VerificationResponse;
import com.facebook.flash.app.postcapture.drawing.DrawingCanvas;
import com.facebook.flash.app.postcapture.send.FlashService;
import com.facebook.flash.app.postcapture.send.SendFragment;
import com.facebook.flash.app.postcapture.send.SendRecipient;
import com.facebook.flash.app.postcapture.stickers.LocationStickerView;
import com.facebook.flash.app.postcapture.stickers.StickerSheet;
import com.facebook.flash.app.postcapture.stickers.StickerView;
import com.facebook.flash.app.view.text.TokenizedTextView;
import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.client.ClientCallback;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageObject;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.omnistore.SyncProtocol;
import com.facebook.omnistore.server.FlashSyncRules;
import com.facebook.omnistore.server.SyncServer;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Post-capture and send as a signed-in user meets them on the camera page of MainActivity: a photo
 * taken with Robolectric's camera is edited (a line, a text, a sticker, a place found by the
 * location search, the timer, a frame) and sent to two friends and to the user's story, saved to
 * the gallery, or left with back; and FlashService, started signed in or out. Uploads go to the
 * backend stand-in and messages through the sync stand-in of stubs/. One user serves the whole
 * class, because the stores are process-wide singletons. Graphics are native, so the photos saved
 * and sent have the pixels drawn on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraPageRig.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostCaptureJobsTest {
  private static final Random RANDOM = new Random();

  private static BackendServer backend;
  private static LoginResponse me;

  private CameraPageRig rig;

  @BeforeClass
  public static void startBackend() throws Exception {
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  @Before
  public void setUp() throws Exception {
    rig = new CameraPageRig();
    // The uploader the app keeps once per process is dropped, so this test's stores serve it.
    ReflectionHelpers.setStaticField(PostCaptureModule.class, "mediaUploaderInstance", null);
    // Nor is an asset manifest fetched by an earlier test: the bundled one serves.
    ReflectionHelpers.setStaticField(AssetManifest.class, "sSharedPrefsModel", null);
    CameraPageRig.setWifi();
    if (me == null) {
      me = signUp("poster" + (RANDOM.nextInt(900000) + 100000));
    }
    FlashProviders.provideCommonSettings(InjectionRegistry.get()).logIn(me);
  }

  @After
  public void tearDown() throws Exception {
    rig.finish();
  }

  @Test
  public void anEditedPhotoGoesToTwoFriendsAndToTheStory() throws Exception {
    final String[] friends = saveFriends("Ann", "Ben");
    final String ann = friends[0];
    final String ben = friends[1];
    rig.launch();
    final PostCaptureFragment postCapture = takePhoto();

    // A line drawn in drawing mode.
    click(R.id.draw_button);
    final DrawingCanvas drawing = (DrawingCanvas) find(R.id.drawing_canvas);
    touch(drawing, MotionEvent.ACTION_DOWN, 40, 60);
    touch(drawing, MotionEvent.ACTION_MOVE, 120, 160);
    touch(drawing, MotionEvent.ACTION_UP, 200, 220);
    assertTrue(drawing.hasDrawings());
    click(R.id.draw_button);
    assertEquals(CaptureMode.NONE, postCapture.currentMode);

    // A text typed in writing mode; back ends the editing and keeps it.
    click(R.id.write_button);
    final MediaCanvas canvas = (MediaCanvas) find(R.id.media_canvas);
    final LoggableRequest text = only(canvas, LoggableRequest.class);
    assertTrue(text.hasFocus());
    text.setText("hello");
    rig.activity.onBackPressed();
    idle();
    assertEquals(CaptureMode.NONE, postCapture.currentMode);
    assertFalse(text.hasFocus());
    assertEquals(text, only(canvas, LoggableRequest.class));

    // A sticker picked from the sheet.
    click(R.id.stickers_button);
    final StickerSheet sheet = only(postCapture.getRootContainer(), StickerSheet.class);
    // The location row, the divider, and the two stickers bundled with the app.
    waitUntil(() -> sheet.getAdapter() != null && sheet.getAdapter().getItemCount() == 4);
    layOut(sheet);
    sheet.findViewHolderForAdapterPosition(2).itemView.performClick();
    idle();
    assertNotNull(only(canvas, StickerView.class));
    assertEquals(CaptureMode.NONE, postCapture.currentMode);

    // The timer: the photo shows three seconds.
    click(R.id.timer_button);
    final ListView seconds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    seconds.performItemClick(seconds.getChildAt(2), 2, seconds.getItemIdAtPosition(2));
    idle();
    assertEquals(3, ((TimerButton) find(R.id.timer_button)).getCountdown());

    // The shutter, now the send button, opens the send screen over post-capture, which has the
    // window without the navigation bar.
    CameraPageRig.tap(find(R.id.camera_button));
    waitUntil(() -> rig.fragment("SendFragment") != null && !find(R.id.navigation_bar).isShown());
    final SendFragment send = (SendFragment) rig.fragment("SendFragment");
    final RecyclerView list = (RecyclerView) send.getView().findViewById(R.id.recycler_view);
    final String story = rig.activity.getString(R.string.story_title);
    waitUntil(() -> {
      layOut(list);
      return recipientButton(list, "Ann") != null && recipientButton(list, "Ben") != null
          && recipientButton(list, story) != null;
    });

    // Each picked row turns to UNDO, and to SENT three seconds later.
    recipientButton(list, "Ann").performClick();
    recipientButton(list, "Ben").performClick();
    recipientButton(list, story).performClick();
    idle();
    layOut(list);
    assertEquals(rig.activity.getString(R.string.undo),
        String.valueOf(((TextView) recipientButton(list, "Ann")).getText()));
    CameraPageRig.advance(3100);
    layOut(list);
    assertEquals(rig.activity.getString(R.string.sent),
        String.valueOf(((TextView) recipientButton(list, "Ann")).getText()));

    // One tap on SEND closes the send screen, which sends as it goes: post-capture is back, with
    // its shutter marked Sent.
    CameraPageRig.tap(find(R.id.send_footer));
    waitUntil(() -> rig.fragment("SendFragment") == null);
    assertTrue(rig.fragment("PostCaptureFragment").isVisible());
    assertEquals(rig.activity.getString(R.string.sent),
        ReflectionHelpers.callInstanceMethod(find(R.id.camera_button), "getSubText"));

    // Each friend's thread and the user's story get the photo, uploaded to the backend.
    final String[] handles = new String[3];
    waitUntil(() -> {
      handles[0] = mediaFor(ann, ann);
      handles[1] = mediaFor(ben, ben);
      handles[2] = mediaFor(me.getUserID(), me.getUserID());
      return handles[0] != null && handles[1] != null && handles[2] != null;
    });
    assertEquals(3, messageFor(ann, ann).photoDurationS());
    for (String handle : handles) {
      byte[] photo = backend.getMedia(MediaHandle.parse(handle).value);
      assertNotNull("no media " + handle, photo);
      assertEquals((byte) 0xFF, photo[0]);
      assertEquals((byte) 0xD8, photo[1]);
    }
  }

  @Test
  public void aGroupIsCreatedFromTheSendScreen() throws Exception {
    final String[] friends = saveFriends("Cyd", "Dom");
    // The service loads the stores, the groups' among them, as when the app starts.
    Robolectric.buildService(FlashService.class).create().startCommand(0, 1);
    rig.launch();
    takePhoto();
    CameraPageRig.tap(find(R.id.camera_button));
    waitUntil(() -> rig.fragment("SendFragment") != null && !find(R.id.navigation_bar).isShown());

    // New Group in the send screen's toolbar opens the contact selector over it.
    CameraPageRig.tap(textView(find(R.id.scrolling_toolbar),
        rig.activity.getString(R.string.text_create_group)));
    waitUntil(() -> rig.fragment("SelectContactFragment") != null);
    final View selector = rig.fragment("SelectContactFragment").getView();
    for (final String name : new String[] {"Cyd", "Dom"}) {
      // Create Group shows only once both friends are picked.
      assertFalse(selector.findViewById(R.id.send_footer).isShown());
      only(selector, TokenizedTextView.class).append(name);
      // The list is laid out in the frames that follow.
      waitUntil(() -> {
        CameraPageRig.advance(20);
        return textView(selector, name) != null;
      });
      CameraPageRig.tap(textView(selector, name));
    }
    CameraPageRig.advance(20);
    CameraPageRig.tap(selector.findViewById(R.id.send_footer));

    // The group of the user and both friends is made, and the send screen is back on top.
    final GroupStore groups = get(InjectionKeys.GROUP_STORE);
    waitUntil(() -> {
      CameraPageRig.advance(20);
      return rig.fragment("SelectContactFragment") == null
        && groups.getGroups().stream().anyMatch(group -> {
          final List<String> members = new ArrayList<String>();
          for (int i = 0; i < group.participantsLength(); i++) {
            members.add(group.participants(i).id());
          }
          return members.size() == 3 && members.contains(friends[0])
              && members.contains(friends[1]);
        });
    });
    assertTrue(rig.fragment("SendFragment").isVisible());
  }

  @Test
  public void theClosedSendScreenHearsNoMoreOfItsStitcher() throws Exception {
    rig.launch();
    takePhoto();
    CameraPageRig.tap(find(R.id.camera_button));
    waitUntil(() -> rig.fragment("SendFragment") != null && !find(R.id.navigation_bar).isShown());
    final PostCaptureAdapter stitcher =
        ReflectionHelpers.getField(rig.fragment("SendFragment"), "postCaptureAdapter");

    rig.activity.onBackPressed();
    waitUntil(() -> rig.fragment("SendFragment") == null);
    assertTrue(((List<?>) ReflectionHelpers.getField(stitcher, "listeners")).isEmpty());
  }

  @Test
  public void aGroupRenamedWhileTheSendScreenIsOpenStaysOneRow() throws Exception {
    final String[] friends = saveFriends("Fay", "Gus");
    final GroupStore groups = get(InjectionKeys.GROUP_STORE);
    groups.load();
    final String[] groupId = new String[1];
    ((OmnistoreClient) get(InjectionKeys.OMNISTORE_CLIENT)).createGroup(Arrays.asList(friends),
        new ClientCallback() {
          @Override
          public void onSuccess(JSONObject result) {
            groupId[0] = result.optString("group_id", null);
          }

          @Override
          public void onFailure() {
          }
        });
    waitUntil(() -> groupId[0] != null && groups.getGroupInfo(groupId[0]) != null);
    rig.launch();
    takePhoto();
    CameraPageRig.tap(find(R.id.camera_button));
    waitUntil(() -> rig.fragment("SendFragment") != null && !find(R.id.navigation_bar).isShown());
    final RecyclerView list = (RecyclerView) rig.fragment("SendFragment").getView()
        .findViewById(R.id.recycler_view);
    waitUntil(() -> {
      layOut(list);
      return rowsOf(list, groupId[0]).size() == 1;
    });

    // The update shows the new name, in the group's one row.
    groups.setGroupTitle(groups.getGroupInfo(groupId[0]), "Weekend");
    waitUntil(() -> {
      layOut(list);
      return recipientButton(list, "Weekend") != null;
    });
    final List<SendRecipient> rows = rowsOf(list, groupId[0]);
    assertEquals(1, rows.size());
    assertEquals("Weekend", rows.get(0).getName());
  }

  @Test
  public void aProfilePictureSetFromTheFriendsPageLeadsBackThere() throws Exception {
    rig.launch();
    CameraPageRig.tap(find(R.id.friends_button));
    waitUntil(() -> rig.activity.getCurrentPage() == MainActivity.PAGE_FRIENDS);

    // The avatar's Take Photo leads to the camera, then the shutter to post-capture.
    CameraPageRig.tap(find(R.id.edit_profile_pic));
    final ListView menu = only(shadowOf(RuntimeEnvironment.getApplication())
        .getLatestPopupWindow().getContentView(), ListView.class);
    final String takePhoto = rig.activity.getString(R.string.menu_take_photo);
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      if (takePhoto.equals(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
        menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
      }
    }
    waitUntil(() -> rig.activity.getCurrentPage() == MainActivity.PAGE_CAMERA);
    takePhoto();

    // The shutter, as Set as Profile Picture, uploads it; the user is on the friends page again,
    // free to page away.
    final int uploads = backend.getRequestLog().size();
    CameraPageRig.tap(find(R.id.camera_button));
    waitUntil(() -> rig.activity.getCurrentPage() == MainActivity.PAGE_FRIENDS);
    assertTrue(backend.getRequestLog().subList(uploads, backend.getRequestLog().size())
        .toString().contains("profile_pic"));
    assertNull(rig.fragment("PostCaptureFragment"));
    assertNull(rig.activity.getChatSession());
    CameraPageRig.tap(find(R.id.inbox_button));
    assertEquals(MainActivity.PAGE_INBOX, rig.activity.getCurrentPage());
  }

  @Test
  public void aPlaceFoundInTheLocationSearchBecomesASticker() throws Exception {
    backend.addPlace("Eiffel Tower", "Paris", 48.8584, 2.2945);
    backend.addPlace("Louvre Museum", "Paris", 48.8606, 2.3376);
    rig.launch();
    final PostCaptureFragment postCapture = takePhoto();

    // The sheet's first row opens the location search over post-capture.
    click(R.id.stickers_button);
    final StickerSheet sheet = only(postCapture.getRootContainer(), StickerSheet.class);
    waitUntil(() -> sheet.getAdapter() != null && sheet.getAdapter().getItemCount() >= 2);
    layOut(sheet);
    sheet.findViewHolderForAdapterPosition(0).itemView.performClick();
    waitUntil(() -> rig.fragment("NearbyLocationFragment") != null);

    // Typing narrows the places the backend finds to one.
    final View search = rig.fragment("NearbyLocationFragment").getView();
    final RecyclerView places = (RecyclerView) search.findViewById(R.id.location_list);
    ((TextView) search.findViewById(R.id.location_search_input)).setText("eiffel");
    waitUntil(() -> {
      layOut(places);
      return places.getAdapter().getItemCount() == 1
          && places.findViewHolderForAdapterPosition(0) != null;
    });
    final View row = places.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("Eiffel Tower",
        String.valueOf(((TextView) row.findViewById(R.id.location_title)).getText()));

    // Picking it puts its sticker on the photo and closes the search.
    row.performClick();
    waitUntil(() -> rig.fragment("NearbyLocationFragment") == null);
    final MediaCanvas canvas = (MediaCanvas) find(R.id.media_canvas);
    final LocationStickerView sticker = only(canvas, LocationStickerView.class);
    assertEquals("Eiffel Tower",
        String.valueOf(((TextView) sticker.findViewById(R.id.location_name)).getText()));
  }

  @Test
  public void aPinchOnAStickerEnlargesItWithoutTurningIt() throws Exception {
    rig.launch();
    final PostCaptureFragment postCapture = takePhoto();
    click(R.id.stickers_button);
    final StickerSheet sheet = only(postCapture.getRootContainer(), StickerSheet.class);
    waitUntil(() -> sheet.getAdapter() != null && sheet.getAdapter().getItemCount() == 4);
    layOut(sheet);
    sheet.findViewHolderForAdapterPosition(2).itemView.performClick();
    final MediaCanvas canvas = (MediaCanvas) find(R.id.media_canvas);
    final StickerView sticker = only(canvas, StickerView.class);
    waitUntil(() -> sticker.getHeight() > 0);

    // Two fingers on the sticker, 20px apart, spread to 80px apart along the same line.
    final float x = (sticker.getLeft() + sticker.getRight()) / 2f;
    final float y = (sticker.getTop() + sticker.getBottom()) / 2f;
    touch(canvas, MotionEvent.ACTION_DOWN, x - 10, y);
    touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        x - 10, y, x + 10, y);
    touch(canvas, MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y);
    touch(canvas, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        x - 40, y, x + 40, y);
    touch(canvas, MotionEvent.ACTION_UP, x - 40, y);
    idle();

    assertTrue(sticker.getScaleX() > 1f);
    assertEquals(0f, sticker.getRotation(), 0.01f);
  }

  @Test
  public void savingPutsAJpegInTheGalleryFolder() throws Exception {
    rig.launch();
    takePhoto();
    final File gallery = new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flash");
    final int before = jpegs(gallery).size();

    CameraPageRig.tap(find(R.id.save_to_gallery_button));
    // The file shows before its bytes are written: wait for both.
    waitUntil(() -> jpegs(gallery).size() == before + 1 && jpegs(gallery).get(before).length() > 1);
    final byte[] saved = Files.readAllBytes(jpegs(gallery).get(before).toPath());
    assertEquals((byte) 0xFF, saved[0]);
    assertEquals((byte) 0xD8, saved[1]);
  }

  @Test
  public void thePickedFrameIsInTheSavedAndTheSentPhoto() throws Exception {
    // A photo the size of the screen, so the frame lies on it where it shows on screen.
    final DisplayMetrics screen =
        RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
    final Bitmap picture = Bitmap.createBitmap(
        screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
    picture.eraseColor(0xff336699);
    final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    ReflectionHelpers.setStaticField(CameraPageRig.JpegCamera.class, "jpeg", jpeg.toByteArray());
    // A friend, so the send screen lists the story (a user with none sees the first-send tip).
    saveFriends("Eve");
    rig.launch();
    final PostCaptureFragment postCapture = takePhoto();
    CameraPageRig.advance(100); // the frames are set up after the preview shows
    waitUntil(() -> postCapture.framesPager.getAdapter() != null
        && postCapture.framesPager.getAdapter().getCount() > 0);

    // Two swipes lead past the sunny frame to the digital clock.
    swipe(postCapture.framesPager);
    swipe(postCapture.framesPager);
    assertEquals("digital_clock",
        postCapture.framesPager.getLoggingParams().build().get("frame_name"));

    // The saved JPEG has the clock's white digits across its middle.
    final File gallery = new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flash");
    final int before = jpegs(gallery).size();
    CameraPageRig.tap(find(R.id.save_to_gallery_button));
    waitUntil(() -> jpegs(gallery).size() == before + 1 && jpegs(gallery).get(before).length() > 1);
    assertTrue(whitePixelsMidway(Files.readAllBytes(jpegs(gallery).get(before).toPath())) > 100);

    // So has the photo posted to the story.
    final String posted = mediaFor(me.getUserID(), me.getUserID());
    CameraPageRig.tap(find(R.id.story_button));
    waitUntil(() -> rig.fragment("SendFragment") != null);
    final RecyclerView list = (RecyclerView) rig.fragment("SendFragment").getView()
        .findViewById(R.id.recycler_view);
    waitUntil(() -> {
      layOut(list);
      return recipientButton(list, rig.activity.getString(R.string.story_title)) != null;
    });
    CameraPageRig.tap(find(R.id.send_footer));
    waitUntil(() -> mediaFor(me.getUserID(), me.getUserID()) != null
        && !mediaFor(me.getUserID(), me.getUserID()).equals(posted));
    assertTrue(whitePixelsMidway(backend.getMedia(
        MediaHandle.parse(mediaFor(me.getUserID(), me.getUserID())).value)) > 100);
  }

  @Test
  public void backAsksBeforeDroppingTheEdits() throws Exception {
    rig.launch();
    final PostCaptureFragment postCapture = takePhoto();
    click(R.id.draw_button);
    final DrawingCanvas drawing = (DrawingCanvas) find(R.id.drawing_canvas);
    touch(drawing, MotionEvent.ACTION_DOWN, 40, 60);
    touch(drawing, MotionEvent.ACTION_UP, 80, 90);

    // The first back leaves drawing mode.
    rig.activity.onBackPressed();
    idle();
    assertEquals(CaptureMode.NONE, postCapture.currentMode);

    // The next one asks; cancelling stays.
    rig.activity.onBackPressed();
    idle();
    Dialog ask = ShadowDialog.getLatestDialog();
    assertTrue(ask.isShowing());
    assertEquals(rig.activity.getString(R.string.go_back),
        String.valueOf(((TextView) ask.findViewById(R.id.title)).getText()));
    ask.findViewById(R.id.cancel_button).performClick();
    idle();
    assertNotNull(rig.fragment("PostCaptureFragment"));

    // Confirming drops the photo and its edits.
    rig.activity.onBackPressed();
    idle();
    ShadowDialog.getLatestDialog().findViewById(R.id.save_button).performClick();
    idle();
    assertNull(rig.fragment("PostCaptureFragment"));
  }

  @Test
  public void theServiceStartedSignedInStartsTheSessionAndFetchesTheAssets() throws Exception {
    final ScreenshotObserver screenshots = get(InjectionKeys.SCREENSHOT_OBSERVER);
    final AssetManifestModel bundled = AssetManifest.getManifestModel();
    final ServiceController<FlashService> service =
        Robolectric.buildService(FlashService.class).create();
    assertEquals(Service.START_STICKY, service.get().onStartCommand(new Intent(), 0, 1));
    // Its work runs in the background: the stores load and the managers and the screenshot
    // observer start, then the asset manifest fetched from the backend replaces the bundled one.
    waitUntil(() -> EventBus.getDefault().isRegistered(screenshots)
        && AssetManifest.getManifestModel() != bundled);
    service.destroy();

    // The backend's manifest keeps the assets bundled with the app: the post-capture screen has
    // frames, the sheet both stickers, and a picked sticker loads its picture.
    rig.launch();
    final PostCaptureFragment postCapture = takePhoto();
    CameraPageRig.advance(100); // the frames are set up after the preview shows
    waitUntil(() -> postCapture.framesPager.getAdapter() != null
        && postCapture.framesPager.getAdapter().getCount() > 0);
    click(R.id.stickers_button);
    final StickerSheet sheet = only(postCapture.getRootContainer(), StickerSheet.class);
    waitUntil(() -> sheet.getAdapter() != null && sheet.getAdapter().getItemCount() == 4);
    layOut(sheet);
    sheet.findViewHolderForAdapterPosition(3).itemView.performClick();
    idle();
    final StickerView sticker = only((View) find(R.id.media_canvas), StickerView.class);
    waitUntil(() -> (int) ReflectionHelpers.getField(sticker, "imageWidth") > 0);
  }

  @Test
  public void theServiceStartedSignedOutStopsItself() throws Exception {
    FlashProviders.provideCommonSettings(InjectionRegistry.get()).logOut();
    final ServiceController<FlashService> service =
        Robolectric.buildService(FlashService.class).create();
    assertEquals(Service.START_STICKY_COMPATIBILITY,
        service.get().onStartCommand(new Intent(), 0, 1));
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
  }

  // --- helpers ---

  private PostCaptureFragment takePhoto() throws Exception {
    find(R.id.camera_button).performClick();
    waitUntil(() -> rig.fragment("PostCaptureFragment") != null);
    idle();
    return (PostCaptureFragment) rig.fragment("PostCaptureFragment");
  }

  private View find(int id) {
    View view = rig.activity.findViewById(id);
    assertNotNull("no view " + rig.activity.getResources().getResourceEntryName(id), view);
    return view;
  }

  private void click(int id) {
    find(id).performClick();
    idle();
  }

  private static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /** A two-finger event, pointer ids 0 and 1, at the two points. */
  private static void touch(View view, int action, float x0, float y0, float x1, float y1) {
    long now = SystemClock.uptimeMillis();
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
    for (int i = 0; i < 2; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
    }
    coords[0].x = x0;
    coords[0].y = y0;
    coords[1].x = x1;
    coords[1].y = y1;
    MotionEvent event =
        MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Drags the view from right to left across most of its width; the screen shows it settle. */
  private void swipe(View view) throws Exception {
    final float y = view.getHeight() / 2f;
    touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y);
    touch(view, MotionEvent.ACTION_MOVE, view.getWidth() * 0.5f, y);
    touch(view, MotionEvent.ACTION_MOVE, view.getWidth() * 0.1f, y);
    touch(view, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y);
    CameraPageRig.advance(1000);
    final View screen = rig.activity.getWindow().getDecorView();
    screen.draw(new Canvas(
        Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
  }

  /** The near-white pixels of the JPEG in the band across its middle. */
  private static int whitePixelsMidway(byte[] jpeg) {
    final Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    int white = 0;
    for (int y = image.getHeight() / 4; y < image.getHeight() * 3 / 4; y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        final int pixel = image.getPixel(x, y);
        white += Color.red(pixel) > 0xd0 && Color.green(pixel) > 0xd0 && Color.blue(pixel) > 0xd0
            ? 1 : 0;
      }
    }
    return white;
  }

  private static void layOut(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 720, 4000);
  }

  /** The button of the send list's row for the recipient of that name, or null. */
  private static View recipientButton(RecyclerView list, String name) {
    for (View button : findAll(list, View.class)) {
      Object tag = button.getTag();
      if (button.getId() == R.id.primary_button && tag instanceof SendRecipient
          && name.equals(((SendRecipient) tag).getName())) {
        return button;
      }
    }
    return null;
  }

  /** The send list's recipients with that id, each once however many rows show it. */
  private static List<SendRecipient> rowsOf(RecyclerView list, String id) {
    List<SendRecipient> rows = new ArrayList<SendRecipient>();
    for (View button : findAll(list, View.class)) {
      Object tag = button.getTag();
      if (button.getId() == R.id.primary_button && tag instanceof SendRecipient
          && id.equals(((SendRecipient) tag).getId())
          && rows.stream().noneMatch(row -> row == tag)) {
        rows.add((SendRecipient) tag);
      }
    }
    return rows;
  }

  /** The label shown under the root with exactly the text (not a field), or null. */
  private static TextView textView(View root, String text) {
    for (TextView view : findAll(root, TextView.class)) {
      if (view.isShown() && !(view instanceof EditText)
          && text.equals(String.valueOf(view.getText()))) {
        return view;
      }
    }
    return null;
  }

  private static <T extends View> T only(View root, Class<T> type) {
    List<T> found = findAll(root, type);
    assertEquals("views of " + type.getSimpleName(), 1, found.size());
    return found.get(0);
  }

  private static <T extends View> List<T> findAll(View root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    collect(root, type, found);
    return found;
  }

  private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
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

  private static List<File> jpegs(File dir) {
    List<File> files = new ArrayList<File>();
    File[] listed = dir.listFiles();
    if (listed != null) {
      for (File file : listed) {
        if (file.getName().endsWith(".jpg")) {
          files.add(file);
        }
      }
    }
    files.sort((a, b) -> a.getName().compareTo(b.getName()));
    return files;
  }

  /**
   * The media handle of the photo the user sent to a thread, as the sync server holds it in the
   * inbox of the given user; null while there is none.
   */
  private static String mediaFor(String inboxOf, String to) {
    Message message = messageFor(inboxOf, to);
    return message == null ? null : message.media();
  }

  /** The user's latest message with media to a thread, in the given user's inbox on the server. */
  private static Message messageFor(String inboxOf, String to) {
    Message latest = null;
    for (SyncProtocol.Record record
        : SyncServer.get().records(SyncServer.key(FlashSyncRules.INBOX, inboxOf))) {
      Message message = MessageObject.getRootAsMessageObject(ByteBuffer.wrap(record.blob))
          .object(new Message());
      if (me.getUserID().equals(message.from()) && to.equals(message.to())
          && message.media() != null && !message.media().isEmpty()) {
        latest = message;
      }
    }
    return latest;
  }

  private static LoginResponse signUp(String username) throws Exception {
    NetworkExecutor network = get(InjectionKeys.NETWORK_EXECUTOR);
    String phone = "+1555" + (RANDOM.nextInt(9000000) + 1000000);
    network.fetch("request_code", ImmutableMap.of("phone_number", phone), null);
    VerificationResponse verified = network.fetch("verify_code",
        ImmutableMap.of("phone_number", phone, "code", backend.getSentCode(phone)),
        VerificationResponse.class);
    return network.fetch("login",
        ImmutableMap.of("username", username, "enc_phone_number", verified.getEnc_phone_number()),
        LoginResponse.class);
  }

  /** Friends of the user, saved to the sync store; their ids, in order. */
  private static String[] saveFriends(String... names) throws Exception {
    final ContactStore contacts = get(InjectionKeys.CONTACT_STORE);
    final String[] ids = new String[names.length];
    for (int i = 0; i < names.length; i++) {
      ids[i] = Long.toString(100000000000L + (RANDOM.nextLong() & 0xffffffffffL));
      contacts.saveContact(ids[i], names[i].toLowerCase() + ids[i], "", (byte) 3, names[i], 0,
          true, HowFound.SEND);
    }
    // All are in the sync store before the user's account store reads it.
    waitUntil(() -> {
      int found = 0;
      for (com.facebook.flash.omnistore.syncprotocol.Contact contact : contacts.getContacts()) {
        for (String id : ids) {
          found += id.equals(contact.id()) ? 1 : 0;
        }
      }
      return found == ids.length;
    });
    // The account store is process-wide and may have read the collection in an earlier test; it
    // reads it again, as a resync does.
    final AccountStore accounts = get(InjectionKeys.ACCOUNT_STORE);
    accounts.refreshContacts();
    for (final String id : ids) {
      waitUntil(() -> accounts.getContact(id) != null);
    }
    return ids;
  }

  @SuppressWarnings("unchecked")
  private static <T> T get(int key) {
    return (T) StaticBindingDispatcher.getBinding(key, InjectionRegistry.get());
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles the main looper and gives the background executors time, until the condition holds. */
  private static void waitUntil(Callable<Boolean> condition) throws Exception {
    long deadline = System.currentTimeMillis() + 15000;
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
