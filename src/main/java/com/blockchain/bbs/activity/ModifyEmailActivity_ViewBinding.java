/*
 * Binds ModifyEmailActivity's views: the constructor finds each required view by id in the given
 * root, casts it into the matching field and routes clicks on both buttons to onViewClicked;
 * unbind reverses this.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blockchain.bbs.R;

public class ModifyEmailActivity_ViewBinding implements Unbinder {
  private ModifyEmailActivity target;

  private View butAmendView;
  private View butGetView;

  @UiThread
  public ModifyEmailActivity_ViewBinding(ModifyEmailActivity target) {
    // The single-argument form uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyEmailActivity_ViewBinding(final ModifyEmailActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes the required-view lookup throw, naming the field in
    // the message.
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.fundCode = Utils.findRequiredViewAsType(source, R.id.fundCode, "field 'fundCode'", EditText.class);
    // Each button view is kept in its own field so unbind can detach its listener later; the
    // debouncing listener drops rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.butAmend, "field 'butAmend' and method 'onViewClicked'");
    target.butAmend = Utils.castView(view, R.id.butAmend, "field 'butAmend'", Button.class);
    butAmendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.noteCode = Utils.findRequiredViewAsType(source, R.id.noteCode, "field 'noteCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.butGet, "field 'butGet' and method 'onViewClicked'");
    target.butGet = Utils.castView(view, R.id.butGet, "field 'butGet'", Button.class);
    butGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.googleCode = Utils.findRequiredViewAsType(source, R.id.googleCode, "field 'googleCode'", EditText.class);
    target.googleAuthArea = Utils.findRequiredViewAsType(source, R.id.googleAuthArea, "field 'googleAuthArea'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyEmailActivity target = this.target;
    // A second unbind finds target null and throws; clearing target first makes the call one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.fundCode = null;
    target.butAmend = null;
    target.noteCode = null;
    target.butGet = null;
    target.googleCode = null;
    target.googleAuthArea = null;

    // Listeners are removed before the button references are dropped, so the views no longer hold
    // the activity through the click callbacks.
    butAmendView.setOnClickListener(null);
    butAmendView = null;
    butGetView.setOnClickListener(null);
    butGetView = null;
  }
}
