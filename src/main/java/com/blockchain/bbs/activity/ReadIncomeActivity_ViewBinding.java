/*
 * Connects ReadIncomeActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's matching field, and attaches click listeners that all forward to
 * onViewClicked. It keeps its own references to the three clickable views, so unbind can detach
 * their listeners and null every field it set. The binding can be cleared only once; a second
 * unbind throws.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blockchain.bbs.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ReadIncomeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, which is how a repeated unbind is detected.
   */
  private ReadIncomeActivity target;

  /**
   * Held only so unbind can remove the listener; the activity's own field is nulled separately.
   */
  private View tvShowDetailView;
  private View tvCheckWalletView;
  private View tvUnLoginView;

  @UiThread
  public ReadIncomeActivity_ViewBinding(ReadIncomeActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadIncomeActivity_ViewBinding(final ReadIncomeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another class, and the
    // quoted text names the field in that failure.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.contentRemark = Utils.findRequiredViewAsType(source, R.id.contentRemark, "field 'contentRemark'", TextView.class);
    target.tvUnLoginTxt = Utils.findRequiredViewAsType(source, R.id.tvUnLoginTxt, "field 'tvUnLoginTxt'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvShowDetail, "field 'tvShowDetail' and method 'onViewClicked'");
    target.tvShowDetail = Utils.castView(view, R.id.tvShowDetail, "field 'tvShowDetail'", TextView.class);
    tvShowDetailView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvReadTotalIncome = Utils.findRequiredViewAsType(source, R.id.tvReadTotalIncome, "field 'tvReadTotalIncome'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCheckWallet, "field 'tvCheckWallet' and method 'onViewClicked'");
    target.tvCheckWallet = Utils.castView(view, R.id.tvCheckWallet, "field 'tvCheckWallet'", TextView.class);
    tvCheckWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llytLogined = Utils.findRequiredViewAsType(source, R.id.llytLogined, "field 'llytLogined'", LinearLayout.class);
    target.llytUnLogin = Utils.findRequiredViewAsType(source, R.id.llytUnLogin, "field 'llytUnLogin'", LinearLayout.class);
    target.llytContentRemark = Utils.findRequiredViewAsType(source, R.id.llytContentRemark, "field 'llytContentRemark'", LinearLayout.class);
    // tvUnLogin has no field in the activity, only the click handler, so this view is looked up
    // but never cast or stored on the target.
    view = Utils.findRequiredView(source, R.id.tvUnLogin, "method 'onViewClicked'");
    tvUnLoginView = view;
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
    ReadIncomeActivity target = this.target;
    // Clearing target right after the check makes any later call fail that check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.contentRemark = null;
    target.tvUnLoginTxt = null;
    target.tvShowDetail = null;
    target.recyclerView = null;
    target.tvReadTotalIncome = null;
    target.tvCheckWallet = null;
    target.llytLogined = null;
    target.llytUnLogin = null;
    target.llytContentRemark = null;

    // The listeners are removed so these views no longer hold the anonymous classes that reference
    // the activity.
    tvShowDetailView.setOnClickListener(null);
    tvShowDetailView = null;
    tvCheckWalletView.setOnClickListener(null);
    tvCheckWalletView = null;
    tvUnLoginView.setOnClickListener(null);
    tvUnLoginView = null;
  }
}
