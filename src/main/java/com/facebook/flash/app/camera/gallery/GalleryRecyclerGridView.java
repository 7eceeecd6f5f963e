/*
 * RecyclerView preset as a three-column grid with 4 dp gaps from GridSpacingItemDecoration; fixed
 * size tells it that adapter changes do not change its own size.
 */
package com.facebook.flash.app.camera.gallery;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.facebook.flash.common.DensityUtils;

public class GalleryRecyclerGridView extends RecyclerView {

  private static final int SPACING = DensityUtils.dpToPx(4);

  public GalleryRecyclerGridView(Context context, AttributeSet attrs) {
    super(context, attrs);

    setHasFixedSize(true);
    addItemDecoration(new GridSpacingItemDecoration(SPACING));
    setLayoutManager(new GridLayoutManager(getContext(), 3));
  }
}
