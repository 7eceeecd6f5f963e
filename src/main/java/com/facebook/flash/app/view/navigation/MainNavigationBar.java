/*
 * Lays out and animates the camera screen's bottom bar: a centered shutter, inbox and stories
 * buttons near the edges, a gallery button and a page indicator. attachMenu later binds friends,
 * masks and camera-control buttons from an overlay menu. Page scrolling feeds updateForScroll,
 * which slides, scales, tints and fades the buttons by a 0–1 fraction, and selectPage settles on a
 * page. Shutter taps, long presses and volume keys go to the current entry of the states array,
 * which setState switches. Badge counts come from the injected BadgeCounts, and a one-time shutter
 * tooltip is remembered in SharedPreferences.
 */
package com.facebook.flash.app.view.navigation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.R;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.badge.FriendsBadgeListener;
import com.facebook.flash.app.badge.InboxBadgeListener;
import com.facebook.flash.app.badge.StoriesBadgeListener;
import com.facebook.flash.app.view.TooltipBuilder;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.app.view.util.ColorUtils;
import com.facebook.flash.common.DensityUtils;
import com.facebook.inject.InjectionRegistry;
import com.nux.tooltip.overlay.TooltipOverlay;
import com.nux.tooltip.overlay.TooltipOverlayBuilder;

/**
 * The navigation bar at the bottom of the main screen.
 */
