/*
 * Binds dialog_base_text: an icon image, two button text views, a title, and plain and HTML
 * content text views. inflate builds the layout and calls bind. bind checks each child below the
 * root in order and constructs the binding only when all six are present. A missing child makes
 * bind throw with that child's resource name instead of returning a partly filled object.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;

public final class DialogBaseTextBinding implements ViewBinding {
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

  /**
   * Both content fields are separate views: tvDialogContent and tvDialogHtmlContent are distinct
   * IDs, and each must exist for bind to succeed.
   */
  @NonNull
  public final TextView tvDialogHtmlContent;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogBaseTextBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivDialogIcon,
      @NonNull TextView tvBtn1, @NonNull TextView tvBtn2, @NonNull TextView tvDialogContent,
      @NonNull TextView tvDialogHtmlContent, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.ivDialogIcon = ivDialogIcon;
    this.tvBtn1 = tvBtn1;
    this.tvBtn2 = tvBtn2;
    this.tvDialogContent = tvDialogContent;
    this.tvDialogHtmlContent = tvDialogHtmlContent;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params. root is attached afterwards, so the method returns
    // root itself and not the parent.
    View root = inflater.inflate(R.layout.dialog_base_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView. The lookup order is icon, tvBtn1, tvBtn2, content,
   * HTML content, then title.
   */
  @NonNull
  public static DialogBaseTextBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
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

      id = R.id.tvDialogHtmlContent;
      TextView tvDialogHtmlContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHtmlContent == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups return views. The root must be a RelativeLayout for the
      // cast.
      return new DialogBaseTextBinding((RelativeLayout) rootView, ivDialogIcon, tvBtn1, tvBtn2,
          tvDialogContent, tvDialogHtmlContent, tvDialogTitle);
    }
    // Example: if both tvBtn2 and tvDialogTitle are absent, the break at tvBtn2 comes first, so
    // the message ends in "<package>:id/tvBtn2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
