/*
 * Binds the dialog_fingerprint_toc layout: a RelativeLayout root with an icon, two button texts, a
 * title and content text, a button pane, a WebView and an included loading view. Both inflate
 * overloads route the inflated root to bind, which finds each child by id in a fixed order and
 * throws on the first one missing. The included loading view is wrapped in its own
 * BaseLoadingViewTransparentBinding, so callers reach its inner views through vBaseLoading rather
 * than through this class.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;

public final class DialogFingerprintTocBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDialogIcon;

  @NonNull
  public final TextView tvBtn1;

  @NonNull
  public final TextView tvBtn2;

  @NonNull
  public final TextView tvDialogContent;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Binding for the included loading view, built from the child found under R.id.vBaseLoading
   * rather than stored as a plain View.
   */
  @NonNull
  public final BaseLoadingViewTransparentBinding vBaseLoading;

  @NonNull
  public final LinearLayout vBtn1Pane;

  @NonNull
  public final WebView wvMain;

  private DialogFingerprintTocBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivDialogIcon, @NonNull TextView tvBtn1, @NonNull TextView tvBtn2,
      @NonNull TextView tvDialogContent, @NonNull TextView tvDialogTitle,
      @NonNull BaseLoadingViewTransparentBinding vBaseLoading,
      @NonNull LinearLayout vBtn1Pane, @NonNull WebView wvMain) {
    this.rootView = rootView;
    this.ivDialogIcon = ivDialogIcon;
    this.tvBtn1 = tvBtn1;
    this.tvBtn2 = tvBtn2;
    this.tvDialogContent = tvDialogContent;
    this.tvDialogTitle = tvDialogTitle;
    this.vBaseLoading = vBaseLoading;
    this.vBtn1Pane = vBtn1Pane;
    this.wvMain = wvMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFingerprintTocBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params until the caller
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFingerprintTocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, which bind needs; any
    // attaching is done by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fingerprint_toc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFingerprintTocBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.ivDialogIcon;
      ImageView ivDialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogIcon == null) {
        break missingId;
      }

      id = R.id.tvBtn1;
      TextView tvBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn1 == null) {
        break missingId;
      }

      id = R.id.tvBtn2;
      TextView tvBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn2 == null) {
        break missingId;
      }

      id = R.id.tvDialogContent;
      TextView tvDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogContent == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.vBaseLoading;
      // The include is looked up as a plain View first, so its presence is checked with the same
      // missing-id rule as the other children before it is wrapped.
      View vBaseLoading = ViewBindings.findChildViewById(rootView, id);
      if (vBaseLoading == null) {
        break missingId;
      }
      BaseLoadingViewTransparentBinding binding_vBaseLoading = BaseLoadingViewTransparentBinding.bind(vBaseLoading);

      id = R.id.vBtn1Pane;
      LinearLayout vBtn1Pane = ViewBindings.findChildViewById(rootView, id);
      if (vBtn1Pane == null) {
        break missingId;
      }

      id = R.id.wvMain;
      WebView wvMain = ViewBindings.findChildViewById(rootView, id);
      if (wvMain == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view, so the returned instance never carries a
      // null field.
      return new DialogFingerprintTocBinding((RelativeLayout) rootView, ivDialogIcon, tvBtn1,
          tvBtn2, tvDialogContent, tvDialogTitle, binding_vBaseLoading, vBtn1Pane, wvMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
