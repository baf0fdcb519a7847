/*
 * Wraps an inflated actionbar_basic layout and holds its back and title text views as final
 * fields, so callers reach them without searching the tree again. Both inflate overloads end in
 * bind, which is the only place an instance is built. bind checks that each required child exists
 * before the constructor runs, and if one is absent it throws with that view's resource name.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;

public final class ActionbarBasicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvActionbarBack;

  @NonNull
  public final TextView tvActionbarTitle;

  private ActionbarBasicBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvActionbarBack, @NonNull TextView tvActionbarTitle) {
    this.rootView = rootView;
    this.tvActionbarBack = tvActionbarBack;
    this.tvActionbarTitle = tvActionbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params while root stays the returned
    // view; passing true would return the parent instead, so attaching is done separately below.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.actionbar_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarBasicBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tvActionbarBack;
      TextView tvActionbarBack = ViewBindings.findChildViewById(rootView, id);
      if (tvActionbarBack == null) {
        break missingId;
      }

      id = R.id.tvActionbarTitle;
      TextView tvActionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActionbarTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout, or a ClassCastException is
      // thrown.
      return new ActionbarBasicBinding((RelativeLayout) rootView, tvActionbarBack,
          tvActionbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if only tvActionbarTitle is absent, the message ends in
    // "<package>:id/tvActionbarTitle".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
