/*
 * Binds the fragment_app_version layout, whose root is a RelativeLayout with three required
 * children: a Button, a TextView and a BaseActionBar. inflate passes the inflated root to bind.
 * bind checks each child and either returns a fully filled binding or throws, naming the first
 * missing id.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.view.BaseActionBar;

public final class FragmentAppVersionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnUpgrade;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final BaseActionBar vActionBar;

  /**
   * Reached only from bind, so none of the three views can be null.
   */
  private FragmentAppVersionBinding(@NonNull RelativeLayout rootView, @NonNull Button btnUpgrade,
      @NonNull TextView tvAppVersion, @NonNull BaseActionBar vActionBar) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.tvAppVersion = tvAppVersion;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root rather than parent. The
    // parent is used only for layout params.
    View root = inflater.inflate(R.layout.fragment_app_version, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppVersionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // The three lookups run in field order, and a break skips the return. For example, a layout
    // with btnUpgrade but no tvAppVersion leaves id at R.id.tvAppVersion.
    missingId: {
      id = R.id.btnUpgrade;
      Button btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Casting assumes a RelativeLayout root; any other root type throws ClassCastException.
      return new FragmentAppVersionBinding((RelativeLayout) rootView, btnUpgrade, tvAppVersion,
          vActionBar);
    }
    // Resolves the saved id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
