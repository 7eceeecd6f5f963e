/*
 * Builds the report screen entirely in code: a list whose header is the username field and whose
 * rows are the reason strings. A tap on a reason reads the field, refuses it with a toast if it is
 * empty, and otherwise hands the username, the reason and the package name to the injected client.
 * It then confirms with a toast and closes. The injection registry fills the fields in onCreate,
 * before any click can use them.
 */
package com.facebook.flash.app.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.inject.InjectionRegistry;

/**
 * Reports a story: the user types the username of the story's owner and picks a reason, the
 * report goes to the server as a stored procedure, and the screen closes. No username, no report.
 */
public class ReportStoriesActivity extends AppCompatActivity {
  OmnistoreClient omnistoreClient;
  AppConfig appConfig;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before the click listener can run, because the listener reaches omnistoreClient,
    // which this call fills through inject below.
    InjectionRegistry.inject(ReportStoriesActivity.class, this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.report_story_title);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    final String[] reasons = getResources().getStringArray(R.array.report_story_reasons);
    ListView list = new ListView(this);
    final EditText usernameInput = new EditText(this);
    usernameInput.setHint(R.string.username_title);
    usernameInput.setSingleLine();
    // Passing false for selectable means taps on the username field are not delivered to the item
    // click listener, so only reason rows can send a report.
    list.addHeaderView(usernameInput, null, false);
    list.setAdapter(
        new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, reasons));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Trimming makes a field holding only spaces count as empty, so it is refused.
        String username = usernameInput.getText().toString().trim();
        if (username.isEmpty()) {
          Toast.makeText(ReportStoriesActivity.this, R.string.username_empty, Toast.LENGTH_SHORT)
              .show();
          return;
        }
        // getItemAtPosition accounts for the header row, so the position maps to the right reason;
        // for example, position 1 gives reasons[0].
        omnistoreClient.reportStory(
            username, (String) parent.getItemAtPosition(position), getPackageName());
        Toast.makeText(ReportStoriesActivity.this, R.string.report_story_sent, Toast.LENGTH_SHORT)
            .show();
        // Closing straight after sending allows one report per opening of the screen.
        finish();
      }
    });
    setContentView(list);
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  /** Called by ReportStoriesActivityInjector. */
  static void inject(ReportStoriesActivity activity, OmnistoreClient omnistoreClient,
      AppConfig appConfig) {
    activity.omnistoreClient = omnistoreClient;
    activity.appConfig = appConfig;
  }
}
