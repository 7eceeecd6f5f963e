/*
 * Shows the bug report form: the screenshot whose path arrives in EXTRA_SCREENSHOT_PATH (hidden
 * when there is none) and a description field. Send trims the description and refuses it when
 * empty; otherwise it passes it with the screenshot path to BugReporter.createReport through
 * AppLifecycle under one tag. Success opens a chooser for the returned send intent and closes the
 * form, and failure enables Send again and shows a toast. bugReporter and appLifecycle are filled
 * by injectDependencies and are used only after the inject call in onCreate.
 */
package com.facebook.flash.app.bugreporter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.inject.InjectionRegistry;

/**
 * The bug report form: what went wrong, with the screenshot BugReportLauncher took. Send writes
 * the report (BugReporter) and hands it to an app that sends it.
 */
public class ReportBugActivity extends AppCompatActivity {

  public static final String EXTRA_SCREENSHOT_PATH = "screenshot_path";
  private static final String REPORT_TAG = "bug_report";

  BugReporter bugReporter;
  AppLifecycle appLifecycle;

  private EditText descriptionView;
  private Button sendButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.report_bug_activity);
    // Injection comes before any use of bugReporter or appLifecycle, which only the Send click and
    // onDestroy reach.
    InjectionRegistry.inject(ReportBugActivity.class, this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.report_bug_title);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // Final so the click listener can hand the same path to send; null when the launcher saved no
    // screenshot.
    final String screenshotPath = getIntent().getStringExtra(EXTRA_SCREENSHOT_PATH);
    ImageView screenshotView = (ImageView) findViewById(R.id.report_bug_screenshot);
    if (screenshotPath != null) {
      screenshotView.setImageBitmap(BitmapFactory.decodeFile(screenshotPath));
    } else {
      screenshotView.setVisibility(View.GONE);
    }
    descriptionView = (EditText) findViewById(R.id.report_bug_description);
    sendButton = (Button) findViewById(R.id.report_bug_send_button);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        send(screenshotPath);
      }
    });
  }

  private void send(String screenshotPath) {
    // Trimmed so a description of only spaces counts as empty: "  " becomes "" and shows the
    // error.
    String description = descriptionView.getText().toString().trim();
    if (TextUtils.isEmpty(description)) {
      descriptionView.setError(getString(R.string.report_bug_empty));
      return;
    }
    // Kept off while the report is written so a second tap cannot start a second report; onFailure
    // turns it on again.
    sendButton.setEnabled(false);
    appLifecycle.execute(REPORT_TAG, bugReporter.createReport(description, screenshotPath),
        new ApiCallback<Intent>() {
          @Override
          public void onSuccess(Intent send) {
            startActivity(Intent.createChooser(send, getString(R.string.report_bug_send_with)));
            finish();
          }

          @Override
          protected void onFailure(Throwable throwable) {
            sendButton.setEnabled(true);
            Toast.makeText(ReportBugActivity.this, R.string.report_bug_failed, Toast.LENGTH_SHORT)
                .show();
          }
        });
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @Override
  protected void onDestroy() {
    // appLifecycle is set only by injection, so it is checked before cancelAll is called.
    if (appLifecycle != null) {
      appLifecycle.cancelAll();
    }
    super.onDestroy();
  }

  /** Called by ReportBugActivityInjector. */
  static void injectDependencies(
      ReportBugActivity activity, BugReporter bugReporter, AppLifecycle appLifecycle) {
    activity.bugReporter = bugReporter;
    activity.appLifecycle = appLifecycle;
  }
}
