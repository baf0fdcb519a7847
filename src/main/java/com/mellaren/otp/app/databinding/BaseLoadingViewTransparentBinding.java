/*
 * Binds base_loading_view_transparent, whose root PercentRelativeLayout is also its only exposed
 * view. inflate builds the layout and calls bind. bind needs no child lookups and simply casts the
 * root. BaseRecycleViewBinding also calls bind directly on a child view it found, to wrap that
 * view.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;

import com.mellaren.otp.app.R;

public final class BaseLoadingViewTransparentBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final PercentRelativeLayout relativeLayoutLoading;

  private BaseLoadingViewTransparentBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull PercentRelativeLayout relativeLayoutLoading) {
    this.rootView = rootView;
    this.relativeLayoutLoading = relativeLayoutLoading;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLoadingViewTransparentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseLoadingViewTransparentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_loading_view_transparent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Other bindings call this with a child view they looked up, so the view passed here becomes
   * both the root and the loading layout.
   */
  @NonNull
  public static BaseLoadingViewTransparentBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a binding with null fields would be built
    // instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root layout is itself the loading view.
    PercentRelativeLayout relativeLayoutLoading = (PercentRelativeLayout) rootView;

    // Both fields hold the same object, so getRoot() and relativeLayoutLoading are
    // interchangeable. A root that is not a PercentRelativeLayout throws a ClassCastException at
    // the cast.
    return new BaseLoadingViewTransparentBinding((PercentRelativeLayout) rootView,
        relativeLayoutLoading);
  }
}
