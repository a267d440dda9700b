/*
 * Wires FirstFundPwdActivity to its layout. It finds the three text fields and the send button by
 * id, assigns them to the activity's fields, and sends clicks on the send and amend buttons to
 * onViewClicked. unbind undoes this by nulling those fields and removing both click listeners. It
 * can succeed only once.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blockchain.bbs.R;

public class FirstFundPwdActivity_ViewBinding implements Unbinder {
  private FirstFundPwdActivity target;

  private View butSendView;
  private View butAmendView;

  @UiThread
  public FirstFundPwdActivity_ViewBinding(FirstFundPwdActivity target) {
    // Searches from the window's decor view, so every id must exist somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirstFundPwdActivity_ViewBinding(final FirstFundPwdActivity target, View source) {
    this.target = target;

    target.newFundPwd = Utils.findRequiredViewAsType(source, R.id.newFundPwd, "field 'newFundPwd'", EditText.class);
    target.againFundPwd = Utils.findRequiredViewAsType(source, R.id.againFundPwd, "field 'againFundPwd'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.authCode, "field 'authCode'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.butSend, "field 'butSend' and method 'onViewClicked'");
    // castView checks that the found view is a Button before storing it.
    target.butSend = Utils.castView(view, R.id.butSend, "field 'butSend'", Button.class);
    butSendView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open the dialog or
    // submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The amend button gets only a listener and no activity field; it is kept here so unbind can
    // detach it.
    view = Utils.findRequiredView(source, R.id.butAmend, "method 'onViewClicked'");
    butAmendView = view;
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
    FirstFundPwdActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newFundPwd = null;
    target.againFundPwd = null;
    target.authCode = null;
    target.butSend = null;

    butSendView.setOnClickListener(null);
    butSendView = null;
    butAmendView.setOnClickListener(null);
    butAmendView = null;
  }
}
