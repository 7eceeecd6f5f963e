package com.facebook.flash.app.view.navigation;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.flash.common.ChatSession;

import java.util.ArrayList;

/**
 * Base of the app's screens. A Navigator stacks further screens over itself with
 * {@link #showFragment}, pops them by tag, and reaches the page host, the
 * {@link FragmentCoordinator}, for page switches, paging locks, the chat session and the
 * navigation bar.
 *
 * <p>Stacked screens go into the activity's fragment manager, on the back stack under their tag,
 * so a container id may belong to the activity or to any screen that is showing.
 */
public abstract class Navigator extends Fragment {

  /**
   * Tags of the full-screen screens that are open, oldest first. Shared by all screens of the
   * process.
   */
  private static final ArrayList<String> openTags = new ArrayList<String>();

  private NavigatorListener navigatorListener;
  private boolean fullscreenEntered;
  private boolean statusBarHidden;

  /**
   * The page host, which is the activity, or null when the fragment is detached or its activity
   * hosts no pages.
   */
  public FragmentCoordinator getCoordinator() {
    final Activity activity = getActivity();
    return activity instanceof FragmentCoordinator ? (FragmentCoordinator) activity : null;
  }

  /**
   * Adds the fragment over the container, tagged and on the back stack under its tag, and shows
   * it at once. The exit animation plays when it is popped. Returns the tag.
   */
  public String showFragment(
      final int containerId,
      final Navigator fragment,
      final String tag,
      final int enterAnimation,
      final int exitAnimation) {
    final FragmentManager fragmentManager = getHostFragmentManager();
    fragmentManager.beginTransaction()
        .setCustomAnimations(enterAnimation, exitAnimation, 0, exitAnimation)
        .add(containerId, fragment, tag)
        .addToBackStack(tag)
        .commit();
    fragmentManager.executePendingTransactions();
    if (fragment.isAdded()) {
      fragment.performShow();
    }
    return tag;
  }

