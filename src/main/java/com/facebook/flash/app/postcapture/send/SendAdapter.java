/*
 * Feeds a RecyclerView with a mixed list of recipient, story, header and nux rows kept in a
 * SortedList. Items come in through setItems. The SortedList orders them with SendSortedCallback,
 * which ranks by priority, then by the sorter's query relevance, then by each item's own order,
 * and it forwards every insert, remove, move and change to this adapter. getItemViewType maps each
 * item class to a number, createHolder builds the matching holder for that number, and
 * bindViewHolder casts holder and item back to fill the row. All row buttons share one click
 * listener, which finds the recipient through the button tag and flips its status.
 */
package com.facebook.flash.app.postcapture.send;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.app.emoji.EmojiCodes;
import com.facebook.flash.app.network.EmojisFetchResponse;
import com.facebook.flash.app.network.StoryChannelsResponse;
import com.facebook.flash.app.view.list.rows.ButtonStyled;
import com.facebook.flash.app.view.list.rows.EmojiButtonRow;
import com.facebook.flash.app.view.list.rows.ImageTextButtonRow;
import com.facebook.flash.app.view.list.rows.ImageTextTwoButtonRow;
import com.google.common.base.Strings;

import java.util.Collection;

@SuppressLint("DefaultLocale")
public final class SendAdapter extends RecyclerView.Adapter {

  /**
   * Emoji metadata looked up by recipient id when contact rows are bound; it is set through
   * setDataStore and must be set before any contact row is bound.
   */
  private EmojiMetadataCache dataStore;
  /**
   * Told of each click that changes a row's status; it may be null, and SendClickListener checks
   * for that before calling it.
   */
  final SendListener listener;
  /**
   * Holds the current filter query, which SendSortedCallback reads to order recipients by
   * relevance.
   */
  final QueryRankComparator sorter = new QueryRankComparator();

  /**
   * One listener is shared by every row's button and works out which recipient was clicked from
   * the button tag, so each bind must set that tag.
   */
  private final View.OnClickListener clickListener = new SendClickListener(this);

  /**
   * Ordered rows; the callback compares items as they are inserted and turns each list change into
   * the matching adapter notification.
   */
  private final android.support.v7.util.SortedList<SortableItem> rows = new android.support.v7.util.SortedList<SortableItem>(
          SortableItem.class, new SendSortedCallback(this));

  @Override
  public final long getItemId(final int position) {
    // The item's sort time doubles as its id, the same value SendSortedCallback compares to decide
    // that two items are the same row.
    return this.rows.get(position).getSortTime();
  }

  @Override
  public final int getItemCount() {
    return this.rows.size();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return SendAdapter.createHolder(parent, viewType);
  }

  public SendAdapter(final SendListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // The cast holds because every holder createHolder returns extends SendViewHolder.
    this.bindViewHolder((SendViewHolder) holder, position);
  }

  /**
   * Only the query changes here: SortedList compares items only as they are added, so the new
   * order appears once items are passed in again through setItems.
   */
  public final void setFilter(final String query) {
    this.sorter.setQuery(query);
  }

  @Override
  public final int getItemViewType(final int position) {
    int type;
    final SortableItem item = this.rows.get(position);
    // The numbers must match the cases in createHolder; for example a StoryPostItem gives 1, which
    // builds a ProfileHolder. Any item class not listed throws.
    if (item instanceof SectionHeaderItem) {
      type = 3;
    } else if (item instanceof SortableSendItem || item instanceof SendIdItem ||
            item instanceof SendStatusItem || item instanceof SendItem) {
      type = 4;
    } else if (item instanceof NuxItem) {
      type = 0;
    } else if (item instanceof StoryPostItem) {
      type = 1;
    } else if (item instanceof PublicStoryItem) {
      type = 2;
    } else {
      throw new IllegalArgumentException("Illegal SendRowType: " + item.getClass());
    }
    return type;
  }

  private static SendViewHolder createHolder(final ViewGroup parent,
                                                 final int viewType) {
    final Context context = parent.getContext();
    SendViewHolder holder;
    // Cases mirror getItemViewType. Header and nux rows are inflated without attaching to the
    // parent, because RecyclerView attaches item views itself; the other rows are built in code
    // from the context.
    switch (viewType) {
      case 3:
        holder = new SubheaderHolder(LayoutInflater.from(context).inflate(
                R.layout.subheader, parent, false));
        break;
      case 4:
        holder = new ContactHolder(new EmojiButtonRow(context));
        break;
      case 0:
        holder = new NuxHolder(LayoutInflater.from(context).inflate(
                R.layout.nux_layout, parent, false));
        break;
      case 1:
        holder = new ProfileHolder(new ImageTextButtonRow(context));
        break;
      case 2:
        holder = new StoryChannelHolder(new ImageTextTwoButtonRow(context));
        break;
      default:
        throw new IllegalArgumentException("Illegal ViewType: " + viewType);
    }
    return holder;
  }

