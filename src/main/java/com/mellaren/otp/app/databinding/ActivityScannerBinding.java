/*
 * Binds the scanner screen layout: a DecoratedBarcodeView from the barcode scanner library, a
 * close image, the main and action bar containers, a border pane and an add-manually pane. inflate
 * builds activity_scanner and hands the root to bind. bind resolves each child in order and
 * constructs the binding only when all six are present. Otherwise it throws with the first missing
 * child's resource name, so a binding instance never holds a null view.
 */
package com.mellaren.otp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellaren.otp.app.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class ActivityScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the library's DecoratedBarcodeView, so the layout entry with this ID must be that
   * class or a subclass.
   */
  @NonNull
  public final DecoratedBarcodeView barcodeView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout relativeLayoutMain;

  @NonNull
  public final RelativeLayout rlActionBar;

  @NonNull
  public final LinearLayout scannerBorder;

  @NonNull
  public final LinearLayout vAddManually;

  private ActivityScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull DecoratedBarcodeView barcodeView, @NonNull ImageView ivClose,
      @NonNull RelativeLayout relativeLayoutMain, @NonNull RelativeLayout rlActionBar,
      @NonNull LinearLayout scannerBorder, @NonNull LinearLayout vAddManually) {
    this.rootView = rootView;
    this.barcodeView = barcodeView;
    this.ivClose = ivClose;
    this.relativeLayoutMain = relativeLayoutMain;
    this.rlActionBar = rlActionBar;
    this.scannerBorder = scannerBorder;
    this.vAddManually = vAddManually;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. root is attached afterwards, so the method
    // returns root itself and not the parent.
    View root = inflater.inflate(R.layout.activity_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search runs in the order barcodeView, ivClose, relativeLayout_main, rlActionBar,
   * scanner_border, vAddManually. That order decides which missing ID is reported.
   */
  @NonNull
  public static ActivityScannerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.barcodeView;
      DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The IDs relativeLayout_main and scanner_border map to the camel-case fields
      // relativeLayoutMain and scannerBorder, but errors report the underscore form.
      id = R.id.relativeLayout_main;
      RelativeLayout relativeLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutMain == null) {
        break missingId;
      }

      id = R.id.rlActionBar;
      RelativeLayout rlActionBar = ViewBindings.findChildViewById(rootView, id);
      if (rlActionBar == null) {
        break missingId;
      }

      id = R.id.scanner_border;
      LinearLayout scannerBorder = ViewBindings.findChildViewById(rootView, id);
      if (scannerBorder == null) {
        break missingId;
      }

      id = R.id.vAddManually;
      LinearLayout vAddManually = ViewBindings.findChildViewById(rootView, id);
      if (vAddManually == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root must be a RelativeLayout for the
      // cast.
      return new ActivityScannerBinding((RelativeLayout) rootView, barcodeView, ivClose,
          relativeLayoutMain, rlActionBar, scannerBorder, vAddManually);
    }
    // Example: if scanner_border is absent, id is R.id.scanner_border and the message ends in
    // "<package>:id/scanner_border".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
