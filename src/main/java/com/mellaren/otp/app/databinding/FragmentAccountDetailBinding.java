/*
 * Binds the fragment_account_detail layout: a RelativeLayout root with top and bottom panes, a
 * BaseActionBar, a fingerprint switch image, several row panes and an included recycler-view
 * section. inflate produces the view tree and passes its root to bind, which looks up all nine
 * children by id, wraps the included section in BaseRecycleViewBinding and throws naming the first
 * id it cannot find. The fields are final, so an instance refers to one inflated tree for its
 * whole life, and a fresh inflate needs a new instance.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.view.BaseActionBar;

public final class FragmentAccountDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivFingerPrintSwitch;

  @NonNull
  public final LinearLayout llAccountDeletePane;

  @NonNull
  public final LinearLayout llAccountDevicesPane;

  @NonNull
  public final LinearLayout llAccountFingerprintPane;

  @NonNull
  public final LinearLayout llGenerateOtp;

  /**
   * Held as the BaseActionBar type, so the view under this id must be that class or the typed
   * lookup fails with ClassCastException.
   */
  @NonNull
  public final BaseActionBar vActionBar;

  /**
   * Wraps the included recycler section; its inner views are reached through this nested binding.
   */
  @NonNull
  public final BaseRecycleViewBinding vBaseRecyclerViewPane;

  @NonNull
  public final LinearLayout vBottomPane;

  @NonNull
  public final LinearLayout vTopPane;

  private FragmentAccountDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivFingerPrintSwitch, @NonNull LinearLayout llAccountDeletePane,
      @NonNull LinearLayout llAccountDevicesPane,
      @NonNull LinearLayout llAccountFingerprintPane, @NonNull LinearLayout llGenerateOtp,
      @NonNull BaseActionBar vActionBar, @NonNull BaseRecycleViewBinding vBaseRecyclerViewPane,
      @NonNull LinearLayout vBottomPane, @NonNull LinearLayout vTopPane) {
    this.rootView = rootView;
    this.ivFingerPrintSwitch = ivFingerPrintSwitch;
    this.llAccountDeletePane = llAccountDeletePane;
    this.llAccountDevicesPane = llAccountDevicesPane;
    this.llAccountFingerprintPane = llAccountFingerprintPane;
    this.llGenerateOtp = llGenerateOtp;
    this.vActionBar = vActionBar;
    this.vBaseRecyclerViewPane = vBaseRecyclerViewPane;
    this.vBottomPane = vBottomPane;
    this.vTopPane = vTopPane;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so inflate returns the layout root itself; attaching, if
    // asked, is done by addView below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_account_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountDetailBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.ivFingerPrintSwitch;
      ImageView ivFingerPrintSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivFingerPrintSwitch == null) {
        break missingId;
      }

      id = R.id.llAccountDeletePane;
      LinearLayout llAccountDeletePane = ViewBindings.findChildViewById(rootView, id);
      if (llAccountDeletePane == null) {
        break missingId;
      }

      id = R.id.llAccountDevicesPane;
      LinearLayout llAccountDevicesPane = ViewBindings.findChildViewById(rootView, id);
      if (llAccountDevicesPane == null) {
        break missingId;
      }

      id = R.id.llAccountFingerprintPane;
      LinearLayout llAccountFingerprintPane = ViewBindings.findChildViewById(rootView, id);
      if (llAccountFingerprintPane == null) {
        break missingId;
      }

      id = R.id.llGenerateOtp;
      LinearLayout llGenerateOtp = ViewBindings.findChildViewById(rootView, id);
      if (llGenerateOtp == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vBaseRecyclerViewPane;
      // The include is first found as a plain View so that a missing include is reported by id
      // like any other child, and only then is it wrapped.
      View vBaseRecyclerViewPane = ViewBindings.findChildViewById(rootView, id);
      if (vBaseRecyclerViewPane == null) {
        break missingId;
      }
      BaseRecycleViewBinding binding_vBaseRecyclerViewPane = BaseRecycleViewBinding.bind(vBaseRecyclerViewPane);

      id = R.id.vBottomPane;
      LinearLayout vBottomPane = ViewBindings.findChildViewById(rootView, id);
      if (vBottomPane == null) {
        break missingId;
      }

      id = R.id.vTopPane;
      LinearLayout vTopPane = ViewBindings.findChildViewById(rootView, id);
      if (vTopPane == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; vActionBar and the panes are stored as found,
      // while the include is stored as its binding.
      return new FragmentAccountDetailBinding((RelativeLayout) rootView, ivFingerPrintSwitch,
          llAccountDeletePane, llAccountDevicesPane, llAccountFingerprintPane, llGenerateOtp,
          vActionBar, binding_vBaseRecyclerViewPane, vBottomPane, vTopPane);
    }
    // The message uses the full resource name of the failing id, for example the name of
    // llGenerateOtp if that row is absent, which is easier to trace than the int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