  private void bindViewHolder(final SendViewHolder holder, final int position) {
    // The holder class picks the item cast, which holds because the holder was built for this
    // position's view type; a contact holder's item is cast to PostItem and its recipient is
    // bound.
    if (holder instanceof SubheaderHolder) {
      bindSubheader((SubheaderHolder) holder,
              (SectionHeaderItem) this.rows.get(position));
    } else if (holder instanceof ContactHolder) {
      bindContact((ContactHolder) holder,
              ((PostItem) this.rows.get(position)).getItem());
    } else if (holder instanceof NuxHolder) {
      bindNux((NuxHolder) holder,
              (NuxItem) this.rows.get(position));
    } else if (holder instanceof ProfileHolder) {
      bindProfile((ProfileHolder) holder,
              ((StoryPostItem) this.rows.get(position)).getStoryPost());
    } else if (holder instanceof StoryChannelHolder) {
      bindChannel((StoryChannelHolder) holder,
              ((PublicStoryItem) this.rows.get(position)).getChannel());
    }
  }

  /**
   * Takes the adapter as an argument; it must run before any contact row is bound.
   */
  static void setDataStore(final SendAdapter adapter, final EmojiMetadataCache dataStore) {
    adapter.dataStore = dataStore;
  }

  private static void bindSubheader(final SubheaderHolder holder,
                                    final SectionHeaderItem subheader) {
    final LinearLayout view = (LinearLayout) holder.itemView;
    final TextView title = (TextView) view.findViewById(R.id.header_title);
    final TextView description = (TextView) view.findViewById(R.id.header_description);
    final Resources resources = view.getResources();
    title.setText(subheader.getTitle());
    // isTopBottom picks the top_bottom drawable, otherwise a plain white background; background,
    // color and typeface are all set on every bind because holders are reused.
    title.setBackgroundResource(
            subheader.isTopBottom() ? R.drawable.top_bottom : android.R.color.white);
    title.setTextColor(resources.getColor(SectionHeaderItem.getTitleColor()));
    title.setTypeface(null, Typeface.BOLD);
    // A header without a description hides the view with GONE, so a recycled row keeps neither the
    // old text nor its space.
    if (subheader.hasDescription()) {
      description.setVisibility(View.VISIBLE);
      description.setText(subheader.getDescription());
    } else {
      description.setVisibility(View.GONE);
    }
  }

  /**
   * Fills an emoji button row from a recipient: title, click tag, picture, streak emoji, button
   * style from status, and a small image when isFlashUser is false.
   */
  private void bindContact(final ContactHolder holder, final SendRecipient item) {
    EmojiButtonRow view = (EmojiButtonRow) holder.itemView;
    view.setTitle(item.getName());
    // The shared click listener finds the item through the button tag, so the tag must be this
    // SendRecipient.
    view.setButtonClickListener(this.clickListener);
    view.setButtonTag(item);

    // send type 1 marks a group row
    if (item.getSendType() == 1) {
      // This cast requires every item with send type 1 to be a MessageGroupPost; its picture is
      // built from the group's messages.
      view.setGroupPicture(((MessageGroupPost) item).getMessages());
    } else if (!Strings.isNullOrEmpty(item.getPictureUrl())) {
      view.setProfilePicture(item.getPictureUrl(), 2);
    } else {
      view.setProfilePicture(item.getId(), 0);
    }

    // append the metadata's extra emoji codes to the streak emoji
    byte[] fullStreakEmoji;
    // With no metadata for this id, the recipient's own bytes are passed on unchanged.
    EmojisFetchResponse.EmojisMetadata md = dataStore.getMetadata(item.getId());

    if (md != null) {
      fullStreakEmoji = EmojiCodes.appendCodes(md.codes,
              item.getProfilePicture());
    } else {
      fullStreakEmoji = item.getProfilePicture();
    }

    view.setEmoji(item.getStreak(), fullStreakEmoji);

    // SEND and UNDO both pass true for the flag so a click can still toggle them; SENT passes
    // false and adds a checkmark icon. Any other value throws.
    SendStatus status = item.getStatus();
    switch (status) {
      case SEND:
        view.applyStyle(
                R.string.send,
                R.drawable.flash_blue_filled_button,
                true,
                android.R.color.white,
                0);
        break;
      case UNDO:
        view.applyStyle(
                R.string.undo,
                0,
                true,
                R.color.text_secondary,
                0);
        break;
      case SENT:
        view.applyStyle(
                R.string.sent,
                0,
                false,
                R.color.text_secondary,
                R.drawable.fbui_checkmark_grey_m);
        break;
      default:
        throw new IllegalArgumentException("Status is invalid: " + item.getStatus());
    }

    // Both branches set image and visibility because a recycled row may still show the previous
    // recipient's image.
    if (!item.isFlashUser()) {
      view.setEmojiImage(R.drawable.ic_fb_pale_16);
      view.setEmojiImageVisibility(View.VISIBLE);
    } else {
      view.setEmojiImage(0);
      view.setEmojiImageVisibility(View.GONE);
    }
  }

