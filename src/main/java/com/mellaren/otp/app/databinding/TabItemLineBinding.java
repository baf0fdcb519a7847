/*
 * Binds the tab_item_line layout, a RelativeLayout root with one TextView, to typed fields.
 * inflate builds the tree and passes it to bind. bind throws if the text view's ID is missing.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;

public final class TabItemLineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout relativeLayoutTab;

  @NonNull
  public final TextView tvTab;

  private TabItemLineBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relativeLayoutTab, @NonNull TextView tvTab) {
    this.rootView = rootView;
    this.relativeLayoutTab = relativeLayoutTab;
    this.tvTab = tvTab;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the root is added manually after
   * inflating detached.
   */
  @NonNull
  public static TabItemLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_item_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemLineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup happens here, because the root itself serves as the tab layout.
      // relativeLayoutTab and rootView therefore refer to the same object. A root of the wrong
      // type fails with ClassCastException, not the missing-view error.
      RelativeLayout relativeLayoutTab = (RelativeLayout) rootView;

      // This is the only lookup that can fail, so a break always reports this ID.
      id = R.id.tvTab;
      TextView tvTab = ViewBindings.findChildViewById(rootView, id);
      if (tvTab == null) {
        break missingId;
      }

      return new TabItemLineBinding((RelativeLayout) rootView, relativeLayoutTab, tvTab);
    }
    // Converts the failing ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
