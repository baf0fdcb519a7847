/*
 * Binds the item_inbox_list layout's title, content, date and final-pane text views, plus a
 * CardView pane, to typed fields. inflate creates the tree and delegates to bind, which resolves
 * the five children in a fixed order. bind throws on the first missing one, with its resource
 * name. The root itself must be a LinearLayout.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;

public final class ItemInboxListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvInboxContent;

  @NonNull
  public final TextView tvInboxDate;

  /**
   * Despite the pane suffix, the lookup requires this view to be a TextView.
   */
  @NonNull
  public final TextView tvInboxFinalPane;

  @NonNull
  public final TextView tvInboxTitle;

  @NonNull
  public final CardView vMessagePane;

  private ItemInboxListBinding(@NonNull LinearLayout rootView, @NonNull TextView tvInboxContent,
      @NonNull TextView tvInboxDate, @NonNull TextView tvInboxFinalPane,
      @NonNull TextView tvInboxTitle, @NonNull CardView vMessagePane) {
    this.rootView = rootView;
    this.tvInboxContent = tvInboxContent;
    this.tvInboxDate = tvInboxDate;
    this.tvInboxFinalPane = tvInboxFinalPane;
    this.tvInboxTitle = tvInboxTitle;
    this.vMessagePane = vMessagePane;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInboxListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly. When attachToParent is true the root is added afterwards,
   * which needs a non-null parent.
   */
  @NonNull
  public static ItemInboxListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_inbox_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInboxListBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error code with id still set
    // to the missing view.
    missingId: {
      id = R.id.tvInboxContent;
      TextView tvInboxContent = ViewBindings.findChildViewById(rootView, id);
      if (tvInboxContent == null) {
        break missingId;
      }

      id = R.id.tvInboxDate;
      TextView tvInboxDate = ViewBindings.findChildViewById(rootView, id);
      if (tvInboxDate == null) {
        break missingId;
      }

      id = R.id.tvInboxFinalPane;
      TextView tvInboxFinalPane = ViewBindings.findChildViewById(rootView, id);
      if (tvInboxFinalPane == null) {
        break missingId;
      }

      id = R.id.tvInboxTitle;
      TextView tvInboxTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInboxTitle == null) {
        break missingId;
      }

      id = R.id.vMessagePane;
      // The lookup requires a CardView here, unlike the other children, which are all TextViews.
      CardView vMessagePane = ViewBindings.findChildViewById(rootView, id);
      if (vMessagePane == null) {
        break missingId;
      }

      // Unchecked cast: a root of another type fails here with ClassCastException.
      return new ItemInboxListBinding((LinearLayout) rootView, tvInboxContent, tvInboxDate,
          tvInboxFinalPane, tvInboxTitle, vMessagePane);
    }
    // Turns the failing numeric ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
