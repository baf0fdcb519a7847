/*
 * Binds the fragment_account_otp layout to typed fields. The RelativeLayout root holds a
 * CircleProgressBar, a TextView, two LinearLayout panes, a BaseActionBar, a RelativeLayout pane, a
 * plain divider View and an included item wrapped as ItemOtpNumberBinding. inflate creates the
 * tree and hands the root to bind, which looks up the eight children in a fixed order and throws
 * naming the first one missing, so a returned instance has every field set.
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
import com.mellaren.otp.app.view.CircleProgressBar;

public final class FragmentAccountOtpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The view under this id must be a CircleProgressBar, since the typed lookup otherwise fails
   * with ClassCastException.
   */
  @NonNull
  public final CircleProgressBar cpbTimeCount;

  @NonNull
  public final LinearLayout llOtpCopyPane;

  @NonNull
  public final LinearLayout llOtpNumPane;

  @NonNull
  public final TextView tvTimeCount;

  @NonNull
  public final BaseActionBar vActionBar;

  @NonNull
  public final RelativeLayout vCopiedPane;

  /**
   * Binding for the included number item rather than its raw root view.
   */
  @NonNull
  public final ItemOtpNumberBinding vOtpNum1;

  /**
   * Held as a plain View, so any view type under this id is accepted.
   */
  @NonNull
  public final View vTimeDivider;

  private FragmentAccountOtpBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleProgressBar cpbTimeCount, @NonNull LinearLayout llOtpCopyPane,
      @NonNull LinearLayout llOtpNumPane, @NonNull TextView tvTimeCount,
      @NonNull BaseActionBar vActionBar, @NonNull RelativeLayout vCopiedPane,
      @NonNull ItemOtpNumberBinding vOtpNum1, @NonNull View vTimeDivider) {
    this.rootView = rootView;
    this.cpbTimeCount = cpbTimeCount;
    this.llOtpCopyPane = llOtpCopyPane;
    this.llOtpNumPane = llOtpNumPane;
    this.tvTimeCount = tvTimeCount;
    this.vActionBar = vActionBar;
    this.vCopiedPane = vCopiedPane;
    this.vOtpNum1 = vOtpNum1;
    this.vTimeDivider = vTimeDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root; attaching is left to the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountOtpBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.cpbTimeCount;
      CircleProgressBar cpbTimeCount = ViewBindings.findChildViewById(rootView, id);
      if (cpbTimeCount == null) {
        break missingId;
      }

      id = R.id.llOtpCopyPane;
      LinearLayout llOtpCopyPane = ViewBindings.findChildViewById(rootView, id);
      if (llOtpCopyPane == null) {
        break missingId;
      }

      id = R.id.llOtpNumPane;
      LinearLayout llOtpNumPane = ViewBindings.findChildViewById(rootView, id);
      if (llOtpNumPane == null) {
        break missingId;
      }

      id = R.id.tvTimeCount;
      TextView tvTimeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeCount == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vCopiedPane;
      RelativeLayout vCopiedPane = ViewBindings.findChildViewById(rootView, id);
      if (vCopiedPane == null) {
        break missingId;
      }

      id = R.id.vOtpNum1;
      // Found as a plain View first so that a missing include fails by id like the other children,
      // then wrapped on the next line.
      View vOtpNum1 = ViewBindings.findChildViewById(rootView, id);
      if (vOtpNum1 == null) {
        break missingId;
      }
      ItemOtpNumberBinding binding_vOtpNum1 = ItemOtpNumberBinding.bind(vOtpNum1);

      id = R.id.vTimeDivider;
      View vTimeDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTimeDivider == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast requires a RelativeLayout root.
      return new FragmentAccountOtpBinding((RelativeLayout) rootView, cpbTimeCount, llOtpCopyPane,
          llOtpNumPane, tvTimeCount, vActionBar, vCopiedPane, binding_vOtpNum1, vTimeDivider);
    }
    // Example: if only vTimeDivider is missing, the first seven lookups and the nested bind run,
    // then the message names the resource of vTimeDivider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
