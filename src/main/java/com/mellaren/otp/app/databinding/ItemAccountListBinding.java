/*
 * Binds the views of the item_account_list layout to typed public fields so callers skip repeated
 * ID lookups. Both inflate methods build the view tree and hand it to bind, which looks up each
 * required child by ID in a fixed order. The lookup stops at the first missing view and throws
 * with that ID's resource name. bind casts the root to LinearLayout, so the layout's top element
 * must be one.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;

public final class ItemAccountListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAccountMask;

  @NonNull
  public final TextView tvAccountId;

  @NonNull
  public final TextView tvAccountInvalid;

  @NonNull
  public final LinearLayout vAccountInvalidPane;

  @NonNull
  public final LinearLayout vAccountMainPane;

  @NonNull
  public final LinearLayout vAccountMasterPane;

  /**
   * Private so that instances come only from bind, after every view has been found.
   */
  private ItemAccountListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAccountMask,
      @NonNull TextView tvAccountId, @NonNull TextView tvAccountInvalid,
      @NonNull LinearLayout vAccountInvalidPane, @NonNull LinearLayout vAccountMainPane,
      @NonNull LinearLayout vAccountMasterPane) {
    this.rootView = rootView;
    this.ivAccountMask = ivAccountMask;
    this.tvAccountId = tvAccountId;
    this.tvAccountInvalid = tvAccountInvalid;
    this.vAccountInvalidPane = vAccountInvalidPane;
    this.vAccountMainPane = vAccountMainPane;
    this.vAccountMasterPane = vAccountMasterPane;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToParent false and added by hand afterwards, so
   * parent must be non-null whenever attachToParent is true, or addView throws.
   */
  @NonNull
  public static ItemAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_account_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccountListBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes the ID into id before searching, so a break leaves id naming the view that
    // was not found. The code after the block then reports exactly that one.
    missingId: {
      id = R.id.ivAccountMask;
      ImageView ivAccountMask = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountMask == null) {
        break missingId;
      }

      id = R.id.tvAccountId;
      TextView tvAccountId = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountId == null) {
        break missingId;
      }

      id = R.id.tvAccountInvalid;
      TextView tvAccountInvalid = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountInvalid == null) {
        break missingId;
      }

      id = R.id.vAccountInvalidPane;
      LinearLayout vAccountInvalidPane = ViewBindings.findChildViewById(rootView, id);
      if (vAccountInvalidPane == null) {
        break missingId;
      }

      id = R.id.vAccountMainPane;
      LinearLayout vAccountMainPane = ViewBindings.findChildViewById(rootView, id);
      if (vAccountMainPane == null) {
        break missingId;
      }

      id = R.id.vAccountMasterPane;
      LinearLayout vAccountMasterPane = ViewBindings.findChildViewById(rootView, id);
      if (vAccountMasterPane == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException rather than the missing-view error if the root
      // is not a LinearLayout.
      return new ItemAccountListBinding((LinearLayout) rootView, ivAccountMask, tvAccountId,
          tvAccountInvalid, vAccountInvalidPane, vAccountMainPane, vAccountMasterPane);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
