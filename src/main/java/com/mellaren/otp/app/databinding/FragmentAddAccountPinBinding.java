/*
 * Binds the fragment_add_account_pin layout: its root plus seven child views, among them two
 * EditText fields and three ImageView controls. Each inflate overload inflates the layout and
 * hands the root to bind. bind finds the children one by one and builds the object only when all
 * are present, so a constructed binding never holds a null view.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.view.BaseActionBar;

public final class FragmentAddAccountPinBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a CollapsingToolbarLayout without a cast.
   */
  @NonNull
  private final CollapsingToolbarLayout rootView;

  @NonNull
  public final EditText etPin;

  @NonNull
  public final EditText etReEnterPin;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final ImageView ivPinClear;

  @NonNull
  public final ImageView ivPinVisibility;

  @NonNull
  public final TextView tvPinPatternHint;

  @NonNull
  public final BaseActionBar vActionBar;

  /**
   * Only bind calls this, after each argument has passed its null check.
   */
  private FragmentAddAccountPinBinding(@NonNull CollapsingToolbarLayout rootView,
      @NonNull EditText etPin, @NonNull EditText etReEnterPin, @NonNull ImageView ivDone,
      @NonNull ImageView ivPinClear, @NonNull ImageView ivPinVisibility,
      @NonNull TextView tvPinPatternHint, @NonNull BaseActionBar vActionBar) {
    this.rootView = rootView;
    this.etPin = etPin;
    this.etReEnterPin = etReEnterPin;
    this.ivDone = ivDone;
    this.ivPinClear = ivPinClear;
    this.ivPinVisibility = ivPinVisibility;
    this.tvPinPatternHint = tvPinPatternHint;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public CollapsingToolbarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddAccountPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddAccountPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so the call returns the layout root itself. Attaching is
    // done by hand below when asked.
    View root = inflater.inflate(R.layout.fragment_add_account_pin, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order: etPin, etReEnterPin, ivDone, ivPinClear, ivPinVisibility,
   * tvPinPatternHint, then vActionBar. If etPin is missing, the break fires at once and the
   * message names etPin, even if later ids are also absent.
   */
  @NonNull
  public static FragmentAddAccountPinBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.etPin;
      EditText etPin = ViewBindings.findChildViewById(rootView, id);
      if (etPin == null) {
        break missingId;
      }

      id = R.id.etReEnterPin;
      EditText etReEnterPin = ViewBindings.findChildViewById(rootView, id);
      if (etReEnterPin == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.ivPinClear;
      ImageView ivPinClear = ViewBindings.findChildViewById(rootView, id);
      if (ivPinClear == null) {
        break missingId;
      }

      id = R.id.ivPinVisibility;
      ImageView ivPinVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ivPinVisibility == null) {
        break missingId;
      }

      id = R.id.tvPinPatternHint;
      TextView tvPinPatternHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPinPatternHint == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // A root of any type other than CollapsingToolbarLayout throws ClassCastException here,
      // after all seven lookups succeeded.
      return new FragmentAddAccountPinBinding((CollapsingToolbarLayout) rootView, etPin,
          etReEnterPin, ivDone, ivPinClear, ivPinVisibility, tvPinPatternHint, vActionBar);
    }
    // Only reached through a break, so id is the id of the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