  /**
   * Pops the screen shown under the tag and every screen stacked after it.
   */
  public void popFragment(final String tag) {
    final FragmentManager fragmentManager = getHostFragmentManager();
    if (!fragmentManager.isStateSaved()) {
      fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
  }

  /**
   * Pops the top stacked screen at once, unless the stack is empty or its top is the screen shown
   * under the tag. Returns whether a screen was popped, so a loop can pop down to the tag.
   */
  public boolean popBackStackTo(final String tag) {
    final FragmentManager fragmentManager = getHostFragmentManager();
    final int count = fragmentManager.getBackStackEntryCount();
    if (count == 0 || fragmentManager.isStateSaved()
        || tag.equals(fragmentManager.getBackStackEntryAt(count - 1).getName())) {
      return false;
    }
    return fragmentManager.popBackStackImmediate();
  }

  /**
   * Closes this screen: pops it when it was stacked, and removes it otherwise.
   */
  public void finish() {
    if (!isAdded()) {
      return;
    }
    final FragmentManager fragmentManager = getHostFragmentManager();
    if (isStacked()) {
      popFragment(getTag());
    } else if (!fragmentManager.isStateSaved()) {
      fragmentManager.beginTransaction().remove(this).commit();
    }
  }

  /**
   * The screen shown under the tag, or null.
   */
  public Fragment findFragmentByTag(final String tag) {
    return isAdded() ? getHostFragmentManager().findFragmentByTag(tag) : null;
  }

  public void addPagingLock(final String key) {
    final FragmentCoordinator coordinator = getCoordinator();
    if (coordinator != null) {
      coordinator.addPagingLock(key);
    }
  }

  public void removePagingLock(final String key) {
    final FragmentCoordinator coordinator = getCoordinator();
    if (coordinator != null) {
      coordinator.removePagingLock(key);
    }
  }

  /**
   * Holds a paging lock while this screen is full screen, and releases it otherwise.
   */
  public final void refreshPagingState() {
    if (isFullscreen() || fullscreenEntered) {
      addPagingLock(getLockKey());
    } else {
      removePagingLock(getLockKey());
    }
  }

  public ChatSession getChatSession() {
    final FragmentCoordinator coordinator = getCoordinator();
    return coordinator == null ? null : coordinator.getChatSession();
  }

  public void setChatSession(final ChatSession chatSession) {
    final FragmentCoordinator coordinator = getCoordinator();
    if (coordinator != null) {
      coordinator.setChatSession(chatSession);
    }
  }

  public MainNavigationBar getNavigationBar() {
    final FragmentCoordinator coordinator = getCoordinator();
    return coordinator == null ? null : coordinator.getNavigationBar();
  }

  /**
   * Puts the navigation bar into the state this screen asks for, when it uses the bar.
   */
  public final void refreshNavigationBar() {
    final MainNavigationBar bar = getNavigationBar();
    if (bar != null && hasNavigationBar()) {
      bar.setState(getNavigationVisibility());
    }
  }

  /**
   * Called when this screen comes to the front: connects it to the navigation bar, applies its
   * status bar and paging needs, then calls {@link #onShow()}.
   */
  public final void performShow() {
    if (hasNavigationBar() && getNavigationBar() != null) {
      attachSendListener();
      refreshNavigationBar();
    } else if (getNavigationBar() != null && !isModal() && !isStacked()) {
      // A page that does not drive the bar has it at rest, whatever state a capture left it in.
      getNavigationBar().setState(getNavigationVisibility());
    }
    if (!shouldShowBar()) {
      hideStatusBar();
    }
    refreshPagingState();
    if (!hasNavigationBar() && (isModal() || isStacked())) {
      // A screen over a page that does not drive the bar has the whole window for its controls.
      enterFullscreen();
    }
    onShow();
  }

  /**
   * Called when this screen leaves the front; calls {@link #onHide()}.
   */
  public final void performHide() {
    onHide();
  }

  /**
   * Handles back: this screen's {@link #onBackPressed()} first, then closing it if it
   * {@link #handlesBackPress()}. Returns whether back was consumed.
   */
  public final boolean dispatchBackPressed() {
    if (onBackPressed()) {
      return true;
    }
    if (handlesBackPress()) {
      finish();
      return true;
    }
    return false;
  }

  /** The view this screen's fragment view was added to. */
  public ViewGroup getFragmentContainer() {
    final View view = getView();
    return view == null ? null : (ViewGroup) view.getParent();
  }

  /** This screen's own root view. */
  public ViewGroup getRootContainer() {
    return (ViewGroup) getView();
  }

  /**
   * Hides the navigation bar and stops paging until this screen goes away.
   */
  public void enterFullscreen() {
    if (!fullscreenEntered) {
      fullscreenEntered = true;
      final MainNavigationBar bar = getNavigationBar();
      if (bar != null) {
        bar.hideBar();
      }
      addPagingLock(getLockKey());
    }
  }

  /**
   * Hides the status bar until this screen goes away.
   */
  public void hideStatusBar() {
    final Activity activity = getActivity();
    if (activity != null && !statusBarHidden) {
      statusBarHidden = true;
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  public void pushTag(final String tag) {
    synchronized (openTags) {
      openTags.add(tag);
    }
  }

  /** Removes the oldest copy of the tag. */
  public void removeTag(final String tag) {
    synchronized (openTags) {
      openTags.remove(tag);
    }
  }

  /** Removes the newest copy of the tag; returns false when there was none. */
  public boolean popTag(final String tag) {
    synchronized (openTags) {
      final int index = openTags.lastIndexOf(tag);
      if (index < 0) {
        return false;
      }
      openTags.remove(index);
      return true;
    }
  }

  public void setNavigatorListener(final NavigatorListener listener) {
    navigatorListener = listener;
  }

  /** A screen that is taken away tears down while its views are still there. */
  @Override
  public void onStop() {
    if (isRemoving()) {
      tearDown();
    }
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    // Only a screen that is taken away undoes its effects; one destroyed with its activity has
    // nothing left to restore.
    if (isRemoving()) {
      if (fullscreenEntered) {
        fullscreenEntered = false;
        final MainNavigationBar bar = getNavigationBar();
        if (bar != null && !isBarHeldHidden()) {
          bar.showBar();
        }
      }
      removePagingLock(getLockKey());
      if (statusBarHidden && getActivity() != null) {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      statusBarHidden = false;
      if (navigatorListener != null) {
        navigatorListener.onChildDismissed();
      }
    }
    super.onDestroyView();
  }

  // Hooks for subclasses and for the page host.

  /** Called when this screen comes to the front. */
  public void onShow() {
  }

  /** Called when this screen leaves the front. */
  public void onHide() {
  }

  /**
   * Handles a back press; returns true when it was consumed here.
   */
  public boolean onBackPressed() {
    return false;
  }

  /**
   * Whether an unconsumed back press closes this screen. By default, screens stacked with
   * {@link #showFragment} close, and page screens leave back to the page host.
   */
  protected boolean handlesBackPress() {
    return isStacked();
  }

  /** Called when this screen is taken away, before its view is destroyed. */
  public void tearDown() {
  }

  /** Whether this screen drives the navigation bar. */
  protected boolean hasNavigationBar() {
    return false;
  }

  /** The navigation bar state this screen wants; see {@link MainNavigationBar#setState}. */
  public int getNavigationVisibility() {
    return 1;
  }

  /** Whether the status bar stays visible while this screen is in front. */
  public boolean shouldShowBar() {
    return true;
  }

  /** Connects this screen to the navigation bar's send button, when it sends. */
  public void attachSendListener() {
  }

  /** Whether this screen covers the whole window, which also stops paging. */
  public boolean isFullscreen() {
    return false;
  }

  /** Navigation flags of this screen; none are defined beyond 0. */
  public int getFlags() {
    return 0;
  }

  /** Whether this screen is modal over its page. */
  protected boolean isModal() {
    return false;
  }

  /** The animation this screen enters with, 0 for none. */
  public int getEnterAnimation() {
    return 0;
  }

  /** Called when the chevron leading to this screen's page should point back. */
  public void rotateChevron() {
  }

  /** Id of this screen's page in logging. */
  public int getLoggingPageId() {
    return 0;
  }

  private FragmentManager getHostFragmentManager() {
    final FragmentActivity activity = getActivity();
    return activity != null ? activity.getSupportFragmentManager() : getFragmentManager();
  }

  private boolean isStacked() {
    final String tag = getTag();
    if (tag == null || !isAdded()) {
      return false;
    }
    final FragmentManager fragmentManager = getHostFragmentManager();
    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
      if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
        return true;
      }
    }
    return false;
  }

  /** Whether another screen that stays keeps the navigation bar hidden. */
  private boolean isBarHeldHidden() {
    for (final Fragment fragment : getHostFragmentManager().getFragments()) {
      if (fragment != this && fragment instanceof Navigator && !fragment.isRemoving()
          && ((Navigator) fragment).fullscreenEntered) {
        return true;
      }
    }
    return false;
  }

  private String getLockKey() {
    return "navigator_" + System.identityHashCode(this);
  }
}
