/*
 * A screen that searches nearby places and lets the user pick one as a location sticker.
 * onViewCreated injects dependencies, wires the list to a LocationAdapter, reads the last known
 * location and runs an unfiltered search; after that, each text edit reruns the search. A search
 * goes out through networkExecutor, the response is turned into LocationEntry rows on the
 * background executor, and taskRunner hands them to the adapter. Tapping a row posts on
 * StickerSelectionBus, which this fragment also listens to, so it closes itself once a sticker is
 * chosen.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.R;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.location.LocationHelper;
import com.facebook.flash.app.network.LocationResult;
import com.facebook.flash.app.network.NearbyLocationResponse;
import com.facebook.flash.app.view.text.SimpleTextWatcher;
import com.facebook.flash.app.view.navigation.NavigationFragment;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.KeyboardUtil;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.InjectionRegistry;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;

public class LocationFragment
        extends NavigationFragment
        implements StickerSelectionListener {
    /**
     * Runs the response-to-rows conversion in requestLocations; set by setDependencies.
     */
    @Background
    private ExecutorService executor;
    private NetworkExecutor networkExecutor;
    /**
     * Runs each fetch as a named task and cancels all outstanding ones in onDestroyView.
     */
    private AppLifecycle taskRunner;
    private EditText searchInput;
    private RecyclerView resultsList;
    private LocationAdapterFactory adapterFactory;
    LocationAdapter adapter;
    /**
     * Last known device location, read once per view creation; when null, searches are sent
     * without coordinates.
     */
    private Location location;
    /**
     * Every text change starts a new fetch with the full current text, so each edit sends one
     * request.
     */
    private final TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {
            fetchLocations(s.toString());
        }
    };

    @Override
    protected final int getThemeResId() {
        return R.style.Theme_Light_Location;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.location_fragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clicking the app icon will count as attempting to "go back"
        if (item.getItemId() == android.R.id.home) {
            this.getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final int getTitleResId() {
        return 0;
    }

    @Override
    protected final boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Injection has to come first because setDependencies supplies taskRunner and
        // networkExecutor, which the fetchLocations call below needs.
        InjectionRegistry.inject(LocationFragment.class, this);
        searchInput = (EditText) v.findViewById(R.id.location_search_input);
        resultsList = (RecyclerView) v.findViewById(R.id.location_list);
        resultsList.setLayoutManager(new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.VERTICAL, false));
        adapter = LocationAdapterFactory.createAdapter(this.getContext());
        resultsList.setAdapter(adapter);
        location = LocationHelper.getLastLocation();
        // A null search string leaves place_input out of the request, so the first load lists
        // places by location alone.
        fetchLocations(null);
        searchInput.addTextChangedListener(textWatcher);
        // Registered here and removed in onDestroyView, so selections are heard only while the
        // view exists.
        StickerSelectionBus.addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtil.showKeyboard(searchInput);
    }

    @Override
    public void onPause() {
        // Drops focus and hides the keyboard before pausing; onResume shows the keyboard again.
        dismissSearchFocus();
        super.onPause();
    }

    /**
     * Results always replace the whole list; a failed request leaves the current rows as they
     * were.
     */
    final void fetchLocations(String searchString) {
        taskRunner.run("fetch_locations", requestLocations(searchString),
                new ApiCallback<ImmutableList<LocationEntry>>() {
                    @Override public final void onSuccess(ImmutableList<LocationEntry> entries) {
                        setResults(entries);
                    }

                    @Override protected final void onFailure(Throwable e) { }

                    private void setResults(ImmutableList<LocationEntry> entries) {
                        adapter.setEntries(entries);
                    }
                });
    }

    /**
     * Builds the request from the search text and location, then maps the response on the
     * background executor, so the list conversion runs there rather than on the caller's thread.
     */
    private ListenableFuture<ImmutableList<LocationEntry>> requestLocations(String searchString) {
        ListenableFuture<NearbyLocationResponse> fetchPromise = networkExecutor.fetchAsync("location_search",
                buildSearchParams(searchString), NearbyLocationResponse.class);

        return Futures.transform(fetchPromise, new Function<NearbyLocationResponse, ImmutableList<LocationEntry>>() {
            @Override
            public final ImmutableList<LocationEntry> apply(final NearbyLocationResponse result) {
                return toEntries(result);
            }

            private ImmutableList<LocationEntry> toEntries(NearbyLocationResponse locations) {
                // A missing response or location list yields an empty list.
                if (locations == null || locations.getLocations() == null) {
                    return ImmutableList.of();
                }

                ImmutableList.Builder<LocationEntry> builder = ImmutableList.builder();
                for (LocationResult result : locations.getLocations()) {
                    // First non-empty description becomes the subtitle
                    String subtitleText = null;
                    if (!Strings.isNullOrEmpty(result.subtitle)) {
                        subtitleText = result.subtitle;
                    } else if (!Strings.isNullOrEmpty(result.alternateSubtitle)) {
                        subtitleText = result.alternateSubtitle;
                    } else {
                        // Example: an empty subtitle and a null alternateSubtitle give
                        // fallbackSubtitle, whatever it holds, including null.
                        subtitleText = result.fallbackSubtitle;
                    }
                    // The place name becomes the row title, which the adapter later uses as the
                    // sticker text.
                    builder.add(new LocationEntry(result.name, subtitleText));
                }
                return builder.build();
            }
        }, executor);
    }

    /**
     * Each key is added only when its value exists: null or empty text omits place_input, and a
     * null location omits both coordinates, so with neither the map is empty.
     */
    private ImmutableMap<String, String> buildSearchParams(String searchString) {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        if (!Strings.isNullOrEmpty(searchString)) {
            builder.put("place_input", searchString);
        }

        if (location != null) {
            // Coordinates are sent as the decimal strings from String.valueOf(double), e.g. 40.7
            // becomes "40.7".
            builder.put("latitude", String.valueOf(location.getLatitude()));
            builder.put("longitude", String.valueOf(location.getLongitude()));
        }

        return builder.build();
    }

    @Override
    public void onDestroyView() {
        // Stops listening for selections and cancels outstanding fetch tasks before the views are
        // released.
        StickerSelectionBus.removeListener(this);
        taskRunner.cancelAll();
        searchInput.removeTextChangedListener(textWatcher);
        // dismissSearchFocus dereferences searchInput, so it must not run after this point.
        searchInput = null;
        resultsList = null;
        super.onDestroyView();
    }

    @Override
    public final void onStickerSelected(StickerItem newSticker) {
        // Hides the keyboard before finish() takes the fragment away.
        dismissSearchFocus();
        finish();
    }

    /**
     * Needs a non-null searchInput, so it is only valid between onViewCreated and onDestroyView.
     */
    private void dismissSearchFocus() {
        searchInput.requestFocus();
        KeyboardUtil.hideKeyboard(searchInput);
        searchInput.clearFocus();
    }

    /**
     * Called by LocationFragmentInjector; fills the fields that onViewCreated and fetchLocations
     * rely on, so it must run before any fetch.
     */
    static void setDependencies(
            LocationFragment fragment,
            LocationAdapterFactory adapterFactory,
            NetworkExecutor networkExecutor,
            AppLifecycle taskRunner,
            ExecutorService executor) {
        fragment.adapterFactory = adapterFactory;
        fragment.networkExecutor = networkExecutor;
        fragment.taskRunner = taskRunner;
        fragment.executor = executor;
    }
}
