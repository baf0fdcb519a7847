/*
 * Binds the fragment_account_list layout, whose RelativeLayout root has one required child: an
 * included recycler section exposed as a BaseRecycleViewBinding. inflate creates the tree and
 * passes its root to bind, which finds the include by id, wraps it, and throws naming the id if it
 * is absent.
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

public final class FragmentAccountListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BaseRecycleViewBinding vBaseRecyclerViewPane;

  private FragmentAccountListBinding(@NonNull RelativeLayout rootView,
      @NonNull BaseRecycleViewBinding vBaseRecyclerViewPane) {
    this.rootView = rootView;
    this.vBaseRecyclerViewPane = vBaseRecyclerViewPane;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the layout root, which bind needs; the addView
    // below attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.vBaseRecyclerViewPane;
      // Only this one id is checked, so the error path below can only name vBaseRecyclerViewPane.
      View vBaseRecyclerViewPane = ViewBindings.findChildViewById(rootView, id);
      if (vBaseRecyclerViewPane == null) {
        break missingId;
      }
      BaseRecycleViewBinding binding_vBaseRecyclerViewPane = BaseRecycleViewBinding.bind(vBaseRecyclerViewPane);

      // The cast requires the root to be a RelativeLayout.
      return new FragmentAccountListBinding((RelativeLayout) rootView,
          binding_vBaseRecyclerViewPane);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
