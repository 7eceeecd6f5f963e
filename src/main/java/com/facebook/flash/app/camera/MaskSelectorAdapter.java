package com.facebook.flash.app.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.R;
import com.facebook.flash.app.model.mask.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera page's mask tray: one picture per mask. A tap puts the mask on; a tap on the mask
 * worn takes it off. The mask worn is shown selected.
 */
final class MaskSelectorAdapter extends RecyclerView.Adapter<MaskSelectorAdapter.MaskHolder> {

  /**
   * Hears the mask picked, null when the worn mask was tapped again.
   */
  interface MaskListener {
    void onMaskSelected(Photo mask);
  }

  private final List<Photo> masks = new ArrayList<>();
  private final MaskListener listener;
  private Photo selected;

  MaskSelectorAdapter(final MaskListener listener) {
    this.listener = listener;
  }

  final void setMasks(final List<Photo> newMasks) {
    masks.clear();
    masks.addAll(newMasks);
    notifyDataSetChanged();
  }

  /** The camera took the mask off. */
  final void clearSelection() {
    selected = null;
    notifyDataSetChanged();
  }

  @Override
  public final int getItemCount() {
    return masks.size();
  }

  @Override
  public final MaskHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final Context context = parent.getContext();
    final int size = context.getResources().getDimensionPixelSize(R.dimen.mask_selector_item_size);
    final ImageView view = new ImageView(context);
    view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    return new MaskHolder(view);
  }

  @Override
  public final void onBindViewHolder(final MaskHolder holder, final int position) {
    final Photo mask = masks.get(position);
    final ImageView view = (ImageView) holder.itemView;
    // Decoded from its file as a bitmap; a picture that does not decode leaves the item empty.
    view.setImageBitmap(BitmapFactory.decodeFile(mask.getImageUri().getPath()));
    view.setContentDescription(mask.getName());
    view.setSelected(mask.equals(selected));
    // Masks not worn are dimmed.
    view.setAlpha(mask.equals(selected) || selected == null ? 1f : 0.6f);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        selected = mask.equals(selected) ? null : mask;
        notifyDataSetChanged();
        listener.onMaskSelected(selected);
      }
    });
  }

  static final class MaskHolder extends RecyclerView.ViewHolder {
    MaskHolder(final View itemView) {
      super(itemView);
    }
  }
}
