/*
 * Binds the fragment_web_view layout: bind finds the action bar, the vBaseLoading include and the
 * wvMain web view under a RelativeLayout root, wraps the include in its own binding, and stores
 * all three in final fields. Both inflate overloads end in bind, so any instance has passed the
 * same checks, and getRoot returns the root to display.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.view.BaseActionBar;

public final class FragmentWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BaseActionBar vActionBar;

  /**
   * Holds a nested binding built from the included view, so the include's children are reached
   * through it, not by id lookups here.
   */
  @NonNull
  public final BaseLoadingViewTransparentBinding vBaseLoading;

  @NonNull
  public final WebView wvMain;

  private FragmentWebViewBinding(@NonNull RelativeLayout rootView,
      @NonNull BaseActionBar vActionBar, @NonNull BaseLoadingViewTransparentBinding vBaseLoading,
      @NonNull WebView wvMain) {
    this.rootView = rootView;
    this.vActionBar = vActionBar;
    this.vBaseLoading = vBaseLoading;
    this.wvMain = wvMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is this layout's root; addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vBaseLoading;
      View vBaseLoading = ViewBindings.findChildViewById(rootView, id);
      if (vBaseLoading == null) {
        break missingId;
      }
      // Runs only after vBaseLoading was found, and before wvMain is looked up, so the nested bind
      // always gets a non-null view.
      BaseLoadingViewTransparentBinding binding_vBaseLoading = BaseLoadingViewTransparentBinding.bind(vBaseLoading);

      id = R.id.wvMain;
      WebView wvMain = ViewBindings.findChildViewById(rootView, id);
      if (wvMain == null) {
        break missingId;
      }

      // Requires rootView to be a RelativeLayout for the cast to succeed.
      return new FragmentWebViewBinding((RelativeLayout) rootView, vActionBar, binding_vBaseLoading,
          wvMain);
    }
    // id holds the last id tried, such as R.id.wvMain when only the web view is absent, and that
    // is the name placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
