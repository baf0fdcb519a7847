/*
 * Binds the fragment_settings layout: eight linear panes, the tvJPushId label and the action bar
 * are resolved under a RelativeLayout root and kept in final public fields. Control goes from
 * either inflate overload to bind. bind checks the ids one at a time and calls the private
 * constructor only when every one was found; otherwise it throws with the name of the first
 * missing id. Fields are assigned once, and the root returned by getRoot is the view to display.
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

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llAppVersionPane;

  @NonNull
  public final LinearLayout llChangeLanguagePane;

  @NonNull
  public final LinearLayout llForgetPinPane;

  @NonNull
  public final LinearLayout llGuidelinePane;

  @NonNull
  public final LinearLayout llManualResetPinPane;

  @NonNull
  public final LinearLayout llPushTeachPane;

  @NonNull
  public final LinearLayout llReportProblemsPane;

  @NonNull
  public final LinearLayout llTocPane;

  @NonNull
  public final TextView tvJPushId;

  @NonNull
  public final BaseActionBar vActionBar;

  /**
   * Private, so the only way to get an instance is through bind or inflate; all ten arguments were
   * checked before it runs.
   */
  private FragmentSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llAppVersionPane, @NonNull LinearLayout llChangeLanguagePane,
      @NonNull LinearLayout llForgetPinPane, @NonNull LinearLayout llGuidelinePane,
      @NonNull LinearLayout llManualResetPinPane, @NonNull LinearLayout llPushTeachPane,
      @NonNull LinearLayout llReportProblemsPane, @NonNull LinearLayout llTocPane,
      @NonNull TextView tvJPushId, @NonNull BaseActionBar vActionBar) {
    this.rootView = rootView;
    this.llAppVersionPane = llAppVersionPane;
    this.llChangeLanguagePane = llChangeLanguagePane;
    this.llForgetPinPane = llForgetPinPane;
    this.llGuidelinePane = llGuidelinePane;
    this.llManualResetPinPane = llManualResetPinPane;
    this.llPushTeachPane = llPushTeachPane;
    this.llReportProblemsPane = llReportProblemsPane;
    this.llTocPane = llTocPane;
    this.tvJPushId = tvJPushId;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller places the returned root and it carries no
    // parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the returned view is the layout root, which bind expects;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // With llGuidelinePane missing, the first three lookups succeed, id is set to
    // R.id.llGuidelinePane, the lookup returns null, and control jumps past the return to the
    // throw. The later six ids are not checked.
    missingId: {
      id = R.id.llAppVersionPane;
      LinearLayout llAppVersionPane = ViewBindings.findChildViewById(rootView, id);
      if (llAppVersionPane == null) {
        break missingId;
      }

      id = R.id.llChangeLanguagePane;
      LinearLayout llChangeLanguagePane = ViewBindings.findChildViewById(rootView, id);
      if (llChangeLanguagePane == null) {
        break missingId;
      }

      id = R.id.llForgetPinPane;
      LinearLayout llForgetPinPane = ViewBindings.findChildViewById(rootView, id);
      if (llForgetPinPane == null) {
        break missingId;
      }

      id = R.id.llGuidelinePane;
      LinearLayout llGuidelinePane = ViewBindings.findChildViewById(rootView, id);
      if (llGuidelinePane == null) {
        break missingId;
      }

      id = R.id.llManualResetPinPane;
      LinearLayout llManualResetPinPane = ViewBindings.findChildViewById(rootView, id);
      if (llManualResetPinPane == null) {
        break missingId;
      }

      id = R.id.llPushTeachPane;
      LinearLayout llPushTeachPane = ViewBindings.findChildViewById(rootView, id);
      if (llPushTeachPane == null) {
        break missingId;
      }

      id = R.id.llReportProblemsPane;
      LinearLayout llReportProblemsPane = ViewBindings.findChildViewById(rootView, id);
      if (llReportProblemsPane == null) {
        break missingId;
      }

      id = R.id.llTocPane;
      LinearLayout llTocPane = ViewBindings.findChildViewById(rootView, id);
      if (llTocPane == null) {
        break missingId;
      }

      id = R.id.tvJPushId;
      TextView tvJPushId = ViewBindings.findChildViewById(rootView, id);
      if (tvJPushId == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the RelativeLayout cast is the last thing
      // that can fail.
      return new FragmentSettingsBinding((RelativeLayout) rootView, llAppVersionPane,
          llChangeLanguagePane, llForgetPinPane, llGuidelinePane, llManualResetPinPane,
          llPushTeachPane, llReportProblemsPane, llTocPane, tvJPushId, vActionBar);
    }
    // For example, a layout without tvJPushId is reported as com.mellaren.otp.app:id/tvJPushId.
    String missingId = rootView.getResources().getResourceName(id);
    // A mismatched layout stops here with an exception instead of a null return, so callers need
    // no null checks on the fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
