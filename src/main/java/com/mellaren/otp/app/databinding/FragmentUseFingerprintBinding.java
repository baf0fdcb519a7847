/*
 * Binds the fragment_use_fingerprint layout: five text views, the action bar and the bottom linear
 * pane are found under a RelativeLayout root and stored in final fields. The inflate overloads
 * inflate the layout, optionally add it to a parent, and pass the root to bind. bind checks each
 * id in order and either builds the binding or throws with the name of the first id it could not
 * find. Nothing is mutated after construction.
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

public final class FragmentUseFingerprintBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvBtnLater;

  @NonNull
  public final TextView tvBtnUse;

  @NonNull
  public final TextView tvTouchContent;

  @NonNull
  public final TextView tvTouchTitle;

  @NonNull
  public final TextView tvTouchToc;

  @NonNull
  public final BaseActionBar vActionBar;

  @NonNull
  public final LinearLayout vBottomPane;

  /**
   * Private and only a store of references; bind guarantees every argument is non-null before
   * calling it.
   */
  private FragmentUseFingerprintBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvBtnLater, @NonNull TextView tvBtnUse, @NonNull TextView tvTouchContent,
      @NonNull TextView tvTouchTitle, @NonNull TextView tvTouchToc,
      @NonNull BaseActionBar vActionBar, @NonNull LinearLayout vBottomPane) {
    this.rootView = rootView;
    this.tvBtnLater = tvBtnLater;
    this.tvBtnUse = tvBtnUse;
    this.tvTouchContent = tvTouchContent;
    this.tvTouchTitle = tvTouchTitle;
    this.tvTouchToc = tvTouchToc;
    this.vActionBar = vActionBar;
    this.vBottomPane = vBottomPane;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUseFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout parameters; the caller decides where it
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUseFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind receives the layout's root rather than the parent; parent must
    // be non-null if attachToParent is true, for the addView below.
    View root = inflater.inflate(R.layout.fragment_use_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUseFingerprintBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups follow field order, so with tvTouchTitle and vBottomPane both absent, the break at
    // tvTouchTitle reports that id, and vBottomPane is never searched.
    missingId: {
      id = R.id.tvBtnLater;
      TextView tvBtnLater = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnLater == null) {
        break missingId;
      }

      id = R.id.tvBtnUse;
      TextView tvBtnUse = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnUse == null) {
        break missingId;
      }

      id = R.id.tvTouchContent;
      TextView tvTouchContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTouchContent == null) {
        break missingId;
      }

      id = R.id.tvTouchTitle;
      TextView tvTouchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTouchTitle == null) {
        break missingId;
      }

      id = R.id.tvTouchToc;
      TextView tvTouchToc = ViewBindings.findChildViewById(rootView, id);
      if (tvTouchToc == null) {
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

      // Needs the root to be a RelativeLayout; otherwise the cast throws ClassCastException after
      // all seven lookups succeeded.
      return new FragmentUseFingerprintBinding((RelativeLayout) rootView, tvBtnLater, tvBtnUse,
          tvTouchContent, tvTouchTitle, tvTouchToc, vActionBar, vBottomPane);
    }
    // The full name, such as com.mellaren.otp.app:id/tvBtnUse, tells which id the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // The only exit besides the return above, so a returned binding always has all seven views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
