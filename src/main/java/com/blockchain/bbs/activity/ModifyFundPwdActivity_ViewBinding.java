/*
 * Connects ModifyFundPwdActivity's annotated fields and click handler to the views of its layout,
 * and undoes that link on unbind. The constructor looks up each required view by id, casts it into
 * the matching target field, and attaches debouncing click listeners to butSend and butAmend that
 * both forward to onViewClicked. The two view fields keep those clickable views so unbind can
 * remove their listeners after nulling the target's fields.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blockchain.bbs.R;

public class ModifyFundPwdActivity_ViewBinding implements Unbinder {
  private ModifyFundPwdActivity target;

  /**
   * Holds the butSend view so unbind can clear its click listener.
   */
  private View view2131230825;

  /**
   * Holds the butAmend view, which has a listener but no target field.
   */
  private View view2131230821;

  @UiThread
  public ModifyFundPwdActivity_ViewBinding(ModifyFundPwdActivity target) {
    // With only the activity given, views are searched from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyFundPwdActivity_ViewBinding(final ModifyFundPwdActivity target, View source) {
    this.target = target;

    View view;
    target.oldFundPwd = Utils.findRequiredViewAsType(source, R.id.oldFundPwd, "field 'oldFundPwd'", EditText.class);
    target.newFundPwd = Utils.findRequiredViewAsType(source, R.id.newFundPwd, "field 'newFundPwd'", EditText.class);
    target.agianFundPwd = Utils.findRequiredViewAsType(source, R.id.agianFundPwd, "field 'agianFundPwd'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.authCode, "field 'authCode'", EditText.class);
    target.googleCode = Utils.findRequiredViewAsType(source, R.id.googleCode, "field 'googleCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.butSend, "field 'butSend' and method 'onViewClicked'");
    target.butSend = Utils.castView(view, R.id.butSend, "field 'butSend'", Button.class);
    view2131230825 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a fast double tap
    // does not fire onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.googleAuthArea = Utils.findRequiredViewAsType(source, R.id.googleAuthArea, "field 'googleAuthArea'", LinearLayout.class);
    target.authCodeHint = Utils.findRequiredViewAsType(source, R.id.authCodeHint, "field 'authCodeHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.butAmend, "method 'onViewClicked'");
    view2131230821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyFundPwdActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldFundPwd = null;
    target.newFundPwd = null;
    target.agianFundPwd = null;
    target.authCode = null;
    target.googleCode = null;
    target.butSend = null;
    target.googleAuthArea = null;
    target.authCodeHint = null;

    // Listeners are removed so the views no longer call back into the activity.
    view2131230825.setOnClickListener(null);
    view2131230825 = null;
    view2131230821.setOnClickListener(null);
    view2131230821 = null;
  }
}
