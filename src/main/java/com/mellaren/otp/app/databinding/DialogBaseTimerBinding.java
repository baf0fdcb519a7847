/*
 * Binds the dialog_base_timer layout to typed fields: a RelativeLayout root with an icon, a pane
 * and a content text view. Both inflate overloads end in bind, and bind can also be called on a
 * root inflated elsewhere. It looks up each child by id and throws if any is absent, so a returned
 * instance always holds all three views.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;

public final class DialogBaseTimerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDialogIcon;

  @NonNull
  public final LinearLayout llDialogPane;

  @NonNull
  public final TextView tvDialogContent;

  private DialogBaseTimerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivDialogIcon,
      @NonNull LinearLayout llDialogPane, @NonNull TextView tvDialogContent) {
    this.rootView = rootView;
    this.ivDialogIcon = ivDialogIcon;
    this.llDialogPane = llDialogPane;
    this.tvDialogContent = tvDialogContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root instead of parent, and
    // that root is the view bind expects. The parent is still passed so the root's layout params
    // are built for it, and attaching is done afterwards by hand. A true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_base_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseTimerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.ivDialogIcon;
      ImageView ivDialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogIcon == null) {
        break missingId;
      }

      id = R.id.llDialogPane;
      LinearLayout llDialogPane = ViewBindings.findChildViewById(rootView, id);
      if (llDialogPane == null) {
        break missingId;
      }

      id = R.id.tvDialogContent;
      TextView tvDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogContent == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout; any other root type ends in
      // ClassCastException here.
      return new DialogBaseTimerBinding((RelativeLayout) rootView, ivDialogIcon, llDialogPane,
          tvDialogContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
