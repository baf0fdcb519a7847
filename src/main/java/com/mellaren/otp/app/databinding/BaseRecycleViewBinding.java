/*
 * Binds base_recycle_view: a RecyclerView, a SwipeRefreshLayout, a no-data text view, and a
 * loading child wrapped in its own BaseLoadingViewTransparentBinding. inflate builds the layout
 * and passes its root to bind. bind looks up each child in turn and binds the loading child
 * through BaseLoadingViewTransparentBinding.bind. It constructs this binding only when every
 * lookup succeeds, so no field is null.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;

public final class BaseRecycleViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a nested binding rather than a view. The loading view is reached through
   * vBaseLoading.getRoot() or vBaseLoading.relativeLayoutLoading.
   */
  @NonNull
  public final BaseLoadingViewTransparentBinding vBaseLoading;

  @NonNull
  public final TextView vBaseNoData;

  @NonNull
  public final RecyclerView vBaseRecyclerView;

  @NonNull
  public final SwipeRefreshLayout vBaseSwipeRefresh;

  private BaseRecycleViewBinding(@NonNull RelativeLayout rootView,
      @NonNull BaseLoadingViewTransparentBinding vBaseLoading, @NonNull TextView vBaseNoData,
      @NonNull RecyclerView vBaseRecyclerView,
      @NonNull SwipeRefreshLayout vBaseSwipeRefresh) {
    this.rootView = rootView;
    this.vBaseLoading = vBaseLoading;
    this.vBaseNoData = vBaseNoData;
    this.vBaseRecyclerView = vBaseRecyclerView;
    this.vBaseSwipeRefresh = vBaseSwipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseRecycleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseRecycleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives root the parent's layout params and returns
    // root itself. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.base_recycle_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseRecycleViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.vBaseLoading;
      // Found as a plain View because its type is checked only by the nested bind below.
      View vBaseLoading = ViewBindings.findChildViewById(rootView, id);
      if (vBaseLoading == null) {
        break missingId;
      }
      // The nested bind casts this view to PercentRelativeLayout. A view of another class throws a
      // ClassCastException here rather than the missing-ID exception.
      BaseLoadingViewTransparentBinding binding_vBaseLoading = BaseLoadingViewTransparentBinding.bind(vBaseLoading);

      id = R.id.vBaseNoData;
      TextView vBaseNoData = ViewBindings.findChildViewById(rootView, id);
      if (vBaseNoData == null) {
        break missingId;
      }

      id = R.id.vBaseRecyclerView;
      RecyclerView vBaseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (vBaseRecyclerView == null) {
        break missingId;
      }

      id = R.id.vBaseSwipeRefresh;
      SwipeRefreshLayout vBaseSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (vBaseSwipeRefresh == null) {
        break missingId;
      }

      // Reached only when the loading, no-data, recycler and swipe-refresh lookups all succeeded.
      // The root must be a RelativeLayout.
      return new BaseRecycleViewBinding((RelativeLayout) rootView, binding_vBaseLoading, vBaseNoData,
          vBaseRecyclerView, vBaseSwipeRefresh);
    }
    // Example: if vBaseRecyclerView is absent, the lookups for vBaseLoading and vBaseNoData have
    // already passed. The message then ends in "<package>:id/vBaseRecyclerView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