  private static void bindNux(final NuxHolder holder,
                              final NuxItem nux) {
    final View view = holder.itemView;
    final ImageView image = (ImageView) view.findViewById(R.id.nux_image);
    final TextView title = (TextView) view.findViewById(R.id.nux_title);
    final TextView message = (TextView) view.findViewById(R.id.nux_message);

    final int imageResId = nux.imageRes;
    // An imageRes of 0 means no image: the drawable is cleared rather than left over from a reused
    // row.
    image.setImageDrawable(imageResId == 0 ? null : view.getResources().getDrawable(imageResId));
    title.setText(nux.title);
    message.setText(nux.message);
    title.setTextColor(title.getResources().getColor(R.color.flash_blue));
  }

  private void bindProfile(final ProfileHolder holder,
                           final StoryPost item) {
    final ImageTextButtonRow view = (ImageTextButtonRow) holder.itemView;
    view.setProfilePictureId(item.getId());
    view.setTitle(item.getName());
    view.setButtonClickListener(this.clickListener);
    // Tagging the StoryPost lets the shared listener flip its status like any other recipient's.
    view.setButtonTag(item);
    bindAddStoryButton(item, view);
  }

  private void bindChannel(final StoryChannelHolder holder,
                           final PublicStoryChannel item) {
    final ImageTextTwoButtonRow view = (ImageTextTwoButtonRow) holder.itemView;
    final Resources resources = view.getResources();
    final StoryChannelsResponse.StoryChannel channel = item.getStoryChannel();
    view.setTitle(item.getName());
    view.setThumbnail(item.getThumbnailImage());
    // Below 50 posts the count is left out: 49 shows the plain description, while 50 formats the
    // count string with 50.
    if (channel.numPosts < 50) {
      view.setDescription(resources.getString(R.string.flash_public_stories_row_description));
    } else {
      view.setDescription(resources.getString(
              R.string.flash_public_stories_row_description_count, channel.numPosts));
    }
    view.setButtonClickListener(this.clickListener);
    view.setButtonTag(item);
    bindAddStoryButton(item, view);
  }

  /**
   * Same three-way status styling as contact rows but with story wording: SEND shows a plus icon
   * on a filled button, and SENT shows the added-story text with a checkmark.
   */
  private static void bindAddStoryButton(final SendRecipient item,
                                         final ButtonStyled button) {
    SendStatus status = item.getStatus();
    switch (status) {
      case SEND:
        button.applyStyle(
                R.string.add_story,
                R.drawable.flash_blue_filled_button,
                true,
                android.R.color.white,
                R.drawable.fbui_plus_m);
        break;
      case UNDO:
        button.applyStyle(
                R.string.undo,
                0,
                true,
                R.color.text_secondary,
                0);
        break;
      case SENT:
        button.applyStyle(
                R.string.added_story,
                0,
                false,
                R.color.text_secondary,
                R.drawable.fbui_checkmark_grey_m);
        break;
      default:
        throw new IllegalArgumentException("Status is invalid: " + item.getStatus());
    }
  }

  /** Binds every row again from the rows held, as their items' status may have changed. */
  public final void refresh() {
    notifyDataSetChanged();
  }

  /**
   * Replaces every row. Batching makes SortedList merge the clear and the inserts into coalesced
   * notifications instead of one per item, and the new rows are ordered by the sorter's query as
   * it stands at this call.
   */
  final public void setItems(final Collection<SortableItem> items) {
    this.rows.beginBatchedUpdates();
    this.rows.clear();
    this.rows.addAll(items);
    this.rows.endBatchedUpdates();
  }
}
