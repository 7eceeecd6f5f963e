/*
 * Builds the settings footer shown under the participant list. It inflates its layout, receives
 * AppSettings by injection, and forwards taps on the name, leave and add-member rows to an
 * EditGroupCallbacks listener. On each bind the adapter calls setListener and then setGroupId.
 * setGroupId loads the stored notification state for the thread into the switch and only then
 * attaches the notification listeners.
 */
package com.facebook.flash.app.chat.editgroup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.common.AppSettings;
import com.facebook.inject.InjectionRegistry;

public class EditGroupFooter extends LinearLayout {

  /**
   * Injected before the layout is inflated. setGroupId reads it, so it must be set before that
   * call.
   */
  private AppSettings notificationSettings;
  /**
   * Null until setListener runs, and each handler checks for null before forwarding.
   */
  EditGroupCallbacks listener;

  private final TextView groupNameView;
  private final TextView notificationView;
  final SwitchCompat notificationSwitch;
  private final TextView leaveGroupView;
  private final TextView addMemberView;

  public EditGroupFooter(Context context) {
    super(context);
    // Injection runs first so notificationSettings is ready before any bind calls setGroupId.
    InjectionRegistry.inject(EditGroupFooter.class, this);

    // With attachToRoot set to true, the layout's views become children of this view, so the
    // findViewById calls below find them.
    LayoutInflater.from(context)
        .inflate(R.layout.edit_group_footer, this, true);

    setOrientation(LinearLayout.VERTICAL);
    setBackground(new ColorDrawable(getResources().getColor(R.color.flash_off_white)));

    groupNameView = (TextView) findViewById(R.id.edit_group_name);
    notificationView = (TextView) findViewById(R.id.edit_notification);
    notificationSwitch = (SwitchCompat) findViewById(R.id.edit_notification_switch);
    leaveGroupView = (TextView) findViewById(R.id.leave_group);
    addMemberView = (TextView) findViewById(R.id.add_member);

    groupNameView.setOnClickListener(editNameClickListener);
    leaveGroupView.setOnClickListener(leaveGroupClickListener);
    addMemberView.setOnClickListener(addMemberClickListener);
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
  }

  public void setListener(EditGroupCallbacks listener) {
    this.listener = listener;
  }

  private final View.OnClickListener editNameClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onEditNameClicked();
      }
    }
  };

  /**
   * Tapping the label flips the switch. Once setGroupId has attached notificationCheckedListener,
   * that flip is reported like a direct switch toggle.
   */
  private final View.OnClickListener notificationClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      notificationSwitch.setChecked(!notificationSwitch.isChecked());
    }
  };

  private final View.OnClickListener leaveGroupClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onLeaveGroupClicked();
      }
    }
  };

  /**
   * Reports every change with its new state, whether it came from the switch or from the label.
   */
  private final CompoundButton.OnCheckedChangeListener notificationCheckedListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (listener != null) {
            listener.onNotificationToggled(isChecked);
          }
        }
      };

  private final View.OnClickListener addMemberClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onAddMemberClicked();
      }
    }
  };

  /**
   * On a second call the check listener is already attached. If the stored state differs from the
   * switch, setChecked then reports it to the listener.
   */
  public void setGroupId(String threadId) {
    // The initial state is applied before the listeners are attached.
    notificationSwitch.setChecked(notificationSettings.areNotificationsEnabled(threadId));
    notificationView.setOnClickListener(notificationClickListener);
    notificationSwitch.setOnCheckedChangeListener(notificationCheckedListener);
  }

  /**
   * A static package-level method lets the injector set the private field without reflection.
   */
  static void inject(EditGroupFooter footer, AppSettings notificationSettings) {
    footer.notificationSettings = notificationSettings;
  }
}
