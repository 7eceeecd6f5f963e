/*
 * Shows the DebugLogger's entries as a scrolling list and appends new ones as they arrive.
 * onCreate seeds the list from the logger's current entries, and the activity listens for new
 * entries only between onStart and onStop. Each new entry is added through a runnable posted to
 * the list view, so the adapter's backing list and the notify both happen on the view's thread.
 * The clear menu item empties both the logger and the local copy.
 */
package com.facebook.flash.app.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.activity.AnalyticsActivity;
import com.facebook.flash.common.DebugLogEntry;
import com.facebook.flash.common.DebugLogListener;
import com.facebook.flash.common.DebugLogger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Debug log activity.
 */
public class DebugLogActivity extends AnalyticsActivity implements DebugLogListener {

    /**
     * Backing list for the adapter; it is filled once in setUpAdapter and later changed only in
     * runnables posted to listView or in the menu handler.
     */
    final ArrayList<DebugLogEntry> entries = new ArrayList<DebugLogEntry>();

    ListView listView;

    BaseAdapter adapter;

    /**
     * After the notify it selects the last row so the list follows the newest entry, for example
     * position 4 when there are 5 entries.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_log_activity);
        listView = (ListView) findViewById(R.id.list_view);
        setUpAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_debug_log_activity, menu);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Entries logged while the activity is stopped are not delivered here, and entries is
        // seeded only in onCreate, so after a restart those entries do not appear in the list.
        DebugLogger.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        // The listener is removed before super.onStop, mirroring onStart, where it is added after
        // super.onStart.
        DebugLogger.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_debug_log_clear) {
            // The logger is cleared as well as the local list, so the next seeding of the adapter
            // also starts empty.
            DebugLogger.getInstance().clear();
            entries.clear();
            // The redraw goes through listView's queue, the same path used by runnables from
            // onLogEntry.
            listView.post(refresh);
            return true;
        }
        return false;
    }

    @Override
    public final void onLogEntry(DebugLogEntry entry) {
        // The parameter is not final, so a final copy is needed for the anonymous Runnable to
        // capture it.
        final DebugLogEntry posted = entry;
        listView.post(new Runnable() {
            @Override
            public void run() {
                // The add is done inside the posted runnable rather than here, so the list changes
                // on the same thread as the adapter notify that follows.
                entries.add(posted);
                refresh.run();
            }
        });
    }

    private void setUpAdapter() {
        // getEntries returns an array, wrapped with Arrays.asList so it can be bulk-added to the
        // backing list.
        entries.addAll(Arrays.asList(DebugLogger.getInstance().getEntries()));
        listView.setAdapter(adapter = new BaseAdapter() {
            @Override
            public final int getCount() {
                return entries.size();
            }

            @Override
            public final Object getItem(int position) {
                return entries.get(position);
            }

            @Override
            public final long getItemId(int position) {
                // Every row reports id 0, so row ids carry no meaning for this list.
                return 0;
            }

            @Override
            public final View getView(int position, View view, ViewGroup parent) {
                TextView textView;
                // A recycled row is reused when the ListView passes one in; a new row is inflated
                // only when there is none.
                if (view == null) {
                    textView = (TextView) LayoutInflater.from(DebugLogActivity.this)
                            .inflate(R.layout.debug_log_text, parent, false);
                } else {
                    textView = (TextView) view;
                }
                final DebugLogEntry entry = (DebugLogEntry) getItem(position);
                textView.setText(entry.toString());
                return textView;
            }
        });
    }
}
