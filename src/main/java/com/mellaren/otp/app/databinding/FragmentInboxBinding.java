/*
 * Binds the fragment_inbox layout. bind finds the vActionBar view and the vBaseRecyclerViewPane
 * include under a RelativeLayout root, wraps the include in a BaseRecycleViewBinding, and stores
 * both with the root in final fields. The inflate overloads inflate the layout, optionally add it
 * to a parent, and then call bind, so every instance has passed the same id checks.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.view.BaseActionBar;

public final class FragmentInboxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BaseActionBar vActionBar;

  @NonNull
  public final BaseRecycleViewBinding vBaseRecyclerViewPane;

  private FragmentInboxBinding(@NonNull RelativeLayout rootView, @NonNull BaseActionBar vActionBar,
      @NonNull BaseRecycleViewBinding vBaseRecyclerViewPane) {
    this.rootView = rootView;
    this.vActionBar = vActionBar;
    this.vBaseRecyclerViewPane = vBaseRecyclerViewPane;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is this layout's root; when attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_inbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInboxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vBaseRecyclerViewPane;
      View vBaseRecyclerViewPane = ViewBindings.findChildViewById(rootView, id);
      if (vBaseRecyclerViewPane == null) {
        break missingId;
      }
      // Built before the constructor runs, so the field holds a typed binding instead of the raw
      // included view.
      BaseRecycleViewBinding binding_vBaseRecyclerViewPane = BaseRecycleViewBinding.bind(vBaseRecyclerViewPane);

      // Requires rootView to be a RelativeLayout for this cast to succeed.
      return new FragmentInboxBinding((RelativeLayout) rootView, vActionBar,
          binding_vBaseRecyclerViewPane);
    }
    // id keeps the value set before the failed check; if only the include is absent, it is
    // R.id.vBaseRecyclerViewPane.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
