/*
 * Binds the fragment_report_problem layout, whose root is a CollapsingToolbarLayout, into final
 * fields for nine child views: a checkbox, two text inputs, a done image, two linear panes, two
 * labels and the action bar. Either inflate overload inflates the layout and calls bind. bind
 * resolves each id under the root in a fixed order and calls the private constructor only when all
 * nine are present. getRoot hands back the root for display, and the binding holds no other state.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.mellaren.otp.app.view.BaseActionBar;

public final class FragmentReportProblemBinding implements ViewBinding {
  /**
   * Typed as CollapsingToolbarLayout, unlike the RelativeLayout roots of the other bindings here,
   * because bind casts the layout root to that type.
   */
  @NonNull
  private final CollapsingToolbarLayout rootView;

  @NonNull
  public final CheckBox cbSubmitLog;

  @NonNull
  public final EditText etAccountId;

  @NonNull
  public final EditText etReportIssue;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final LinearLayout llOrganizationsPane;

  @NonNull
  public final LinearLayout llReportAccountPane;

  @NonNull
  public final TextView tvOrganizations;

  @NonNull
  public final TextView tvReportAccount;

  @NonNull
  public final BaseActionBar vActionBar;

  /**
   * Reachable only from bind, after all nine views were found non-null; it stores them and nothing
   * else.
   */
  private FragmentReportProblemBinding(@NonNull CollapsingToolbarLayout rootView,
      @NonNull CheckBox cbSubmitLog, @NonNull EditText etAccountId, @NonNull EditText etReportIssue,
      @NonNull ImageView ivDone, @NonNull LinearLayout llOrganizationsPane,
      @NonNull LinearLayout llReportAccountPane, @NonNull TextView tvOrganizations,
      @NonNull TextView tvReportAccount, @NonNull BaseActionBar vActionBar) {
    this.rootView = rootView;
    this.cbSubmitLog = cbSubmitLog;
    this.etAccountId = etAccountId;
    this.etReportIssue = etReportIssue;
    this.ivDone = ivDone;
    this.llOrganizationsPane = llOrganizationsPane;
    this.llReportAccountPane = llReportAccountPane;
    this.tvOrganizations = tvOrganizations;
    this.tvReportAccount = tvReportAccount;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public CollapsingToolbarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportProblemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no parent layout parameters and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns this layout's root; the optional addView below does
    // the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_report_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportProblemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // If etAccountId and ivDone are both missing, the break after the etAccountId check leaves id
    // at R.id.etAccountId. ivDone is then never looked up or reported.
    missingId: {
      id = R.id.cbSubmitLog;
      CheckBox cbSubmitLog = ViewBindings.findChildViewById(rootView, id);
      if (cbSubmitLog == null) {
        break missingId;
      }

      id = R.id.etAccountId;
      EditText etAccountId = ViewBindings.findChildViewById(rootView, id);
      if (etAccountId == null) {
        break missingId;
      }

      id = R.id.etReportIssue;
      EditText etReportIssue = ViewBindings.findChildViewById(rootView, id);
      if (etReportIssue == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.llOrganizationsPane;
      LinearLayout llOrganizationsPane = ViewBindings.findChildViewById(rootView, id);
      if (llOrganizationsPane == null) {
        break missingId;
      }

      id = R.id.llReportAccountPane;
      LinearLayout llReportAccountPane = ViewBindings.findChildViewById(rootView, id);
      if (llReportAccountPane == null) {
        break missingId;
      }

      id = R.id.tvOrganizations;
      TextView tvOrganizations = ViewBindings.findChildViewById(rootView, id);
      if (tvOrganizations == null) {
        break missingId;
      }

      id = R.id.tvReportAccount;
      TextView tvReportAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvReportAccount == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Fails with ClassCastException if the inflated root is not a CollapsingToolbarLayout, even
      // when every child was found.
      return new FragmentReportProblemBinding((CollapsingToolbarLayout) rootView, cbSubmitLog,
          etAccountId, etReportIssue, ivDone, llOrganizationsPane, llReportAccountPane,
          tvOrganizations, tvReportAccount, vActionBar);
    }
    // For example, a layout without etAccountId fails with "Missing required view with ID:
    // com.mellaren.otp.app:id/etAccountId".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so any binding that bind returns holds all nine views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
