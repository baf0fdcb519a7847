/*
 * Binds the item_otp_number layout, a PercentRelativeLayout root holding one TextView, to typed
 * fields. inflate builds the tree and passes it to bind. bind throws a NullPointerException naming
 * the ID if the text view is absent.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;

public final class ItemOtpNumberBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final TextView tvOtpNum;

  private ItemOtpNumberBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull TextView tvOtpNum) {
    this.rootView = rootView;
    this.tvOtpNum = tvOtpNum;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOtpNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must not be null, since the root is added to it after
   * inflation.
   */
  @NonNull
  public static ItemOtpNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_otp_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOtpNumberBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvOtpNum;
      TextView tvOtpNum = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpNum == null) {
        break missingId;
      }

      // The root is cast unchecked, so the layout's top element must be a PercentRelativeLayout.
      return new ItemOtpNumberBinding((PercentRelativeLayout) rootView, tvOtpNum);
    }
    // Reached only when the single lookup fails. id then holds the text view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
