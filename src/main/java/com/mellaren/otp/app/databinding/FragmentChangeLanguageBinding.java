/*
 * Binds the fragment_change_language layout: a RelativeLayout root holding three ImageView and
 * three LinearLayout children that pair up by suffix, plus a BaseActionBar. The inflate overloads
 * inflate the layout and delegate to bind. bind looks up all seven ids in order and calls the
 * private constructor only when every lookup found a view. The first absent id ends the lookups
 * with an exception naming it, so no partially filled binding ever exists.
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

public final class FragmentChangeLanguageBinding implements ViewBinding {
  /**
   * Private root, returned as a RelativeLayout by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLanguageCN;

  @NonNull
  public final ImageView ivLanguageEN;

  @NonNull
  public final ImageView ivLanguageHK;

  @NonNull
  public final LinearLayout llLanguageCN;

  @NonNull
  public final LinearLayout llLanguageEN;

  @NonNull
  public final LinearLayout llLanguageHK;

  @NonNull
  public final BaseActionBar vActionBar;

  /**
   * Only bind calls this, after all seven views were found.
   */
  private FragmentChangeLanguageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivLanguageCN, @NonNull ImageView ivLanguageEN,
      @NonNull ImageView ivLanguageHK, @NonNull LinearLayout llLanguageCN,
      @NonNull LinearLayout llLanguageEN, @NonNull LinearLayout llLanguageHK,
      @NonNull BaseActionBar vActionBar) {
    this.rootView = rootView;
    this.ivLanguageCN = ivLanguageCN;
    this.ivLanguageEN = ivLanguageEN;
    this.ivLanguageHK = ivLanguageHK;
    this.llLanguageCN = llLanguageCN;
    this.llLanguageEN = llLanguageEN;
    this.llLanguageHK = llLanguageHK;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root is returned detached and without
    // parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attaching false, the call returns the layout root, which is what bind must search. The
    // parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_change_language, parent, false);
    // Callers that pass true must also pass a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeLanguageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // The three image views are looked up first, then the three layouts, then the action bar. If
    // llLanguageEN is the only one missing, the first four lookups succeed and the break leaves id
    // at R.id.llLanguageEN.
    missingId: {
      id = R.id.ivLanguageCN;
      ImageView ivLanguageCN = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageCN == null) {
        break missingId;
      }

      id = R.id.ivLanguageEN;
      ImageView ivLanguageEN = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageEN == null) {
        break missingId;
      }

      id = R.id.ivLanguageHK;
      ImageView ivLanguageHK = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageHK == null) {
        break missingId;
      }

      id = R.id.llLanguageCN;
      LinearLayout llLanguageCN = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageCN == null) {
        break missingId;
      }

      id = R.id.llLanguageEN;
      LinearLayout llLanguageEN = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageEN == null) {
        break missingId;
      }

      id = R.id.llLanguageHK;
      LinearLayout llLanguageHK = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageHK == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a RelativeLayout, even though all
      // children were found.
      return new FragmentChangeLanguageBinding((RelativeLayout) rootView, ivLanguageCN,
          ivLanguageEN, ivLanguageHK, llLanguageCN, llLanguageEN, llLanguageHK, vActionBar);
    }
    // Only reached after a break, so id names the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a return; bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
