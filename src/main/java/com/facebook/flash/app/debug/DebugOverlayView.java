/*
 * Overlay view that shows the MQTT channel state as a colored label above a live list of
 * DebugLogger entries. It subscribes to EventBus and to DebugLogger only while attached to a
 * window, and it unsubscribes on detach. Channel state events are received off the main thread,
 * mapped to a label and a color, and then posted to the view. New log entries are likewise posted
 * before they change the adapter's list. The list is seeded once from the logger's current entries
 * during construction.
 */
package com.facebook.flash.app.debug;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.network.NetworkMqttChannelEvent;
import com.facebook.flash.common.DebugLogEntry;
import com.facebook.flash.common.DebugLogListener;
import com.facebook.flash.common.DebugLogger;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DebugOverlayView extends FrameLayout implements DebugLogListener {

    /**
     * Backing list for the adapter; after setUpList it changes only inside runnables posted to
     * this view.
     */
    final ArrayList<DebugLogEntry> entries = new ArrayList<DebugLogEntry>();

    TextView stateTextView;

    ListView listView;

    BaseAdapter adapter;

    public DebugOverlayView(final Context context) {
        // The shorter constructors chain down to the three-argument one, so all setup runs once in
        // that constructor.
        this(context, null);
    }

    public DebugOverlayView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugOverlayView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated into this view first because the findViewById lookups below
        // search this view's children.
        inflate(getContext(), R.layout.debug_overlay_content, this);
        stateTextView = (TextView) findViewById(R.id.mqtt_state_text_view);
        listView = (ListView) findViewById(R.id.list_view);
        setUpList();
    }

    /**
     * With ThreadMode.BACKGROUND, EventBus does not deliver this on the main thread when the event
     * is posted from it, so updateState must post its UI changes.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNetworkMqttChannelEvent(NetworkMqttChannelEvent event) {
        updateState(event.state);
    }

    /**
     * Maps the state code to a label and a color: 0 is CONNECTED in green, 1 is CONNECTING in
     * yellow, 2 is DISCONNECTED in red, and any other value, for example 5, is UNKNOWN in gray.
     */
    private synchronized void updateState(final int state) {
        String text;
        int color;
        switch (state) {
            case 0:
                text = "CONNECTED";
                color = Color.GREEN;
                break;
            case 1:
                text = "CONNECTING";
                color = Color.YELLOW;
                break;
            case 2:
                text = "DISCONNECTED";
                color = Color.RED;
                break;
            default:
                text = "UNKNOWN";
                color = Color.GRAY;
                break;
        }

        // Final copies let the anonymous Runnable capture the values chosen in the switch.
        final String mqttText = text;
        final int finalColor = color;
        // The TextView is touched only inside this posted runnable, which runs on the view's
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                stateTextView.setText(mqttText);
                stateTextView.setBackgroundColor(finalColor);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both subscriptions are paired with the removals in onDetachedFromWindow, so a detached
        // overlay stops getting events and log entries.
        EventBus.getDefault().register(this);
        DebugLogger.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        DebugLogger.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onLogEntry(final DebugLogEntry entry) {
        // Posting moves the add and the notify onto the view's thread, where the adapter reads the
        // list.
        post(new Runnable() {
            @Override
            public void run() {
                entries.add(entry);
                adapter.notifyDataSetChanged();
                // Scrolls to the newest entry, the last position in the list.
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    private void setUpList() {
        // Seeds the list with the entries the logger already holds when the view is built.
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
                    textView = (TextView) LayoutInflater.from(getContext())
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
