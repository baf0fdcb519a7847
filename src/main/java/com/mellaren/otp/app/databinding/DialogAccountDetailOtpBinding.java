/*
 * Binds dialog_account_detail_otp: a PIN EditText, close and next images, a dialog pane and two
 * fingerprint panes, all held as final fields. inflate builds the layout and passes its root to
 * bind. bind resolves the six children in a fixed order. It returns a binding only when all of
 * them exist, and otherwise throws an exception naming the first absent ID.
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

public final class DialogAccountDetailOtpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * An EditText, unlike every other field in this binding. A view of another class under this ID
   * fails with a ClassCastException where bind assigns it.
   */
  @NonNull
  public final EditText etPin;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final LinearLayout llDialogPane;

  @NonNull
  public final LinearLayout llFingerprintMainPane;

  @NonNull
  public final LinearLayout llUseFingerprintPane;

  private DialogAccountDetailOtpBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etPin, @NonNull ImageView ivClose, @NonNull ImageView ivNext,
      @NonNull LinearLayout llDialogPane, @NonNull LinearLayout llFingerprintMainPane,
      @NonNull LinearLayout llUseFingerprintPane) {
    this.rootView = rootView;
    this.etPin = etPin;
    this.ivClose = ivClose;
    this.ivNext = ivNext;
    this.llDialogPane = llDialogPane;
    this.llFingerprintMainPane = llFingerprintMainPane;
    this.llUseFingerprintPane = llUseFingerprintPane;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccountDetailOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccountDetailOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching happens below, so root rather than
    // parent is what gets bound.
    View root = inflater.inflate(R.layout.dialog_account_detail_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search order is etPin, ivClose, ivNext, llDialogPane, llFingerprintMainPane,
   * llUseFingerprintPane. The first null result ends it.
   */
  @NonNull
  public static DialogAccountDetailOtpBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A break skips the return, so the code after this block runs only when some lookup returned
    // null.
    missingId: {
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

      id = R.id.llFingerprintMainPane;
      LinearLayout llFingerprintMainPane = ViewBindings.findChildViewById(rootView, id);
      if (llFingerprintMainPane == null) {
        break missingId;
      }

      id = R.id.llUseFingerprintPane;
      LinearLayout llUseFingerprintPane = ViewBindings.findChildViewById(rootView, id);
      if (llUseFingerprintPane == null) {
        break missingId;
      }

      // All six children were found. The cast requires the layout root to be a RelativeLayout.
      return new DialogAccountDetailOtpBinding((RelativeLayout) rootView, etPin, ivClose, ivNext,
          llDialogPane, llFingerprintMainPane, llUseFingerprintPane);
    }
    // Example: if llFingerprintMainPane is missing, id equals R.id.llFingerprintMainPane, and the
    // thrown NullPointerException ends in "<package>:id/llFingerprintMainPane".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
