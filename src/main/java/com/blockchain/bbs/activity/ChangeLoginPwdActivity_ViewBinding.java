/*
 * Fills ChangeLoginPwdActivity's view fields from a root view and routes clicks on the send and
 * amend buttons to its onViewClicked. The constructor does all lookups up front. unbind reverses
 * every step and may run only once.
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

public class ChangeLoginPwdActivity_ViewBinding implements Unbinder {
  private ChangeLoginPwdActivity target;

  private View view2131230825;

  private View view2131230821;

  @UiThread
  public ChangeLoginPwdActivity_ViewBinding(ChangeLoginPwdActivity target) {
    // With no root view given, the activity's decor view is searched, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeLoginPwdActivity_ViewBinding(final ChangeLoginPwdActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time when the id is missing or has another view type, instead
    // of leaving a null field.
    target.oldPwd = Utils.findRequiredViewAsType(source, R.id.oldPwd, "field 'oldPwd'", EditText.class);
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.newPwd, "field 'newPwd'", EditText.class);
    target.newAgian = Utils.findRequiredViewAsType(source, R.id.newAgian, "field 'newAgian'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.authCode, "field 'authCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.butSend, "field 'butSend' and method 'onViewClicked'");
    target.butSend = Utils.castView(view, R.id.butSend, "field 'butSend'", Button.class);
    // The button is kept so unbind can later detach its listener.
    view2131230825 = view;
    // The debouncing listener filters rapid repeated clicks before onViewClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.butAmend, "field 'butAmend' and method 'onViewClicked'");
    target.butAmend = Utils.castView(view, R.id.butAmend, "field 'butAmend'", Button.class);
    view2131230821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.googleCode = Utils.findRequiredViewAsType(source, R.id.googleCode, "field 'googleCode'", EditText.class);
    target.googleAuthArea = Utils.findRequiredViewAsType(source, R.id.googleAuthArea, "field 'googleAuthArea'", LinearLayout.class);
    target.authCodeHint = Utils.findRequiredViewAsType(source, R.id.authCodeHint, "field 'authCodeHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeLoginPwdActivity target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPwd = null;
    target.newPwd = null;
    target.newAgian = null;
    target.authCode = null;
    target.butSend = null;
    target.butAmend = null;
    target.googleCode = null;
    target.googleAuthArea = null;
    target.authCodeHint = null;

    // Removing the listeners stops the buttons from holding references to the cleared activity.
    view2131230825.setOnClickListener(null);
    view2131230825 = null;
    view2131230821.setOnClickListener(null);
    view2131230821 = null;
  }
}