@SuppressLint({
  "SharedPreferencesUse",
  "ConstructorMayLeakThis"
})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainNavigationBar extends ViewGroup implements View.OnClickListener, NavigationBarListener {

  private static final int bottomMargin =
      DensityUtils.dpToPx(8);

  // Used both as a scale ratio against the shutter width and to center the shutter in
  // shutterOffset.
  static final float buttonSize =
      DensityUtils.dpToPxFloat(36f);

  private static final float indicatorRadius =
      DensityUtils.dpToPx(18);

  public static final int margin =
      DensityUtils.dpToPx(16);

  // Position matters: setState(i) picks states[i], so index 5 is the SendState entered on a long
  // press, and index 1 is the IdleState that both currentState and lastStableState start at.
  private final NavigationState[] states = {
    new HiddenState(this),
    new IdleState(this),
    new CaptureState(this),
    new GalleryState(this),
    new MaskState(this),
    new SendState(this)
  };
  final ShutterButton shutterButton;
  final BadgeableSpringyButton storiesButton;
  final BadgeableSpringyButton inboxButton;
  final SpringyButton galleryButton;
  final View indicator;

  private final int primaryColor;
  private final int secondaryColor;

  BadgeableSpringyButton friendsButton;
  SpringyButton masksButton;
  SpringyButton flashButton;
  SpringyButton nightButton;
  SpringyButton rotateButton;

  // Package-visible offsets computed in onLayout, zero until the first layout; shutterOffset
  // drives the shutter's downward slide in setButtonPositions.
  float horizontalOffset;
  float galleryOffset;
  float shutterOffset;

  CameraEventListener cameraListener;
  NavigationEventListener navigationListener;
  SendButtonListener sendListener;
  FragmentCoordinator fragmentCoordinator;
  BadgeCounts badgeSource;

  private boolean longPressed;
  private boolean volumeKeyTracked;
  private TooltipOverlay nuxOverlay;

  private final int horizontalPadding;
  private final int bottomPadding;
  // Page index from the last selectPage. The badge listeners suppress stories badges on mode 2 and
  // friends badges on mode 3, and the tooltip only shows on mode 0.
  int currentMode;
  private NavigationState currentState = states[1];
  // State to return to after a transient state, for example when the long-press send state ends.
  private NavigationState lastStableState = states[1];
  // Holds 32 precomputed tints from primaryColor (index 0) to secondaryColor (index 31);
  // setButtonTintFraction reuses them, so scrolling creates no new filters.
  private final ColorFilter[] colorFilters = new ColorFilter[32];
  private final SharedPreferences prefs;

  /**
   * When set, scrolling no longer moves, tints or renames the buttons.
   */
  private boolean intermediateTransition = false;

  /**
   * Signals whether the navigation bar is the secondary bar.
   */
  boolean isSecondary;
  // False while a page scroll is in progress (offset not 0); blocks shutter clicks and volume-key
  // capture.
  private boolean interactive = true;

  // badgeSource must be set before attachMenu, which registers listeners on it without a null
  // check.
  static void injectBadgeCounts(final MainNavigationBar bar, final BadgeCounts badgeCounts) {
    bar.badgeSource = badgeCounts;
  }

  public MainNavigationBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    // Injection runs before inflation and before anything reads badgeSource.
    InjectionRegistry.inject(MainNavigationBar.class, this);
    // Attaching to this view makes the inflated buttons children of the bar, so the findViewById
    // calls below find them and onMeasure and onLayout position them.
    LayoutInflater.from(context).inflate(R.layout.main_navigation_bar, this, true);
    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    setClipToPadding(false);
    // Lets translated and scaled buttons draw outside the bar's bounds.
    setClipChildren(false);
    setChildrenDrawingOrderEnabled(true);

    shutterButton = (ShutterButton) findViewById(R.id.camera_button);
    shutterButton.setOnClickListener(this);
    shutterButton.setOnLongPressListener(this);

    storiesButton = (BadgeableSpringyButton) findViewById(R.id.stories_button);
    storiesButton.setOnClickListener(this);

    inboxButton = (BadgeableSpringyButton) findViewById(R.id.inbox_button);
    inboxButton.setOnClickListener(this);

    galleryButton = (SpringyButton) findViewById(R.id.gallery_button);
    galleryButton.setOnClickListener(this);

    indicator = findViewById(R.id.indicator);

    final TypedArray a = context.obtainStyledAttributes(
        attrs,
        R.styleable.MainNavigationBar,
        0,
        0);
    primaryColor = a.getColor(
        R.styleable.MainNavigationBar_primaryButtonColor,
        0);
    secondaryColor = a.getColor(
        R.styleable.MainNavigationBar_secondaryButtonColor,
        0);
    a.recycle();

    final Resources res = getResources();
    horizontalPadding = res.getDimensionPixelSize(R.dimen.overlay_menus_horizontal_padding);
    bottomPadding = res.getDimensionPixelSize(R.dimen.bottom_toolbar_padding);

    // For example, i = 0 gives primaryColor, i = 31 gives blend weight 1 (secondaryColor), and i =
    // 15 gives a weight of about 0.48.
    for (int i = 0; i < colorFilters.length; i++) {
      final int color = ColorUtils.blend(
          primaryColor,
          secondaryColor,
          i / (colorFilters.length - 1f));
      colorFilters[i] = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    prefs = context.getSharedPreferences("send_flow_nux_prefs", Context.MODE_PRIVATE);

    setClipChildren(false);
    // keepScreenAwake casts the context to Activity, so the bar must be inflated with one.
    keepScreenAwake(true);
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    boolean handled = false;
    final boolean volumeKey = keyCode == KeyEvent.KEYCODE_VOLUME_UP
        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    // Volume keys act as the shutter only when no scroll is under way and the state index is 1, 2
    // or 5; all other keys and cases get the default handling.
    if (!interactive || !volumeKey || !canCaptureVolumeKeys()) {
      handled = super.onKeyDown(keyCode, event);
    } else {
      // Only the first down event of a press starts tracking, and only if the state can capture.
      // Tracking makes the matching key-up report isTracking(), which onKeyUp requires.
      if (event.getRepeatCount() == 0 && !event.isTracking() && currentState.canCapture()) {
        longPressed = false;
        volumeKeyTracked = true;
        event.startTracking();
      }
      // A held key becomes a long press on the shutter; if beginLongPress refuses it, tracking is
      // dropped so the key-up will not click.
      if (event.isLongPress()) {
        shutterButton.setPressed(true);
        if (shutterButton.beginLongPress()) {
          longPressed = true;
        } else {
          shutterButton.setPressed(false);
          volumeKeyTracked = false;
        }
      }
      // Every volume press in these states is consumed here, repeats included, so none reach the
      // default handling.
      handled = true;
    }
    return handled;
  }

  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    boolean handled = false;
    final boolean isTracking = event.isTracking();
    final boolean volumeKey = keyCode == KeyEvent.KEYCODE_VOLUME_UP
        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    // Key-up acts only for a press this view started tracking in onKeyDown and has not dropped
    // since.
    if (!interactive || !volumeKeyTracked || !isTracking || !volumeKey || !canCaptureVolumeKeys()) {
      handled = super.onKeyUp(keyCode, event);
    } else {
      // Releasing a key ends a long press that was under way; a short press becomes a shutter
      // click, which runs through onClick and onCameraClick.
      if (longPressed) {
        longPressed = false;
        shutterButton.setPressed(false);
        shutterButton.endLongPress();
      } else {
        shutterButton.performClick();
      }
      volumeKeyTracked = false;
      handled = true;
    }
    return handled;
  }

  private boolean canCaptureVolumeKeys() {
    // Indices are as reported by getStateIndex; index 5 is also what setState(5) enters on a long
    // press.
    return currentState.getStateIndex() == 1
          || currentState.getStateIndex() == 2
          || currentState.getStateIndex() == 5;
  }

  public final void hideNux() {
    dismissNux();
  }

  // Call this before the friends, masks or camera-control buttons are used; their fields stay null
  // until then, and masksButton also stays null when showMasks is false.
  public final void attachMenu(
      final View overlayMenu,
      final boolean showMasks,
      final boolean isSecondary,
      final boolean showFlash,
      final boolean showNight) {
    updateBadges();

    if (showMasks) {
      bindMasksButton(overlayMenu);
    }

    bindFriendsButton(overlayMenu);
    bindCameraControls(overlayMenu, isSecondary, showFlash, showNight);

    maybeShowNux();
  }

  private void bindCameraControls(
      final View overlayMenu,
      final boolean isSecondary,
      final boolean showFlash,
      final boolean showNight) {
    this.isSecondary = isSecondary;

    rotateButton = (SpringyButton) overlayMenu.findViewById(R.id.rotate_button);
    nightButton = (SpringyButton) overlayMenu.findViewById(R.id.night_button);
    flashButton = (SpringyButton) overlayMenu.findViewById(R.id.flash_button);

    final float buttonWidth =
        overlayMenu.getResources().getDimension(R.dimen.camera_control_button_width);
    // Hidden controls shift right by one button width per hidden slot. Without flash, both flash
    // and night move one width; if night is also hidden, night moves two widths.
    if (!showFlash) {
      flashButton.setTranslationX(buttonWidth);
      nightButton.setTranslationX(buttonWidth);
    }

    if (!showNight) {
      nightButton.setTranslationX(nightButton.getTranslationX() + buttonWidth);
    }
  }

  private void bindMasksButton(final View overlayMenu) {
    masksButton =
        (SpringyButton) overlayMenu.findViewById(R.id.masks_button);
    masksButton.setVisibility(VISIBLE);
  }

  private void bindFriendsButton(final View overlayMenu) {
    friendsButton =
        (BadgeableSpringyButton) overlayMenu.findViewById(
            R.id.friends_button);
    friendsButton.setOnClickListener(this);
    // Replaces any earlier friends listener. On mode 3, or when the count is zero, the badge is
    // hidden and the stored count is cleared.
    badgeSource.setFriendsListener(new FriendsBadgeListener() {
        @Override
        public void onFriendsCountChanged() {
          final int count = badgeSource.getFriendsCount();
          if (MainNavigationBar.this.currentMode != 3
              && count != 0) {
            friendsButton.setBadgeCount(count);
          } else {
            friendsButton.setBadgeCount(0);
            badgeSource.clearFriendsCount();
          }
        }
      });
    // The initial count is shown without the mode check that the listener applies.
    final int count = badgeSource.getFriendsCount();
    friendsButton.setBadgeCount(count);
  }

  public final void onGallerySelected() {
    galleryButton.setSelected(true);
    BarVisibility.setVisible(false, true, masksButton);
  }

  public final void onGalleryDeselected() {
    galleryButton.setSelected(false);
    // Masks stay hidden while the state index is 5.
    if (currentState.getStateIndex() != 5) {
      BarVisibility.setVisible(true, true, masksButton);
    }
  }

  private void updateBadges() {
    // Inbox badges follow the count directly; stories badges are hidden and their count cleared
    // while on mode 2.
    badgeSource.setInboxListener(new InboxBadgeListener() {
        @Override
        public void onInboxCountChanged() {
          final int count = badgeSource.getInboxCount();
          inboxButton.setBadgeCount(count);
        }
      });
    final int count = badgeSource.getInboxCount();
    inboxButton.setBadgeCount(count);
    badgeSource.setStoriesListener(new StoriesBadgeListener() {
        @Override
        public void onStoriesCountChanged() {
          final int count = badgeSource.getStoriesCount();
          if (MainNavigationBar.this.currentMode
              != 2 && count != 0) {
            storiesButton.setBadgeCount(count);
          } else {
            storiesButton.setBadgeCount(0);
            badgeSource.clearStoriesCount();
          }
        }
      });
    final int count2 = badgeSource.getStoriesCount();
    storiesButton.setBadgeCount(count2);
  }

  public void setCameraButtonSubText(final String string) {
    shutterButton.setSubText(string);
  }

  public void setFragmentCoordinator(final FragmentCoordinator fragmentCoordinator) {
    this.fragmentCoordinator = fragmentCoordinator;
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = this.getChildAt(i);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
    }
    // Height stacks bottom padding, shutter, gallery button and margin; width takes whatever size
    // the parent offers.
    final int desiredHeight = bottomPadding
        + shutterButton.getMeasuredHeight()
        + galleryButton.getMeasuredHeight()
        + bottomMargin;
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), desiredHeight);
  }

  @Override
  protected void onLayout(
      final boolean changed,
      final int leftIn,
      final int topIn,
      final int rightIn,
      final int bottomIn) {
    final int width = getWidth();
    final int height = getHeight();

    final int bottom = height - bottomPadding;

    // For example, width 1080 and shutter width 200 give cameraLeft 440.
    final int cameraLeft = (width - shutterButton.getMeasuredWidth()) / 2;
    // Inbox, stories and gallery share this top, which lets the inbox's own bottom padding extend
    // into the bar's bottom padding.
    final int inboxTop = bottom - inboxButton.getMeasuredHeight()
        + inboxButton.getPaddingBottom();
    final int cameraHeight =
        shutterButton.getMeasuredHeight();
    // The shutter sits above the gallery button's height plus bottomMargin, measured from the full
    // height.
    final int bottomEdge = getHeight()
        - galleryButton.getMeasuredHeight()
        - cameraHeight
        - bottomMargin;

    layoutChild(shutterButton, cameraLeft, bottomEdge);

    final int size = inboxButton.getMeasuredHeight();
    layoutChild(inboxButton, DensityUtils.dpToPx(24), inboxTop);
    // Stories is placed 24dp from the right edge, using the inbox's height as its size.
    layoutChild(storiesButton, width - size - DensityUtils.dpToPx(24), inboxTop);
    layoutChild(galleryButton, (width - galleryButton.getMeasuredWidth()) / 2, inboxTop);

    // The indicator's top sits on the bottom padding line, below the buttons.
    layoutChild(indicator, (width - indicator.getMeasuredWidth()) / 2, bottom);

    // galleryOffset is the distance from the shutter's bottom to the padding line. shutterOffset
    // adds half the difference between the shutter height and buttonSize, giving the shutter's
    // downward travel at fraction 1.
    galleryOffset = getHeight() - bottomPadding
        - shutterButton.getTop() - cameraHeight;
    horizontalOffset = cameraLeft - horizontalPadding;
    shutterOffset = (cameraHeight - buttonSize) / 2f + galleryOffset;

    // During the first layout, while isLaidOut is still false, a state other than index 1 that was
    // set earlier is entered again from lastStableState, now that the offsets above exist.
    if (currentState.getStateIndex() != 1 && !ViewCompat.isLaidOut(this)) {
      currentState.enter(lastStableState, false);
    }
  }

  private static void layoutChild(final View child, final int left, final int top) {
    child.layout(left,
        top,
        left + child.getMeasuredWidth(),
        top + child.getMeasuredHeight());
  }

  public void setOnCameraEventListener(final CameraEventListener listener) {
    cameraListener = listener;
  }

  public void setOnNavigationEventListener(final NavigationEventListener listener) {
    navigationListener = listener;
  }

  public void setOnSendButtonClickListener(final SendButtonListener listener) {
    sendListener = listener;
  }

  public void setVideoEnabled(final boolean enabled) {
    shutterButton.setLongPressEnabled(enabled);
  }

  // state indexes the states array, so values outside 0 to 5 throw.
  public void setState(final int state) {
    applyState(states[state]);
  }

  private void applyState(final NavigationState state) {
    if (state != currentState) {
      final NavigationState previous = currentState;
      // Order: the old state exits knowing the new one, is remembered as lastStableState unless it
      // is transient, and the new state then enters knowing the old one. Setting the current state
      // again does nothing.
      currentState.exit(state);
      if (!currentState.isTransient()) {
        lastStableState = currentState;
      }
      currentState = state;
      currentState.enter(previous, true);
    }
  }

  public void setIntermediateTransition(final boolean intermediate) {
    intermediateTransition = intermediate;
  }

  // For example, (0, 1) gives -1, (2, 0) gives 1 and (0, 3) gives 0; 1 wins when both 1 and 2
  // appear.
  private static int transitionDirection(final int... args) {
    if (args[0] == 1
        || (args.length == 2 && args[1] == 1)) {
      return -1;
    }
    return (args[0] == 2
        || (args.length == 2 && args[1] == 2)) ? 1 : 0;
  }

  public final void updateForScroll(
      final int modeStart,
      final int modeEnd,
      final float offset) {
    // fraction measures distance from mode 0. Scrolling from mode 0 uses the offset directly,
    // while scrolling from another mode uses 1 - offset; for example, offset 0.25 from mode 2
    // gives 0.75.
    final float fraction = (modeStart == 0) ? offset : 1f - offset;
    interactive = offset == 0f;
    // The indicator still updates during an intermediate transition.
    if (!intermediateTransition) {
      setButtonPositions(fraction);
      setButtonTintFraction(fraction);
      setButtonName(fraction);
    }
    updateIndicator(fraction, transitionDirection(modeStart, modeEnd));
  }

  private void setButtonName(final float fraction) {
    // For example, fraction 0.5 gives alpha 127, and fraction 1 hides the names.
    final int alpha = (int) (255 * (1f - fraction));
    storiesButton.setNameAlpha(alpha);
    inboxButton.setNameAlpha(alpha);
  }

  private void setButtonTintFraction(final float fraction) {
    // For example, fraction 0.5 picks index 15, and fraction 1 picks index 31, the secondary
    // colour.
    final ColorFilter colorFilter = colorFilters[(int) (fraction * (colorFilters.length - 1))];
    shutterButton.setTintFraction(fraction);
    shutterButton.setColorFilter(colorFilter);
    storiesButton.setColorFilter(colorFilter);
    inboxButton.setColorFilter(colorFilter);
  }

  public final void selectPage(
      final int modeStart,
      final int modeEnd) {
    // Settles at offset 0: fraction becomes 0 for mode 0 and 1 for any other mode, and interactive
    // becomes true again.
    intermediateTransition = false;
    updateForScroll(modeStart, modeEnd, 0f);
    currentMode = modeStart;
    // The tooltip is dismissed on every page change and can reappear only on mode 0.
    hideNux();
    if (modeStart == 0) {
      maybeShowNux();
    }
    inboxButton.requestLayout();
    storiesButton.requestLayout();
  }

  final void setButtonPositions(final float fraction) {
    // Distance the stories and inbox buttons move inward: half the width, minus half the shutter,
    // one stories width and 32dp. Inbox starts at the left and moves right; stories starts at the
    // right and moves left.
    final float blendDistance =
        getWidth() / 2
        - (shutterButton.getWidth() / 2f + storiesButton.getWidth())
        - DensityUtils.dpToPx(32);
    final float buttonOffset = blendDistance * fraction;
    final float shutterScale = DensityUtils.interpolate(buttonSize / shutterButton.getWidth(),
        1f,
        1f - fraction);
    final float shutterAlpha = 1f - fraction;
    // This local, not the field galleryOffset, is the full drop from the gallery button's top to
    // the bar's bottom, so at fraction 1 the button is pushed just below the bar.
    final float galleryOffset = getHeight() - galleryButton.getTop();

    storiesButton.setTranslationX(-buttonOffset);
    storiesButton.setShadowAlpha(shutterAlpha);

    inboxButton.setTranslationX(buttonOffset);
    inboxButton.setShadowAlpha(shutterAlpha);

    galleryButton.setTranslationY(galleryOffset * fraction);

    shutterButton.setTranslationX(0);
    shutterButton.setTranslationY(shutterOffset * fraction);
    shutterButton.setShadowAlpha(shutterAlpha);
    shutterButton.setScale(shutterScale);
  }

  private void updateIndicator(final float fraction, final float direction) {
    // max + indicatorRadius equals half the combined shutter and stories widths plus 8dp; the
    // indicator slides that far left or right according to direction, and its width scales from
    // zero with fraction.
    final float max = (shutterButton.getWidth() + storiesButton.getWidth()) / 2f
        + DensityUtils.dpToPx(8)
        - indicatorRadius;
    indicator.setTranslationX((max + indicatorRadius) * fraction * direction);
    indicator.setScaleX(fraction);
    // The indicator is invisible when disabled or when direction is 0.
    final float alpha = indicator.isEnabled() && direction != 0 ? fraction : 0;
    indicator.setAlpha(alpha);
  }

  @Override
  public void onClick(final View v) {
    if (v == shutterButton) {
      onCameraClick();
    } else if (v == storiesButton) {
      onStoriesClick();
    } else if (v == inboxButton) {
      onInboxClick();
    } else if (v == galleryButton) {
      onGalleryClick();
    } else if (v == friendsButton) {
      onFriendsClick();
    }
  }

  @Override
  public final boolean onLongPressStart() {
    // Returning true accepts the long press and switches to states[5]; onLongPressEnd later
    // restores lastStableState.
    final boolean digest;
    if (currentState.canCapture()) {
      setState(5);
      digest = true;
    } else {
      digest = false;
    }
    return digest;
  }

  @Override
  public final void onLongPressEnd() {
    setState(lastStableState.getStateIndex());
  }

  private void onCameraClick() {
    // Taps are ignored mid-scroll; otherwise the tooltip is dismissed and the current state
    // handles the shutter.
    if (interactive) {
      dismissNux();
      currentState.onShutterClick();
    }
  }

  private void onStoriesClick() {
    if (navigationListener != null) {
      navigationListener.onStoriesSelected();
    }
  }

  private void onInboxClick() {
    if (navigationListener != null) {
      navigationListener.onInboxSelected();
    }
  }

  private void onGalleryClick() {
    // The first tap opens page 4 through fragmentCoordinator, which must be set by then; a tap
    // while the button is selected is reported as a reselect.
    if (!galleryButton.isSelected()) {
      fragmentCoordinator.showPage(4);
    } else if (cameraListener != null) {
      cameraListener.onGalleryReselected();
    }
  }

  private void onFriendsClick() {
    if (navigationListener != null) {
      navigationListener.onFriendsSelected();
    }
  }

  private void maybeShowNux() {
    // Shows only on mode 0 with state index 1, and only while the "camera_nux" preference is unset
    // or true.
    if (this.currentMode == 0
        && currentState.getStateIndex() == 1
        && prefs.getBoolean("camera_nux", true)) {
      showNux();
    }
  }

  final void dismissNux() {
    if (nuxOverlay != null) {
      nuxOverlay.dismiss();
    }
  }

  private void showNux() {
    TooltipBuilder builder = new TooltipBuilder(LayoutInflater.from(getContext()));
    builder.setTitle(getResources().getString(R.string.tap_for_photos));
    builder.setSecondaryTitle(getResources().getString(R.string.hold_for_videos));

    final TooltipOverlayBuilder overlayBuilder =
        TooltipOverlayBuilder.newBuilder().setAnchor(shutterButton).setContent(builder);
    getContext();
    nuxOverlay = overlayBuilder.build();
    nuxOverlay.show();
    // Stored as false once shown, so later calls to maybeShowNux skip the tooltip.
    prefs.edit().putBoolean("camera_nux", false).apply();
  }

  private void keepScreenAwake(final boolean enable) {
    // The context must be an Activity. The mask limits the change to the keep-screen-on flag,
    // leaving other window flags alone.
    final Window w = ((Activity) getContext()).getWindow();
    w.setFlags(enable ? WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON : 0,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public final void hideBar() {
    BarVisibility.hide(this);
  }

  public final void showBar() {
    BarVisibility.show(this);
  }
}
