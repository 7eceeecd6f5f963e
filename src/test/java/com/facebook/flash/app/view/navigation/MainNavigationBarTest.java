/*
 * Builds a MainNavigationBar next to an inflated camera overlay menu and checks how it reacts by
 * recording every callback it makes. The listeners and the RecordingCoordinator all append strings
 * to the shared events list. Each test triggers the bar, lets the main looper settle, and compares
 * the last or all recorded events. Visibility is judged by isShown, which needs both VISIBLE and a
 * nonzero alpha. setUp registers BarModule before the bar is created, then wires the listeners and
 * coordinator, and only after that calls attachMenu.
 */
package com.facebook.flash.app.view.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.R;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.camera.CameraPageRig;
import com.facebook.flash.common.ChatSession;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The navigation bar of the main screen, inflated in an activity with its camera menu: its state
 * follows the shutter and its buttons reach the camera, the pages and the send flow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainNavigationBarTest {

  /**
   * Callback names in the order they arrived; tests read it through last() or compare it whole.
   */
  private final List<String> events = new ArrayList<String>();
  private final BadgeCounts badgeCounts = new BadgeCounts();
  private MainNavigationBar bar;

  /** Gives every MainNavigationBar the test's badge counts. */
  final class BarModule extends AbstractModule {
    @Override
    protected void configure() {
      // Member injection of a MainNavigationBar goes through this Injector, which hands the bar
      // the test's BadgeCounts through injectBadgeCounts.
      getBinder().bindMembersInjector(MainNavigationBar.class).toInjector(new Injector() {
        @Override
        public void injectMembers(final Object instance) {
          MainNavigationBar.injectBadgeCounts((MainNavigationBar) instance, badgeCounts);
        }
      });
    }
  }

  @Before
  public void setUp() {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Registered before the bar is constructed, so any injection the bar asks for while being
    // built resolves through BarModule.
    InjectionRegistry.initialize(activity.getApplicationContext(), new BarModule());

    final FrameLayout root = new FrameLayout(activity);
    // Inflated with attachToRoot false so it can be added to root explicitly, ahead of the bar.
    final View menu = LayoutInflater.from(activity).inflate(R.layout.camera_overlay_menu, root, false);
    bar = new MainNavigationBar(activity, null);
    root.addView(menu);
    root.addView(bar);
    activity.setContentView(root);

    bar.setOnCameraEventListener(new CameraEventListener() {
      @Override
      public void onTakePhoto() {
        events.add("photo");
      }

      @Override
      public void onStartVideo() {
        events.add("video start");
      }

      @Override
      public void onStopVideo() {
        events.add("video stop");
      }

      @Override
      public void onGalleryReselected() {
        events.add("gallery again");
      }
    });
    bar.setOnNavigationEventListener(new NavigationEventListener() {
      @Override
      public void onStoriesSelected() {
        events.add("stories");
      }

      @Override
      public void onInboxSelected() {
        events.add("inbox");
      }

      @Override
      public void onFriendsSelected() {
        events.add("friends");
      }
    });
    bar.setOnSendButtonClickListener(new SendButtonListener() {
      @Override
      public void onSend() {
        events.add("send");
      }
    });
    bar.setFragmentCoordinator(new RecordingCoordinator());
    bar.attachMenu(menu, true, false, true, true);
    // Lets the main looper run a second of delayed work so each test starts from a settled bar.
    settle();
  }

  @Test
  public void holdingTheShutterRecordsAVideoAndReleasingItReturnsToTheCamera() {
    // beginLongPress is expected to return true when a hold starts a recording; after settling,
    // the camera listener has logged the video start.
    assertTrue(bar.shutterButton.beginLongPress());
    settle();

    assertEquals("video start", last());
    // While recording, the page buttons are hidden but the shutter stays shown.
    assertFalse(isShown(bar.inboxButton));
    assertFalse(isShown(bar.storiesButton));
    assertTrue(isShown(bar.shutterButton));

    bar.shutterButton.endLongPress();
    settle();

    assertEquals("video stop", last());
    assertTrue(isShown(bar.inboxButton));
    assertTrue(isShown(bar.storiesButton));
    assertTrue(isShown(bar.masksButton));
  }

  @Test
  public void holdingAVolumeKeyWithVideoOffLeavesTheShutterUnpressed() {
    bar.setVideoEnabled(false);
    // A down press, then a repeat of the same key with repeat count 1 and FLAG_LONG_PRESS, then
    // the release: the key sequence of holding a volume key.
    final KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
    bar.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
    bar.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
        KeyEvent.changeTimeRepeat(down, down.getEventTime(), 1, KeyEvent.FLAG_LONG_PRESS));
    bar.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
    settle();

    // With video off, the hold neither leaves the shutter pressed nor starts a recording.
    assertFalse(bar.shutterButton.isPressed());
    assertFalse(events.contains("video start"));
  }

  @Test
  public void tappingTheShutterOnTheCameraTakesAPhoto() {
    bar.shutterButton.performClick();

    assertEquals("photo", last());
  }

  @Test
  public void onTheChatsAndStoriesPagesTheShutterBringsTheCameraBack() {
    for (final int page : new int[] {1, 2}) {
      // Both arguments are the page index; on pages 1 and 2 a shutter tap is expected to make the
      // coordinator show page 0 rather than take a photo.
      bar.selectPage(page, page);
      settle();
      CameraPageRig.tap(bar.shutterButton);
      assertEquals("page 0", last());
    }
    assertFalse(events.contains("photo"));
  }

  @Test
  public void overCapturedMediaOnlyTheShutterShowsAndItSends() {
    // In state 3, per the assertions below, the inbox, gallery and masks buttons are hidden and
    // the shutter remains.
    bar.setState(3);
    settle();

    assertFalse(isShown(bar.inboxButton));
    assertFalse(isShown(bar.galleryButton));
    assertFalse(isShown(bar.masksButton));
    assertTrue(isShown(bar.shutterButton));
    // Holding the shutter over captured media records nothing.
    assertFalse(bar.shutterButton.beginLongPress());

    // A tap in this state goes to the send listener rather than the camera listener.
    bar.shutterButton.performClick();

    assertEquals("send", last());
    assertFalse(events.contains("photo"));
  }

  @Test
  public void theHiddenStateHidesTheBarUntilTheCameraStateShowsItAgain() {
    // State 0 hides the whole bar; switching to state 1 brings it back.
    bar.setState(0);
    settle();
    assertFalse(isShown(bar));

    bar.setState(1);
    settle();
    assertTrue(isShown(bar));
  }

  @Test
  public void pageButtonsOpenTheirPages() {
    // The gallery button goes through the coordinator, logged as page 4, while the others reach
    // the NavigationEventListener; events follow the order of the clicks.
    bar.galleryButton.performClick();
    bar.storiesButton.performClick();
    bar.inboxButton.performClick();
    bar.friendsButton.performClick();

    assertEquals("[page 4, stories, inbox, friends]", events.toString());
  }

  private String last() {
    // Null when nothing has been recorded, so an assertion against an expected name fails instead
    // of throwing.
    return events.isEmpty() ? null : events.get(events.size() - 1);
  }

  private static boolean isShown(final View view) {
    // Alpha is checked as well because a view can be VISIBLE yet fully faded out.
    return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0f;
  }

  private static void settle() {
    // Advances the main looper's clock by one second and runs everything due by then, including
    // delayed posts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /** Records the pages the bar asks for. */
  final class RecordingCoordinator implements FragmentCoordinator {
    private ChatSession chatSession;

    @Override
    public void showPage(final int page) {
      // showPage and showChatAt both log "page N", so tests cannot tell which of the two the bar
      // used.
      events.add("page " + page);
    }

    @Override
    public void showChatAt(final int page, final String referralPoint) {
      events.add("page " + page);
    }

    @Override
    public void openChat(final String threadId, final String title, final String source) {
      // Logged with its own prefix so opening a chat never passes for a page change.
      events.add("chat " + threadId);
    }

    @Override
    public ChatSession getChatSession() {
      // Only returns what setChatSession stored; null until then.
      return chatSession;
    }

    @Override
    public void setChatSession(final ChatSession chatSession) {
      this.chatSession = chatSession;
    }

    @Override
    public void addPagingLock(final String key) {
    }

    @Override
    public void removePagingLock(final String key) {
    }

    @Override
    public void setSendButtonState(final boolean sentToStory, final boolean sentToFriends) {
    }

    @Override
    public MainNavigationBar getNavigationBar() {
      // The test's own bar, the one under test.
      return bar;
    }
  }
}
