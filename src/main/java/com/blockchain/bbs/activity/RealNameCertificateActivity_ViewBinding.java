/*
 * Binds RealNameCertificateActivity to its layout. It fills the activity's four view fields by id
 * and makes the primary and advanced rows forward clicks to onViewClicked through debouncing
 * listeners. unbind reverses this once, nulling the fields and detaching both listeners, and
 * throws if it is called again.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blockchain.bbs.R;

public class RealNameCertificateActivity_ViewBinding implements Unbinder {
  private RealNameCertificateActivity target;

  private View primaryAuthView;
  private View advancedAuthView;

  @UiThread
  public RealNameCertificateActivity_ViewBinding(RealNameCertificateActivity target) {
    // Searches from the decor view, so the layout must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameCertificateActivity_ViewBinding(final RealNameCertificateActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvRealNameStatus = Utils.findRequiredViewAsType(source, R.id.tvRealNameStatus, "field 'tvRealNameStatus'", TextView.class);
    target.advancedCode = Utils.findRequiredViewAsType(source, R.id.advancedCode, "field 'advancedCode'", TextView.class);
    // The same view is stored both on the activity, after a cast to RelativeLayout, and here, so
    // its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.primaryAuth, "field 'primaryAuth' and method 'onViewClicked'");
    target.primaryAuth = Utils.castView(view, R.id.primaryAuth, "field 'primaryAuth'", RelativeLayout.class);
    primaryAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advancedAuth, "field 'advancedAuth' and method 'onViewClicked'");
    target.advancedAuth = Utils.castView(view, R.id.advancedAuth, "field 'advancedAuth'", RelativeLayout.class);
    advancedAuthView = view;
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
    RealNameCertificateActivity target = this.target;
    // target doubles as the bound flag and is nulled right after the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRealNameStatus = null;
    target.advancedCode = null;
    target.primaryAuth = null;
    target.advancedAuth = null;

    primaryAuthView.setOnClickListener(null);
    primaryAuthView = null;
    advancedAuthView.setOnClickListener(null);
    advancedAuthView = null;
  }
}
