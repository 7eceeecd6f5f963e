/*
 * Pages through overlay frames. setupFrames creates a FramePagerAdapter and an AssetRegistry that
 * reports back to this view, then asks the injected OverlayRepository to load the "default" key
 * into it. onItemsLoaded refreshes the loaded frames, hands them to the adapter and jumps far into
 * the item range, while teardownFrames detaches the listener and the adapter. getLoggingParams
 * describes the frame at the current position.
 */
package com.facebook.flash.app.postcapture;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.model.AssetCategory;
import com.facebook.flash.app.model.AssetRegistry;
import com.facebook.flash.app.model.ResultListener;
import com.facebook.flash.app.model.overlay.OverlayModel;
import com.facebook.flash.app.model.overlay.OverlayRepository;
import com.facebook.flash.app.postcapture.frame.FramePagerAdapter;
import com.facebook.flash.app.view.StatefulViewPager;
import com.google.common.collect.ImmutableMap;

import java.util.List;

@TargetApi(16)
public class FramesPager
        extends StatefulViewPager
        implements ResultListener<OverlayModel> {
    private OverlayRepository frameRegistry;
    private FramePagerAdapter frameAdapter;
    private AssetRegistry<OverlayModel> frameList;

    public FramesPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // frameRegistry is only assigned through setFrameRegistry, and setupFrames needs it, so
        // injection runs here in the constructor.
        InjectionRegistry.inject(FramesPager.class, this);
    }

    public final void setupFrames() {
        frameAdapter = new FramePagerAdapter(getContext());
        frameList = new AssetRegistry<OverlayModel>();
        // The listener is attached before loading starts, so a load that finishes at once still
        // reaches onItemsLoaded.
        frameList.setListener(this);
        frameRegistry.loadByKey("default", frameList);
        setAdapter(frameAdapter);
    }

    public final void teardownFrames() {
        // Acts only once setupFrames has run; clearing the listener keeps later loads from
        // reaching onItemsLoaded.
        if (frameList != null) {
            frameList.setListener(null);
            setAdapter(null);
        }
    }

    @Override
    public final void onItemsLoaded() {
        List<OverlayModel> cat = frameList.getItems("default");
        for (OverlayModel frame : cat) {
            frame.refresh();
        }
        frameAdapter.setFrames(cat);
        // jump to a large offset into the adapter's item range
        int itemCount = (cat.size() + 1) * 100;
        this.jumpToItem(itemCount, false);
    }

    @Override
    public final void onCategoriesAdded(List<AssetCategory> category) {
        // This pager handles item loads only; any category notification throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onCleared() {
    }

    private OverlayModel getFrameAt(int position) {
        FramePagerAdapter frameAdapter = (FramePagerAdapter) getAdapter();
        return frameAdapter.getFrame(position);
    }

    /**
     * Returns the builder unbuilt so callers can add keys. Provider values are added only when
     * non-null, but name and category are always put, and Guava's builder rejects null values, so
     * a frame needs both.
     */
    public ImmutableMap.Builder<String, String> getLoggingParams() {
        int currentPosition = this.getCurrentItem();
        OverlayModel currentFrame = getFrameAt(currentPosition);
        ImmutableMap.Builder<String, String> params = ImmutableMap.builder();
        if (currentFrame != null) {
            final String url = currentFrame.getProvider();
            if (url != null) {
                params.put("frame_uri", url);
            }
            final String providerName = currentFrame.getProviderKey();
            if (providerName != null) {
                params.put("frame_provider", providerName);
            }
            params.put("frame_name", currentFrame.getName());
            params.put("frame_category", currentFrame.getCategory());
        }
        return params;
    }

    static void setFrameRegistry(FramesPager instance, OverlayRepository registry) {
        instance.frameRegistry = registry;
    }
}
