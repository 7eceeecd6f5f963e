/*
 * A full-screen reply panel for a single media item. newInstance stores the thread and media ids
 * in the arguments and attaches the caller as navigator listener. onViewCreated reads the ids,
 * opens the keyboard and wires two inputs: the editor's Send action, handled by
 * QuickReplyEditorListener, and touches on the container, passed to a TouchHandler. Dismissal
 * hides the keyboard and animates the container away before finishing.
 */
package com.facebook.flash.app.mediaviewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.chat.text.TextSenderEditText;
import com.facebook.flash.app.view.ReplyPanelListener;
import com.facebook.flash.app.view.TouchHandler;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.app.view.navigation.NavigatorListener;
import com.facebook.flash.common.KeyboardUtil;

public final class QuickReplyFragment extends Navigator
    implements View.OnTouchListener, ReplyPanelListener {

  private FrameLayout replyContainer;

  TextSenderEditText replyEditText;

  String threadId;
  String mediaId;

  private TouchHandler touchHandler;

  /**
   * Created with the fragment, so the same listener instance is installed whenever the view is
   * created.
   */
  private final TextView.OnEditorActionListener editorActionListener =
          new QuickReplyEditorListener(this);

  public static QuickReplyFragment newInstance(
    String threadId,
    String mediaId,
    NavigatorListener listener) {

    Bundle args = new Bundle();
    args.putString("thread_id", threadId);
    args.putString("media_id", mediaId);

    QuickReplyFragment fragment = new QuickReplyFragment();
    // The listener is set on the instance, not in the arguments, so it is not part of what the
    // Bundle carries.
    fragment.setNavigatorListener(listener);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_media_quick_reply, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Ids come from the arguments set in newInstance; a fragment created without them fails here
    // on getArguments.
    threadId = getArguments().getString("thread_id");
    mediaId = getArguments().getString("media_id");

    replyContainer = (FrameLayout)view.findViewById(R.id.reply_container);
    replyEditText = (TextSenderEditText)view.findViewById(R.id.reply_edit_text);
    // The keyboard is shown as soon as the view exists, so the user can type immediately.
    KeyboardUtil.showKeyboard(replyEditText);
    replyEditText.setOnEditorActionListener(editorActionListener);

    replyContainer.setOnTouchListener(this);

    // The handler receives this fragment as its ReplyPanelListener, so swipe, dismiss and cancel
    // callbacks arrive at the methods below.
    touchHandler = new TouchHandler(this);
  }

  @Override
  public boolean isFullscreen() {
    return true;
  }

  @Override
  public int getFlags() {
    return 0;
  }

  @Override
  public boolean onTouch(android.view.View v, MotionEvent ev) {
    touchHandler.handleTouch(ev);
    // Returning true consumes every touch on the container, so none reach views behind the panel.
    return true;
  }
  
  @Override
  public void onSwipe(float y) {}
  
  @Override
  public void onDismiss() {
    KeyboardUtil.hideKeyboard(replyContainer);
    // finish is called from the callback passed to setVisible, so the fragment closes only after
    // the bar-hiding step runs that callback.
    BarVisibility.setVisible(replyContainer, false, new Runnable() {
      @Override
      public void run() {
        finish();   
      }});
  }
  
  @Override
  public void onSwipeCancelled() {}
}
