package com.facebook.flash.app.postcapture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.postcapture.common.DrawingListener;
import com.facebook.flash.app.postcapture.common.DrawingTools;
import com.facebook.flash.app.postcapture.common.PostCaptureItem;
import com.facebook.flash.app.view.TransformUtils;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.common.DensityUtils;
import com.facebook.flash.common.KeyboardUtil;
import com.google.common.collect.ImmutableMap;
import com.thirdparty.analytics.image.loader.core.KeyboardStateListener;

/**
 * A caption over the capture: text the user types, in a color picked from the text color tools.
 * While it is edited it has the focus and the keyboard, and the color tools show; the back key,
 * or the keyboard closing, ends the editing through the canvas' BackPressedListener. Edited, it is
 * an item of the canvas like a sticker (type 1), that can be moved and trashed.
 */
public class LoggableRequest extends EditText
    implements PostCaptureItem, DrawingListener, KeyboardStateListener {

  private final DrawingTools colorTools;
  private BackPressedListener backPressedListener;
  private int color = Color.WHITE;
  private boolean editing;
  private boolean keyboardShown;

  public LoggableRequest(Context context, DrawingTools colorTools) {
    super(context);
    this.colorTools = colorTools;
    setBackground(null);
    setGravity(Gravity.CENTER);
    setTextColor(color);
    setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
    setShadowLayer(DensityUtils.dpToPx(2f), 0, 0, 0x99000000);
    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    setHorizontallyScrolling(false);
    setMaxWidth(getResources().getDisplayMetrics().widthPixels);
    setFocusable(false);
  }

  public void setOnBackPressedListener(BackPressedListener listener) {
    backPressedListener = listener;
  }

  /** Takes the focus and the keyboard, and shows the color tools set to this text's color. */
  public void startEditing() {
    editing = true;
    keyboardShown = false;
    setFocusable(true);
    setFocusableInTouchMode(true);
    setCursorVisible(true);
    if (colorTools != null) {
      colorTools.setListener(this);
      colorTools.setColor(color);
      BarVisibility.show(colorTools);
    }
    KeyboardUtil.showKeyboard(this);
    setSelection(getText().length());
  }

  /** Gives up the focus and the keyboard, and hides the color tools. */
  public void stopEditing() {
    editing = false;
    setCursorVisible(false);
    KeyboardUtil.hideKeyboard(this);
    clearFocus();
    setFocusable(false);
    if (colorTools != null) {
      BarVisibility.hide(colorTools);
    }
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    if (editing && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      notifyBackPressed();
      return true;
    }
    return super.onKeyPreIme(keyCode, event);
  }

  /** The keyboard closing under an edit (1 open, 0 closed) ends it, as the back key does. */
  @Override
  public void onKeyboardStateChanged(int state) {
    if (state == 1) {
      keyboardShown = true;
    } else if (state == 0 && keyboardShown && editing) {
      keyboardShown = false;
      notifyBackPressed();
    }
  }

  private void notifyBackPressed() {
    if (backPressedListener != null) {
      backPressedListener.onBackPressed();
    }
  }

  @Override
  public void onColorChanged(int color) {
    this.color = color;
    setTextColor(color);
  }

  /** The text tools show no undo button; a caption is corrected by typing. */
  @Override
  public void onUndo() {
  }

  @Override
  public AnalyticsEvent getTrashEvent() {
    return FlashEvents.flashTextTrash;
  }

  /** Trashed: fades out, then leaves the canvas. */
  @Override
  public void addTo(final ViewGroup viewGroup) {
    BarVisibility.animateOut(this, new Runnable() {
      @Override
      public void run() {
        viewGroup.removeView(LoggableRequest.this);
      }
    });
  }

  @Override
  public int getType() {
    return 1;
  }

  @Override
  public ImmutableMap.Builder<String, String> getLoggingParams() {
    return ImmutableMap.<String, String>builder()
        .put("text_length", Integer.toString(getText().length()))
        .put("text_color", Integer.toString(color));
  }

  @Override
  public boolean intersects(RectF rect, float x, float y) {
    return TransformUtils.contains(rect, x, y);
  }
}
