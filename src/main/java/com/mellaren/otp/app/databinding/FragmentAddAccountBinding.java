/*
 * Gives typed, final references to the child views of the fragment_add_account layout, so callers
 * need no id lookups of their own. Both inflate overloads inflate that layout and pass its root to
 * bind. bind finds each of the thirteen children by id in a fixed order, and only then builds the
 * binding through the private constructor. Because bind is the only way to build an instance,
 * every public field is non-null once one exists. A layout that lacks any of these ids, or whose
 * root is not a CollapsingToolbarLayout, fails inside bind rather than when a field is first used.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.view.AdjustableImageView;
import com.mellaren.otp.app.view.BaseActionBar;

public final class FragmentAddAccountBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private and reached only through getRoot, which returns it
   * as its concrete CollapsingToolbarLayout type.
   */
  @NonNull
  private final CollapsingToolbarLayout rootView;

  @NonNull
  public final EditText etAccountId;

  @NonNull
  public final EditText etActivateCode;

  @NonNull
  public final AdjustableImageView ivActionScan;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final ImageView ivIsMasterSwitch;

  @NonNull
  public final ImageView ivResetPinSwitch;

  @NonNull
  public final LinearLayout llAccountIsMasterPane;

  @NonNull
  public final LinearLayout llAccountResetPinPane;

  @NonNull
  public final LinearLayout llOrganizationsPane;

  @NonNull
  public final LinearLayout llResetAccountPane;

  @NonNull
  public final TextView tvOrganizations;

  @NonNull
  public final TextView tvResetAccount;

  @NonNull
  public final BaseActionBar vActionBar;

  /**
   * Private, so an instance can only come from bind, and only after bind has checked every view
   * for null; the constructor just stores them.
   */
  private FragmentAddAccountBinding(@NonNull CollapsingToolbarLayout rootView,
      @NonNull EditText etAccountId, @NonNull EditText etActivateCode,
      @NonNull AdjustableImageView ivActionScan, @NonNull ImageView ivDone,
      @NonNull ImageView ivIsMasterSwitch, @NonNull ImageView ivResetPinSwitch,
      @NonNull LinearLayout llAccountIsMasterPane, @NonNull LinearLayout llAccountResetPinPane,
      @NonNull LinearLayout llOrganizationsPane, @NonNull LinearLayout llResetAccountPane,
      @NonNull TextView tvOrganizations, @NonNull TextView tvResetAccount,
      @NonNull BaseActionBar vActionBar) {
    this.rootView = rootView;
    this.etAccountId = etAccountId;
    this.etActivateCode = etActivateCode;
    this.ivActionScan = ivActionScan;
    this.ivDone = ivDone;
    this.ivIsMasterSwitch = ivIsMasterSwitch;
    this.ivResetPinSwitch = ivResetPinSwitch;
    this.llAccountIsMasterPane = llAccountIsMasterPane;
    this.llAccountResetPinPane = llAccountResetPinPane;
    this.llOrganizationsPane = llOrganizationsPane;
    this.llResetAccountPane = llResetAccountPane;
    this.tvOrganizations = tvOrganizations;
    this.tvResetAccount = tvResetAccount;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public CollapsingToolbarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout params for the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false for attaching. With true, LayoutInflater.inflate would
    // return the parent instead of the layout root, and bind would search the wrong view. Passing
    // the parent still lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.fragment_add_account, parent, false);
    // When attachToParent is true the caller must supply a non-null parent, because the root is
    // added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first id that is not found decides the error. For example, if etAccountId is found and
   * etActivateCode is not, id still holds R.id.etActivateCode when the block is left, and the
   * message names that resource.
   */
  @NonNull
  public static FragmentAddAccountBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // The block ends normally only through the return below. Reaching the code after it means one
    // of the breaks fired.
    missingId: {
      id = R.id.etAccountId;
      EditText etAccountId = ViewBindings.findChildViewById(rootView, id);
      if (etAccountId == null) {
        break missingId;
      }

      id = R.id.etActivateCode;
      EditText etActivateCode = ViewBindings.findChildViewById(rootView, id);
      if (etActivateCode == null) {
        break missingId;
      }

      id = R.id.ivActionScan;
      AdjustableImageView ivActionScan = ViewBindings.findChildViewById(rootView, id);
      if (ivActionScan == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.ivIsMasterSwitch;
      ImageView ivIsMasterSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivIsMasterSwitch == null) {
        break missingId;
      }

      id = R.id.ivResetPinSwitch;
      ImageView ivResetPinSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivResetPinSwitch == null) {
        break missingId;
      }

      id = R.id.llAccountIsMasterPane;
      LinearLayout llAccountIsMasterPane = ViewBindings.findChildViewById(rootView, id);
      if (llAccountIsMasterPane == null) {
        break missingId;
      }

      id = R.id.llAccountResetPinPane;
      LinearLayout llAccountResetPinPane = ViewBindings.findChildViewById(rootView, id);
      if (llAccountResetPinPane == null) {
        break missingId;
      }

      id = R.id.llOrganizationsPane;
      LinearLayout llOrganizationsPane = ViewBindings.findChildViewById(rootView, id);
      if (llOrganizationsPane == null) {
        break missingId;
      }

      id = R.id.llResetAccountPane;
      LinearLayout llResetAccountPane = ViewBindings.findChildViewById(rootView, id);
      if (llResetAccountPane == null) {
        break missingId;
      }

      id = R.id.tvOrganizations;
      TextView tvOrganizations = ViewBindings.findChildViewById(rootView, id);
      if (tvOrganizations == null) {
        break missingId;
      }

      id = R.id.tvResetAccount;
      TextView tvResetAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvResetAccount == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CollapsingToolbarLayout. Any other root type throws
      // ClassCastException here even when all thirteen children were found.
      return new FragmentAddAccountBinding((CollapsingToolbarLayout) rootView, etAccountId,
          etActivateCode, ivActionScan, ivDone, ivIsMasterSwitch, ivResetPinSwitch,
          llAccountIsMasterPane, llAccountResetPinPane, llOrganizationsPane, llResetAccountPane,
          tvOrganizations, tvResetAccount, vActionBar);
    }
    // Turns the numeric id left by the failed step into its resource name in the
    // package:type/entry form, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned for a partial layout; the caller gets this exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
