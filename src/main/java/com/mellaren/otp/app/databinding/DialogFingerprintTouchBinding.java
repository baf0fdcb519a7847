/*
 * Binds the dialog_fingerprint_touch layout to typed fields: a RelativeLayout root with an icon, a
 * pane, a cancel text and a content text. inflate creates the view tree and hands its root to
 * bind. bind can also wrap a root inflated elsewhere, and either way it returns only after all
 * four children are found.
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

public final class DialogFingerprintTouchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDialogIcon;

  @NonNull
  public final LinearLayout llDialogPane;

  @NonNull
  public final TextView tvDialogCancel;

  @NonNull
  public final TextView tvDialogContent;

  private DialogFingerprintTouchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivDialogIcon, @NonNull LinearLayout llDialogPane,
      @NonNull TextView tvDialogCancel, @NonNull TextView tvDialogContent) {
    this.rootView = rootView;
    this.ivDialogIcon = ivDialogIcon;
    this.llDialogPane = llDialogPane;
    this.tvDialogCancel = tvDialogCancel;
    this.tvDialogContent = tvDialogContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFingerprintTouchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFingerprintTouchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed to inflate is always false so the returned view is the layout root. The
    // parent only supplies layout params, and the addView below does the attaching, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fingerprint_touch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFingerprintTouchBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Example: if tvDialogCancel is missing, the first two lookups succeed, id is left at
      // R.id.tvDialogCancel when the break runs, and the message below names that view.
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

      id = R.id.tvDialogCancel;
      TextView tvDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCancel == null) {
        break missingId;
      }

      id = R.id.tvDialogContent;
      TextView tvDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogContent == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, matching the type getRoot
      // returns.
      return new DialogFingerprintTouchBinding((RelativeLayout) rootView, ivDialogIcon, llDialogPane,
          tvDialogCancel, tvDialogContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
