/*
 * Binds the views of the fragment_home layout into one object of typed, final references, so
 * callers read views from fields instead of looking them up by id. Both inflate overloads end in
 * bind. bind resolves fourteen child views under the root, wraps the vBaseLoading include in its
 * own binding, and hands everything to the private constructor. Nothing changes after
 * construction, and getRoot returns the root that holds the whole tree for the fragment to
 * display. A layout that lacks any required id makes bind throw rather than return a partial
 * binding.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.view.AdjustableImageView;
import com.mellaren.otp.app.view.CustomSwipeToRefresh;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdjustableImageView ivActionInbox;

  @NonNull
  public final ImageView ivActionInboxDot;

  @NonNull
  public final AdjustableImageView ivActionSettings;

  @NonNull
  public final ImageView ivBottomAdd;

  @NonNull
  public final ImageView ivBottomLeft;

  @NonNull
  public final ImageView ivBottomMiddle;

  @NonNull
  public final ImageView ivBottomRight;

  @NonNull
  public final RelativeLayout rlActionBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RelativeLayout vAccountPane;

  /**
   * A nested binding rather than a View: bind wraps the included view with
   * BaseLoadingViewTransparentBinding.bind, so its children are reached through this object.
   */
  @NonNull
  public final BaseLoadingViewTransparentBinding vBaseLoading;

  @NonNull
  public final CustomSwipeToRefresh vHomeSwipeRefresh;

  @NonNull
  public final LinearLayout vNoAccountPane;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor only stores references and does no lookups.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull AdjustableImageView ivActionInbox, @NonNull ImageView ivActionInboxDot,
      @NonNull AdjustableImageView ivActionSettings, @NonNull ImageView ivBottomAdd,
      @NonNull ImageView ivBottomLeft, @NonNull ImageView ivBottomMiddle,
      @NonNull ImageView ivBottomRight, @NonNull RelativeLayout rlActionBar,
      @NonNull TabLayout tabLayout, @NonNull RelativeLayout vAccountPane,
      @NonNull BaseLoadingViewTransparentBinding vBaseLoading,
      @NonNull CustomSwipeToRefresh vHomeSwipeRefresh, @NonNull LinearLayout vNoAccountPane,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.ivActionInbox = ivActionInbox;
    this.ivActionInboxDot = ivActionInboxDot;
    this.ivActionSettings = ivActionSettings;
    this.ivBottomAdd = ivBottomAdd;
    this.ivBottomLeft = ivBottomLeft;
    this.ivBottomMiddle = ivBottomMiddle;
    this.ivBottomRight = ivBottomRight;
    this.rlActionBar = rlActionBar;
    this.tabLayout = tabLayout;
    this.vAccountPane = vAccountPane;
    this.vBaseLoading = vBaseLoading;
    this.vHomeSwipeRefresh = vHomeSwipeRefresh;
    this.vNoAccountPane = vNoAccountPane;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent layout parameters and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns this layout's own root rather than the
    // parent; the parent, when given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Needs parent to be non-null whenever attachToParent is true, since it is dereferenced
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in field order, so if both tabLayout and viewPager are absent, id is still
    // R.id.tabLayout when the break happens. Only tabLayout is reported, and viewPager is never
    // looked up.
    missingId: {
      id = R.id.ivActionInbox;
      AdjustableImageView ivActionInbox = ViewBindings.findChildViewById(rootView, id);
      if (ivActionInbox == null) {
        break missingId;
      }

      id = R.id.ivActionInboxDot;
      ImageView ivActionInboxDot = ViewBindings.findChildViewById(rootView, id);
      if (ivActionInboxDot == null) {
        break missingId;
      }

      id = R.id.ivActionSettings;
      AdjustableImageView ivActionSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivActionSettings == null) {
        break missingId;
      }

      id = R.id.ivBottomAdd;
      ImageView ivBottomAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomAdd == null) {
        break missingId;
      }

      id = R.id.ivBottomLeft;
      ImageView ivBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomLeft == null) {
        break missingId;
      }

      id = R.id.ivBottomMiddle;
      ImageView ivBottomMiddle = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomMiddle == null) {
        break missingId;
      }

      id = R.id.ivBottomRight;
      ImageView ivBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomRight == null) {
        break missingId;
      }

      id = R.id.rlActionBar;
      RelativeLayout rlActionBar = ViewBindings.findChildViewById(rootView, id);
      if (rlActionBar == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.vAccountPane;
      RelativeLayout vAccountPane = ViewBindings.findChildViewById(rootView, id);
      if (vAccountPane == null) {
        break missingId;
      }

      id = R.id.vBaseLoading;
      View vBaseLoading = ViewBindings.findChildViewById(rootView, id);
      if (vBaseLoading == null) {
        break missingId;
      }
      // Reached only after the null check above, so the nested bind always receives a non-null
      // view.
      BaseLoadingViewTransparentBinding binding_vBaseLoading = BaseLoadingViewTransparentBinding.bind(vBaseLoading);

      id = R.id.vHomeSwipeRefresh;
      CustomSwipeToRefresh vHomeSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (vHomeSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.vNoAccountPane;
      LinearLayout vNoAccountPane = ViewBindings.findChildViewById(rootView, id);
      if (vNoAccountPane == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast needs rootView to be a RelativeLayout; any other root type fails here with
      // ClassCastException, even after all lookups succeeded.
      return new FragmentHomeBinding((RelativeLayout) rootView, ivActionInbox, ivActionInboxDot,
          ivActionSettings, ivBottomAdd, ivBottomLeft, ivBottomMiddle, ivBottomRight, rlActionBar,
          tabLayout, vAccountPane, binding_vBaseLoading, vHomeSwipeRefresh, vNoAccountPane,
          viewPager);
    }
    // Resolves the full resource name. For example, a missing viewPager is reported as
    // com.mellaren.otp.app:id/viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    // The only return is above, after every check passed, so a caller never receives a half-filled
    // binding; a mismatched layout surfaces as this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
