/*
 * Gives typed access to the views of R.layout.activity_login_sms. inflate builds the tree and
 * passes its root to bind. bind checks the required child IDs one by one, in field order, and
 * passes the found views to the private constructor. The first absent ID ends the checks and
 * raises a NullPointerException naming that resource, so a binding is only created when all of the
 * views exist. The root view is exposed twice, through getRoot and through the public cl field.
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

public final class ActivityLoginSmsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgThirdLonin;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etVerifyCode;

  @NonNull
  public final ImmersiveLayout fl;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivIncludeTitleBack;

  @NonNull
  public final TextView line;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final View tvBgTip;

  @NonNull
  public final ImageView tvClear;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvPhoneLogin;

  @NonNull
  public final TextView tvQqLogin;

  @NonNull
  public final TextView tvSendCode;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final ImageView warn;

  private ActivityLoginSmsBinding(@NonNull ConstraintLayout rootView, @NonNull View bgThirdLonin,
      @NonNull ConstraintLayout cl, @NonNull EditText etPhone, @NonNull EditText etVerifyCode,
      @NonNull ImmersiveLayout fl, @NonNull ImageView ivCheck,
      @NonNull ImageView ivIncludeTitleBack, @NonNull TextView line, @NonNull TextView title,
      @NonNull TextView tvAgreement, @NonNull View tvBgTip, @NonNull ImageView tvClear,
      @NonNull TextView tvLogin, @NonNull TextView tvPhoneLogin, @NonNull TextView tvQqLogin,
      @NonNull TextView tvSendCode, @NonNull TextView tvTip, @NonNull ImageView warn) {
    this.rootView = rootView;
    this.bgThirdLonin = bgThirdLonin;
    this.cl = cl;
    this.etPhone = etPhone;
    this.etVerifyCode = etVerifyCode;
    this.fl = fl;
    this.ivCheck = ivCheck;
    this.ivIncludeTitleBack = ivIncludeTitleBack;
    this.line = line;
    this.title = title;
    this.tvAgreement = tvAgreement;
    this.tvBgTip = tvBgTip;
    this.tvClear = tvClear;
    this.tvLogin = tvLogin;
    this.tvPhoneLogin = tvPhoneLogin;
    this.tvQqLogin = tvQqLogin;
    this.tvSendCode = tvSendCode;
    this.tvTip = tvTip;
    this.warn = warn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginSmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent layout parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. Attaching happens just below, and only when
    // attachToParent is true; in that case parent must not be null.
    View root = inflater.inflate(R.layout.activity_login_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginSmsBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after the labelled block it names the first ID that was not
    // found.
    int id;
    missingId: {
      id = R.id.bg_third_lonin;
      // This lookup comes before the root cast. A missing bg_third_lonin is therefore reported by
      // ID even when the root would fail the cast.
      View bgThirdLonin = ViewBindings.findChildViewById(rootView, id);
      if (bgThirdLonin == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. This happens only after
      // bg_third_lonin was found.
      ConstraintLayout cl = (ConstraintLayout) rootView;

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_verify_code;
      EditText etVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerifyCode == null) {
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

      id = R.id.line;
      TextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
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

      id = R.id.tv_bg_tip;
      View tvBgTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBgTip == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      // The found view is cast to ImageView through the generic return type, so a view of another
      // class with this ID throws ClassCastException.
      ImageView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_phone_login;
      TextView tvPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLogin == null) {
        break missingId;
      }

      id = R.id.tv_qq_login;
      TextView tvQqLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvQqLogin == null) {
        break missingId;
      }

      id = R.id.tv_send_code;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.warn;
      ImageView warn = ViewBindings.findChildViewById(rootView, id);
      if (warn == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. The root is passed both as rootView and, through
      // cl, as the cl field.
      return new ActivityLoginSmsBinding((ConstraintLayout) rootView, bgThirdLonin, cl, etPhone,
          etVerifyCode, fl, ivCheck, ivIncludeTitleBack, line, title, tvAgreement, tvBgTip, tvClear,
          tvLogin, tvPhoneLogin, tvQqLogin, tvSendCode, tvTip, warn);
    }
    // Example: if tv_send_code is absent but every earlier ID is present, id holds
    // R.id.tv_send_code and the exception message ends with that entry's package:id/tv_send_code
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
