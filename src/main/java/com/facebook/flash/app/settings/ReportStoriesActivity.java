package com.facebook.flash.app.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.inject.InjectionRegistry;

/**
 * Reports the story of the user named in {@link #EXTRA_USERNAME}: the user picks a reason, the
 * report goes to the server as a stored procedure, and the screen closes.
 */
public class ReportStoriesActivity extends AppCompatActivity {
  public static final String EXTRA_USERNAME = "username";

  OmnistoreClient omnistoreClient;
  AppConfig appConfig;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    InjectionRegistry.inject(ReportStoriesActivity.class, this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.report_story_title);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    final String[] reasons = getResources().getStringArray(R.array.report_story_reasons);
    final String username = getIntent().getStringExtra(EXTRA_USERNAME);
    ListView list = new ListView(this);
    list.setAdapter(
        new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, reasons));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        omnistoreClient.reportStory(username, reasons[position], getPackageName());
        Toast.makeText(ReportStoriesActivity.this, R.string.report_story_sent, Toast.LENGTH_SHORT)
            .show();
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
