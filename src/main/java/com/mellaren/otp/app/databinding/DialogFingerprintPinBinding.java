/*
 * Binds the dialog_fingerprint_pin layout to typed fields: a RelativeLayout root holding an
 * EditText, two ImageViews and a LinearLayout pane. An instance comes from inflate, which inflates
 * the layout and passes its root to bind, or from bind called directly on an existing root. The
 * fields are final and are set only once, in the private constructor, after every lookup has
 * succeeded.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;

public final class DialogFingerprintPinBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etPin;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final LinearLayout llDialogPane;

  private DialogFingerprintPinBinding(@NonNull RelativeLayout rootView, @NonNull EditText etPin,
      @NonNull ImageView ivClose, @NonNull ImageView ivNext,
      @NonNull LinearLayout llDialogPane) {
    this.rootView = rootView;
    this.etPin = etPin;
    this.ivClose = ivClose;
    this.ivNext = ivNext;
    this.llDialogPane = llDialogPane;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Declared as RelativeLayout rather than the View type ViewBinding declares, so callers get
    // the root without casting.
    return rootView;
  }

  @NonNull
  public static DialogFingerprintPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFingerprintPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fingerprint_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFingerprintPinBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Lookups run in the order below and stop at the first miss; if both ivClose and ivNext were
      // absent, only the resource name of ivClose would appear in the error.
      id = R.id.etPin;
      EditText etPin = ViewBindings.findChildViewById(rootView, id);
      if (etPin == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.llDialogPane;
      LinearLayout llDialogPane = ViewBindings.findChildViewById(rootView, id);
      if (llDialogPane == null) {
        break missingId;
      }

      return new DialogFingerprintPinBinding((RelativeLayout) rootView, etPin, ivClose, ivNext,
          llDialogPane);
    }
    // getResourceName turns the int id into its full resource name for the message, so the error
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
