package com.facebook.flash.app.view.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.R;
import com.facebook.flash.common.DensityUtils;

/**
 * A {@link Navigator} screen with a theme, a header holding the toolbar, the content that the
 * subclass creates in {@link #createView}, a footer and an optional floating action button.
 *
 * <p>The content is inflated with the screen's theme ({@link #getThemeResId()}). The header is the
 * layout of {@link #getHeaderLayoutId()}, by default the standard toolbar; it is left out when it
 * is 0 or when the content brings its own toolbar ({@code R.id.fragment_toolbar}).
 */
public abstract class NavigationFragment extends Navigator {

  /** Header, content and footer stacked from top to bottom. */
  public static final int CONTENT_MODE_STACKED = 0;
  /** Content fills the screen under the header, starting {@link #getContentOffset()} down. */
  public static final int CONTENT_MODE_UNDER_HEADER = 1;

  private FrameLayout footer;
  private FrameLayout root;
  private SpringyButton actionButton;

  /**
   * Creates the screen's content; the container is the screen's own layout, not the page.
   */
  protected abstract View createView(LayoutInflater inflater, ViewGroup container);

  /** The screen's theme, or 0 to keep the inflater's. */
  protected int getThemeResId() {
    return 0;
  }

  @Override
  public final View onCreateView(
      final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    final int theme = getThemeResId();
    final Context context = theme == 0
        ? inflater.getContext()
        : new ContextThemeWrapper(inflater.getContext(), theme);
    final LayoutInflater themedInflater = inflater.cloneInContext(context);

    root = new FrameLayout(context);
    final LinearLayout column = new LinearLayout(context);
    column.setOrientation(LinearLayout.VERTICAL);
    root.addView(column, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    final View content = createView(themedInflater, root);
    if (content.getParent() != null) {
      ((ViewGroup) content.getParent()).removeView(content);
    }

    View header = null;
    final int headerLayout = getHeaderLayoutId();
    if (headerLayout != 0 && content.findViewById(R.id.fragment_toolbar) == null) {
      // The standard toolbar layout is a merge, which its own view group inflates.
      header = headerLayout == R.layout.fragment_toolbar
          ? new MainScrollingToolbar(context, null)
          : themedInflater.inflate(headerLayout, column, false);
    }

    footer = new FrameLayout(context);
    footer.setVisibility(View.GONE);

    if (getContentMode() == CONTENT_MODE_UNDER_HEADER && header != null) {
      final FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      contentParams.topMargin = getContentOffset();
      root.addView(content, 0, contentParams);
      column.addView(header);
      column.addView(new View(context), new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    } else {
      if (header != null) {
        column.addView(header);
      }
      column.addView(content, new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }
    column.addView(footer, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    final Toolbar toolbar = (Toolbar) root.findViewById(R.id.fragment_toolbar);
    if (toolbar != null) {
      if (getTitleResId() != 0) {
        toolbar.setTitle(getTitleResId());
      }
      if (isBackEnabled()) {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(getBackClickListener());
      }
    }
    return root;
  }

  @Override
  public void onDestroyView() {
    root = null;
    footer = null;
    actionButton = null;
    super.onDestroyView();
  }

  /**
   * The layout put above the content, 0 for none. The default is the standard toolbar, shown in a
   * {@link MainScrollingToolbar}.
   */
  public int getHeaderLayoutId() {
    return R.layout.fragment_toolbar;
  }

  /** How the content is placed; see {@link #CONTENT_MODE_STACKED}. */
  public int getContentMode() {
    return CONTENT_MODE_STACKED;
  }

  /**
   * In {@link #CONTENT_MODE_UNDER_HEADER}, how far down the content starts; by default the action
   * bar height.
   */
  public int getContentOffset() {
    final TypedValue value = new TypedValue();
    if (getContext() != null
        && getContext().getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
      return TypedValue.complexToDimensionPixelSize(
          value.data, getResources().getDisplayMetrics());
    }
    return 0;
  }

  /** A string resource shown as the toolbar title, or 0 for none. */
  public int getTitleResId() {
    return 0;
  }

  /** Whether the toolbar shows a back arrow that closes this screen. */
  protected boolean isBackEnabled() {
    return false;
  }

  /** Columns of this screen's grid content. */
  public int getSpanCount() {
    return 1;
  }

  /** The toolbar of this screen, from the header or from the content. */
  public Toolbar getToolbar() {
    final View view = root != null ? root : getView();
    return view == null ? null : (Toolbar) view.findViewById(R.id.fragment_toolbar);
  }

  public void setTitle(final String title) {
    final Toolbar toolbar = getToolbar();
    if (toolbar != null) {
      toolbar.setTitle(title);
    }
  }

  /** A click listener that goes back, as the back key does. */
  public View.OnClickListener getBackClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        if (!dispatchBackPressed() && getActivity() != null) {
          getActivity().onBackPressed();
        }
      }
    };
  }

  /** The footer below the content; it starts hidden. */
  public View getFooterView() {
    return footer;
  }

  public void showFooter() {
    if (footer != null) {
      footer.setVisibility(View.VISIBLE);
    }
  }

  public void hideFooter() {
    if (footer != null) {
      footer.setVisibility(View.GONE);
    }
  }

  /**
   * The round button floating at the bottom of the screen, created on first use.
   */
  public SpringyButton getActionButton() {
    if (actionButton == null && root != null) {
      actionButton = new SpringyButton(root.getContext());
      actionButton.setImageResource(android.R.drawable.ic_menu_camera);
      final int padding = DensityUtils.dpToPx(12);
      actionButton.setPadding(padding, padding, padding, padding);
      final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      params.bottomMargin = DensityUtils.dpToPx(16);
      root.addView(actionButton, params);
    }
    return actionButton;
  }
}
