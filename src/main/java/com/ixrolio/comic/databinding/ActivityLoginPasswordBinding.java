/*
 * Gives typed access to the views of R.layout.activity_login_password. inflate builds the view
 * tree and passes its root to bind, which looks up each required child by ID and hands them all to
 * the private constructor. All fields are final and set once, so a binding always refers to one
 * inflated tree. bind stops at the first absent ID and throws an exception naming it, so it never
 * returns a partly filled binding.
 */
package com.ixrolio.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrolio.comic.R;
import com.ixrolio.comic.mvvm.view.widget.ImmersiveLayout;

public final class ActivityLoginPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final ImmersiveLayout fl;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivIncludeTitleBack;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final ImageView tvClear;

  @NonNull
  public final TextView tvForget;

  @NonNull
  public final TextView tvLogin;

  private ActivityLoginPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cl, @NonNull EditText etPhone, @NonNull EditText etPwd,
      @NonNull ImmersiveLayout fl, @NonNull ImageView ivCheck, @NonNull ImageView ivIncludeTitleBack,
      @NonNull TextView title, @NonNull TextView tvAgreement, @NonNull ImageView tvClear,
      @NonNull TextView tvForget, @NonNull TextView tvLogin) {
    this.rootView = rootView;
    this.cl = cl;
    this.etPhone = etPhone;
    this.etPwd = etPwd;
    this.fl = fl;
    this.ivCheck = ivCheck;
    this.ivIncludeTitleBack = ivIncludeTitleBack;
    this.title = title;
    this.tvAgreement = tvAgreement;
    this.tvClear = tvClear;
    this.tvForget = tvForget;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view with no parent, so no parent layout parameters are applied and the view is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false defers attaching.
    // When attachToParent is true the view is added here instead, so parent must be non-null or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_login_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginPasswordBinding bind(@NonNull View rootView) {
    // Holds the ID currently being checked, so the code after the labelled block knows which
    // lookup failed.
    int id;
    missingId: {
      // The root must be a ConstraintLayout, or this cast throws ClassCastException before any
      // child lookup runs.
      ConstraintLayout cl = (ConstraintLayout) rootView;

      id = R.id.et_phone;
      // Returns null when no descendant carries the ID. The generic result is cast to the
      // variable's type, so a view of another class with this ID throws ClassCastException here.
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.fl;
      ImmersiveLayout fl = ViewBindings.findChildViewById(rootView, id);
      if (fl == null) {
        break missingId;
      }

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_include_title_back;
      ImageView ivIncludeTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIncludeTitleBack == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      ImageView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_forget;
      TextView tvForget = ViewBindings.findChildViewById(rootView, id);
      if (tvForget == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new ActivityLoginPasswordBinding((ConstraintLayout) rootView, cl, etPhone, etPwd, fl,
          ivCheck, ivIncludeTitleBack, title, tvAgreement, tvClear, tvForget, tvLogin);
    }
    // Example: if et_pwd is absent, id still holds R.id.et_pwd, and the message reads "Missing
    // required view with ID: " followed by that entry's package:id/et_pwd name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
