/*
 * Binds the login request layout: an action bar, the account, device, location and time text
 * views, approve and cancel text views, and a bottom pane. The no-parent inflate delegates to the
 * full inflate, which inflates activity_login_request and then calls bind. bind resolves all eight
 * children in a fixed order before any instance exists, so a binding object always holds every
 * view. A missing child aborts with its resource name, and callers get no partial binding.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.view.BaseActionBar;

public final class ActivityLoginRequestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvBtnApprove;

  @NonNull
  public final TextView tvBtnCancel;

  @NonNull
  public final TextView tvRequestAccount;

  @NonNull
  public final TextView tvRequestDevice;

  @NonNull
  public final TextView tvRequestLocation;

  @NonNull
  public final TextView tvRequestTime;

  /**
   * This is typed as the app's BaseActionBar, so a view of another class under this ID fails with
   * a ClassCastException where bind assigns it.
   */
  @NonNull
  public final BaseActionBar vActionBar;

  @NonNull
  public final LinearLayout vBottomPane;

  private ActivityLoginRequestBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvBtnApprove, @NonNull TextView tvBtnCancel,
      @NonNull TextView tvRequestAccount, @NonNull TextView tvRequestDevice,
      @NonNull TextView tvRequestLocation, @NonNull TextView tvRequestTime,
      @NonNull BaseActionBar vActionBar, @NonNull LinearLayout vBottomPane) {
    this.rootView = rootView;
    this.tvBtnApprove = tvBtnApprove;
    this.tvBtnCancel = tvBtnCancel;
    this.tvRequestAccount = tvRequestAccount;
    this.tvRequestDevice = tvRequestDevice;
    this.tvRequestLocation = tvRequestLocation;
    this.tvRequestTime = tvRequestTime;
    this.vActionBar = vActionBar;
    this.vBottomPane = vBottomPane;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives root the parent's layout params, and root
    // rather than parent is what reaches bind. A null parent with attachToParent true would fail
    // at addView.
    View root = inflater.inflate(R.layout.activity_login_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order. The first one that returns null stops the search, so only that ID
   * is reported even if later children are also absent.
   */
  @NonNull
  public static ActivityLoginRequestBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A break out of this labelled block skips the constructor and goes to the error path below,
    // with id still holding the ID that failed.
    missingId: {
      id = R.id.tvBtnApprove;
      TextView tvBtnApprove = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnApprove == null) {
        break missingId;
      }

      id = R.id.tvBtnCancel;
      TextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tvRequestAccount;
      TextView tvRequestAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestAccount == null) {
        break missingId;
      }

      id = R.id.tvRequestDevice;
      TextView tvRequestDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestDevice == null) {
        break missingId;
      }

      id = R.id.tvRequestLocation;
      TextView tvRequestLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestLocation == null) {
        break missingId;
      }

      id = R.id.tvRequestTime;
      TextView tvRequestTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestTime == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vBottomPane;
      LinearLayout vBottomPane = ViewBindings.findChildViewById(rootView, id);
      if (vBottomPane == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root itself must be a RelativeLayout
      // for the cast.
      return new ActivityLoginRequestBinding((RelativeLayout) rootView, tvBtnApprove, tvBtnCancel,
          tvRequestAccount, tvRequestDevice, tvRequestLocation, tvRequestTime, vActionBar,
          vBottomPane);
    }
    // For example, if tvRequestLocation is absent, id equals R.id.tvRequestLocation here. The
    // message then reads "Missing required view with ID: <package>:id/tvRequestLocation".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
