/*
 * Binds the main activity layout: a DrawerLayout, a frame container, a left drawer RelativeLayout
 * and a NavigationView, all held as final fields. inflate builds activity_main and passes its root
 * to bind. bind finds the four children below that root in turn. It builds the binding only if all
 * four exist, and otherwise throws with the missing ID's resource name.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.mellaren.otp.app.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final RelativeLayout mLeftDrawer;

  @NonNull
  public final NavigationView mNavigationView;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout frameContainer,
      @NonNull RelativeLayout mLeftDrawer, @NonNull NavigationView mNavigationView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.frameContainer = frameContainer;
    this.mLeftDrawer = mLeftDrawer;
    this.mNavigationView = mNavigationView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives root the parent's layout params while
    // keeping root as the returned view. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView, so the root RelativeLayout itself never counts as
   * one of the four children.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.drawerLayout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      // The field is called frameContainer but the layout ID is frame_container. Error messages
      // use the ID form, such as "<package>:id/frame_container".
      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.mLeftDrawer;
      RelativeLayout mLeftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (mLeftDrawer == null) {
        break missingId;
      }

      id = R.id.mNavigationView;
      NavigationView mNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (mNavigationView == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null. The cast requires the root to be a
      // RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, drawerLayout, frameContainer,
          mLeftDrawer, mNavigationView);
    }
    // id still holds whichever lookup failed first. If both mLeftDrawer and mNavigationView are
    // absent, only mLeftDrawer is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
