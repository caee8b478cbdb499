/*
 * Gives typed access to the views of R.layout.activity_privacy. inflate builds the view tree and
 * passes its root to bind. bind requires seven child IDs, checks them in field order, and stores
 * the found views in final fields through the private constructor. If any ID is absent, bind
 * throws instead of returning, naming the first ID it could not find.
 */
package com.ixrolio.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrolio.comic.R;
import com.ixrolio.comic.mvvm.view.widget.ImmersiveLayout;

public final class ActivityPrivacyBinding implements ViewBinding {
  /**
   * Returned by getRoot. Unlike the other fields, it is the layout root and not a looked-up child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImmersiveLayout fl;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivIncludeTitleBack;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView tip2;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvOpen;

  private ActivityPrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull ImmersiveLayout fl,
      @NonNull ImageView iv, @NonNull ImageView ivIncludeTitleBack, @NonNull TextView tip,
      @NonNull TextView tip2, @NonNull TextView title, @NonNull TextView tvOpen) {
    this.rootView = rootView;
    this.fl = fl;
    this.iv = iv;
    this.ivIncludeTitleBack = ivIncludeTitleBack;
    this.tip = tip;
    this.tip2 = tip2;
    this.title = title;
    this.tvOpen = tvOpen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout parameters are applied and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach is deferred. It is attached here only if
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    // Keeps the ID under test, so the error path can name the view that was missing.
    int id;
    missingId: {
      id = R.id.fl;
      // Returns null when no view under the root has this ID. A view of the wrong class makes the
      // implicit cast throw ClassCastException.
      ImmersiveLayout fl = ViewBindings.findChildViewById(rootView, id);
      if (fl == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_include_title_back;
      ImageView ivIncludeTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIncludeTitleBack == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.tip2;
      TextView tip2 = ViewBindings.findChildViewById(rootView, id);
      if (tip2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_open;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      // Runs only after all seven lookups passed. The root must be a ConstraintLayout, or this
      // cast throws.
      return new ActivityPrivacyBinding((ConstraintLayout) rootView, fl, iv, ivIncludeTitleBack,
          tip, tip2, title, tvOpen);
    }
    // Example: if tip2 is missing, id holds R.id.tip2 and the message reads "Missing required view
    // with ID: " plus its package:id/tip2 name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
