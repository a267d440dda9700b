/*
 * Connects LoginVerificationSettingsActivity to its layout. The three option rows are stored as
 * fields and given click listeners that all forward to the single onViewClicked handler, which
 * tells them apart by view id. The three mark images are only stored. The row views are also kept
 * here so that unbind can remove their listeners while clearing every field on the activity.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blockchain.bbs.R;

public class LoginVerificationSettingsActivity_ViewBinding implements Unbinder {
    private LoginVerificationSettingsActivity target;

    private View view2131231331;
    private View view2131231329;
    private View view2131231073;

    @UiThread
    public LoginVerificationSettingsActivity_ViewBinding(LoginVerificationSettingsActivity target) {
        // The one-argument form searches under the activity's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginVerificationSettingsActivity_ViewBinding(final LoginVerificationSettingsActivity target, View source) {
        this.target = target;

        View view;
        // Each row is found once, then cast to RelativeLayout by castView, which throws and names
        // the field if the view has another type; that same view receives the listener.
        view = Utils.findRequiredView(source, R.id.usePwd, "field 'usePwd' and method 'onViewClicked'");
        target.usePwd = Utils.castView(view, R.id.usePwd, "field 'usePwd'", RelativeLayout.class);
        view2131231331 = view;
        // All three listeners pass the clicked view, so onViewClicked must switch on its id. The
        // debouncing listener ignores clicks that come too soon after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.useCodePwd, "field 'useCodePwd' and method 'onViewClicked'");
        target.useCodePwd = Utils.castView(view, R.id.useCodePwd, "field 'useCodePwd'", RelativeLayout.class);
        view2131231329 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pwdAndCode, "field 'pwdAndCode' and method 'onViewClicked'");
        target.pwdAndCode = Utils.castView(view, R.id.pwdAndCode, "field 'pwdAndCode'", RelativeLayout.class);
        view2131231073 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The mark images take no clicks, so they are only looked up and typed.
        target.imgPwd = Utils.findRequiredViewAsType(source, R.id.imgPwd, "field 'imgPwd'", ImageView.class);
        target.imgPwdCode = Utils.findRequiredViewAsType(source, R.id.imgPwdCode, "field 'imgPwdCode'", ImageView.class);
        target.imgGoogle = Utils.findRequiredViewAsType(source, R.id.imgGoogle, "field 'imgGoogle'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginVerificationSettingsActivity target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.usePwd = null;
        target.useCodePwd = null;
        target.pwdAndCode = null;
        target.imgPwd = null;
        target.imgPwdCode = null;
        target.imgGoogle = null;

        // Only the three row views had listeners, so only they are detached here.
        view2131231331.setOnClickListener(null);
        view2131231331 = null;
        view2131231329.setOnClickListener(null);
        view2131231329 = null;
        view2131231073.setOnClickListener(null);
        view2131231073 = null;
    }
}
