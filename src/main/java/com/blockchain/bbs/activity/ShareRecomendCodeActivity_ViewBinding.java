/*
 * Connects ShareRecomendCodeActivity's annotated fields to views from its layout and sends clicks
 * on three views to its handler methods. The constructor finds each view by id, and unbind later
 * clears those fields and listeners. The three clickable views are kept in fields only so unbind
 * can detach their listeners.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blockchain.bbs.R;

public class ShareRecomendCodeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already gone.
   */
  private ShareRecomendCodeActivity target;

  private View view2131231301;

  private View view2131231136;

  private View view2131230810;

  @UiThread
  public ShareRecomendCodeActivity_ViewBinding(ShareRecomendCodeActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareRecomendCodeActivity_ViewBinding(final ShareRecomendCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has the wrong class, so any
    // layout change must keep these ids and types.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.ivShareRecommendCode = Utils.findRequiredViewAsType(source, R.id.ivShareRecommendCode, "field 'ivShareRecommendCode'", ImageView.class);
    target.tvShareRecommendCode = Utils.findRequiredViewAsType(source, R.id.tvShareRecommendCode, "field 'tvShareRecommendCode'", TextView.class);
    target.tvShareCodeBelong = Utils.findRequiredViewAsType(source, R.id.tvShareCodeBelong, "field 'tvShareCodeBelong'", TextView.class);
    target.tvRecommendNum = Utils.findRequiredViewAsType(source, R.id.tvRecommendNum, "field 'tvRecommendNum'", TextView.class);
    target.tvRecommendAwardSum = Utils.findRequiredViewAsType(source, R.id.tvRecommendAwardSum, "field 'tvRecommendAwardSum'", TextView.class);
    target.tvRecommendCode = Utils.findRequiredViewAsType(source, R.id.tvRecommendCode, "field 'tvRecommendCode'", TextView.class);
    // tvShowMyRecommend is both a bound field and the click source for showMyRecommend, so one
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.tvShowMyRecommend, "field 'tvShowMyRecommend' and method 'showMyRecommend'");
    target.tvShowMyRecommend = Utils.castView(view, R.id.tvShowMyRecommend, "field 'tvShowMyRecommend'", TextView.class);
    view2131231301 = view;
    // The debouncing listener forwards the click to the activity handler and drops rapid repeated
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMyRecommend();
      }
    });
    view = Utils.findRequiredView(source, R.id.scoreRule, "field 'scoreRule' and method 'showScoreRule'");
    target.scoreRule = Utils.castView(view, R.id.scoreRule, "field 'scoreRule'", TextView.class);
    view2131231136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showScoreRule();
      }
    });
    target.ivRecommendCode = Utils.findRequiredViewAsType(source, R.id.ivRecommendCode, "field 'ivRecommendCode'", ImageView.class);
    target.llytContent = Utils.findRequiredViewAsType(source, R.id.llytContent, "field 'llytContent'", LinearLayout.class);
    target.llytMyCode = Utils.findRequiredViewAsType(source, R.id.llytMyCode, "field 'llytMyCode'", LinearLayout.class);
    // btnCopyRecommend has no field in the activity; the view is kept only to hold its click
    // listener.
    view = Utils.findRequiredView(source, R.id.btnCopyRecommend, "method 'onViewClicked'");
    view2131230810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareRecomendCodeActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding the views after unbinding.
    target.scrollView = null;
    target.ivShareRecommendCode = null;
    target.tvShareRecommendCode = null;
    target.tvShareCodeBelong = null;
    target.tvRecommendNum = null;
    target.tvRecommendAwardSum = null;
    target.tvRecommendCode = null;
    target.tvShowMyRecommend = null;
    target.scoreRule = null;
    target.ivRecommendCode = null;
    target.llytContent = null;
    target.llytMyCode = null;

    // Listeners are removed so the views no longer hold references back to the target.
    view2131231301.setOnClickListener(null);
    view2131231301 = null;
    view2131231136.setOnClickListener(null);
    view2131231136 = null;
    view2131230810.setOnClickListener(null);
    view2131230810 = null;
  }
}
