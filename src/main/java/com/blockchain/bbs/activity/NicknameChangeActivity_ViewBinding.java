/*
 * Binds NicknameChangeActivity's etNickName field to the view with id etNickName and clears it
 * again on unbind; the one-argument constructor searches the activity window's decor view.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blockchain.bbs.R;

public class NicknameChangeActivity_ViewBinding implements Unbinder {
  private NicknameChangeActivity target;

  @UiThread
  public NicknameChangeActivity_ViewBinding(NicknameChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NicknameChangeActivity_ViewBinding(NicknameChangeActivity target, View source) {
    this.target = target;

    target.etNickName = Utils.findRequiredViewAsType(source, R.id.etNickName, "field 'etNickName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NicknameChangeActivity target = this.target;
    // unbind may run only once per binding: target is nulled below, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNickName = null;
  }
}
