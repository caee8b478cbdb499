/*
 * Gives typed access to the views of R.layout.activity_main. inflate builds the tree and bind
 * looks up five required children by ID. If any is missing, bind throws an exception that names
 * the ID. The root is then stored both privately and in the public rl field.
 */
package com.ixrolio.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrolio.comic.R;
import com.ixrolio.comic.mvvm.view.widget.CouponFloatView;
import com.ixrolio.comic.mvvm.view.widget.OpenBookView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView cbn;

  @NonNull
  public final FrameLayout fl;

  @NonNull
  public final CouponFloatView floatCoupon;

  @NonNull
  public final ImageView ivTemp;

  @NonNull
  public final OpenBookView obv;

  @NonNull
  public final ConstraintLayout rl;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView cbn,
      @NonNull FrameLayout fl, @NonNull CouponFloatView floatCoupon, @NonNull ImageView ivTemp,
      @NonNull OpenBookView obv, @NonNull ConstraintLayout rl) {
    this.rootView = rootView;
    this.cbn = cbn;
    this.fl = fl;
    this.floatCoupon = floatCoupon;
    this.ivTemp = ivTemp;
    this.obv = obv;
    this.rl = rl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so a failed lookup can be reported by name after the block.
    int id;
    missingId: {
      id = R.id.cbn;
      // findChildViewById returns null for an absent ID, which jumps to the error path below.
      RecyclerView cbn = ViewBindings.findChildViewById(rootView, id);
      if (cbn == null) {
        break missingId;
      }

      id = R.id.fl;
      FrameLayout fl = ViewBindings.findChildViewById(rootView, id);
      if (fl == null) {
        break missingId;
      }

      id = R.id.float_coupon;
      CouponFloatView floatCoupon = ViewBindings.findChildViewById(rootView, id);
      if (floatCoupon == null) {
        break missingId;
      }

      id = R.id.iv_temp;
      ImageView ivTemp = ViewBindings.findChildViewById(rootView, id);
      if (ivTemp == null) {
        break missingId;
      }

      id = R.id.obv;
      OpenBookView obv = ViewBindings.findChildViewById(rootView, id);
      if (obv == null) {
        break missingId;
      }

      // This cast comes after all child lookups. A root that is not a ConstraintLayout, but has
      // every child, fails here with ClassCastException.
      ConstraintLayout rl = (ConstraintLayout) rootView;

      return new ActivityMainBinding((ConstraintLayout) rootView, cbn, fl, floatCoupon, ivTemp, obv,
          rl);
    }
    // Example: if obv is missing, id is R.id.obv and the message ends with its package:id/obv
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
