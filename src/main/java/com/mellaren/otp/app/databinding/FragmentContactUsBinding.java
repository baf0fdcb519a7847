/*
 * Binds the fragment_contact_us layout, whose RelativeLayout root holds fourteen required
 * children: an ImageView, a TextView, twelve LinearLayout panes and a BaseActionBar. Both inflate
 * overloads inflate the layout and pass the root to bind. bind searches for each child in field
 * order and builds the binding through the private constructor only when all fourteen are found.
 * Every public field is therefore non-null on any instance. A missing id stops the search at that
 * id and throws with its resource name.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.view.BaseActionBar;

public final class FragmentContactUsBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Declared as a TextView, so callers get text methods on it, not image ones.
   */
  @NonNull
  public final TextView ivTitle;

  /**
   * The twelve LinearLayout fields below come in pairs, one with ItemPane and one with Pane in its
   * name. Each is bound as a separate required view.
   */
  @NonNull
  public final LinearLayout llAddressItemPane;

  @NonNull
  public final LinearLayout llAddressPane;

  @NonNull
  public final LinearLayout llEmailItemPane;

  @NonNull
  public final LinearLayout llEmailPane;

  @NonNull
  public final LinearLayout llHotlineItemPane;

  @NonNull
  public final LinearLayout llHotlinePane;

  @NonNull
  public final LinearLayout llMarketDealingHotlineItemPane;

  @NonNull
  public final LinearLayout llMarketDealingHotlinePane;

  @NonNull
  public final LinearLayout llOverseaMarketDealingHotlineItemPane;

  @NonNull
  public final LinearLayout llOverseaMarketDealingHotlinePane;

  @NonNull
  public final LinearLayout llReportProblemPane;

  @NonNull
  public final BaseActionBar vActionBar;

  /**
   * Private, with every argument already null-checked by bind, so no path can build a binding with
   * an absent view.
   */
  private FragmentContactUsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView ivTitle, @NonNull LinearLayout llAddressItemPane,
      @NonNull LinearLayout llAddressPane, @NonNull LinearLayout llEmailItemPane,
      @NonNull LinearLayout llEmailPane, @NonNull LinearLayout llHotlineItemPane,
      @NonNull LinearLayout llHotlinePane, @NonNull LinearLayout llMarketDealingHotlineItemPane,
      @NonNull LinearLayout llMarketDealingHotlinePane,
      @NonNull LinearLayout llOverseaMarketDealingHotlineItemPane,
      @NonNull LinearLayout llOverseaMarketDealingHotlinePane,
      @NonNull LinearLayout llReportProblemPane, @NonNull BaseActionBar vActionBar) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivTitle = ivTitle;
    this.llAddressItemPane = llAddressItemPane;
    this.llAddressPane = llAddressPane;
    this.llEmailItemPane = llEmailItemPane;
    this.llEmailPane = llEmailPane;
    this.llHotlineItemPane = llHotlineItemPane;
    this.llHotlinePane = llHotlinePane;
    this.llMarketDealingHotlineItemPane = llMarketDealingHotlineItemPane;
    this.llMarketDealingHotlinePane = llMarketDealingHotlinePane;
    this.llOverseaMarketDealingHotlineItemPane = llOverseaMarketDealingHotlineItemPane;
    this.llOverseaMarketDealingHotlinePane = llOverseaMarketDealingHotlinePane;
    this.llReportProblemPane = llReportProblemPane;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the caller gets a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so the inflater returns the layout root and not the parent.
    // That root is what bind searches and what getRoot later returns.
    View root = inflater.inflate(R.layout.fragment_contact_us, parent, false);
    // attachToParent true with a null parent is not allowed, because addView is called on parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the next id before it looks that view up, so after a break id identifies
   * exactly the view that failed. For example, if all views up to llHotlinePane are present and
   * llMarketDealingHotlineItemPane is absent, the search stops at the ninth lookup. The message
   * then names llMarketDealingHotlineItemPane, and the later five ids are never checked.
   */
  @NonNull
  public static FragmentContactUsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // The labelled block lets every null check share one error path below instead of fourteen
    // separate throws.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      TextView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.llAddressItemPane;
      LinearLayout llAddressItemPane = ViewBindings.findChildViewById(rootView, id);
      if (llAddressItemPane == null) {
        break missingId;
      }

      id = R.id.llAddressPane;
      LinearLayout llAddressPane = ViewBindings.findChildViewById(rootView, id);
      if (llAddressPane == null) {
        break missingId;
      }

      id = R.id.llEmailItemPane;
      LinearLayout llEmailItemPane = ViewBindings.findChildViewById(rootView, id);
      if (llEmailItemPane == null) {
        break missingId;
      }

      id = R.id.llEmailPane;
      LinearLayout llEmailPane = ViewBindings.findChildViewById(rootView, id);
      if (llEmailPane == null) {
        break missingId;
      }

      id = R.id.llHotlineItemPane;
      LinearLayout llHotlineItemPane = ViewBindings.findChildViewById(rootView, id);
      if (llHotlineItemPane == null) {
        break missingId;
      }

      id = R.id.llHotlinePane;
      LinearLayout llHotlinePane = ViewBindings.findChildViewById(rootView, id);
      if (llHotlinePane == null) {
        break missingId;
      }

      id = R.id.llMarketDealingHotlineItemPane;
      LinearLayout llMarketDealingHotlineItemPane = ViewBindings.findChildViewById(rootView, id);
      if (llMarketDealingHotlineItemPane == null) {
        break missingId;
      }

      id = R.id.llMarketDealingHotlinePane;
      LinearLayout llMarketDealingHotlinePane = ViewBindings.findChildViewById(rootView, id);
      if (llMarketDealingHotlinePane == null) {
        break missingId;
      }

      id = R.id.llOverseaMarketDealingHotlineItemPane;
      LinearLayout llOverseaMarketDealingHotlineItemPane = ViewBindings.findChildViewById(rootView, id);
      if (llOverseaMarketDealingHotlineItemPane == null) {
        break missingId;
      }

      id = R.id.llOverseaMarketDealingHotlinePane;
      LinearLayout llOverseaMarketDealingHotlinePane = ViewBindings.findChildViewById(rootView, id);
      if (llOverseaMarketDealingHotlinePane == null) {
        break missingId;
      }

      id = R.id.llReportProblemPane;
      LinearLayout llReportProblemPane = ViewBindings.findChildViewById(rootView, id);
      if (llReportProblemPane == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      BaseActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; any other root type throws ClassCastException
      // after all fourteen lookups succeeded.
      return new FragmentContactUsBinding((RelativeLayout) rootView, ivIcon, ivTitle,
          llAddressItemPane, llAddressPane, llEmailItemPane, llEmailPane, llHotlineItemPane,
          llHotlinePane, llMarketDealingHotlineItemPane, llMarketDealingHotlinePane,
          llOverseaMarketDealingHotlineItemPane, llOverseaMarketDealingHotlinePane,
          llReportProblemPane, vActionBar);
    }
    // Resolves the id held from the failed lookup into its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets this exception instead of a binding, so code that inflates this layout must
    // not expect a partly filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
