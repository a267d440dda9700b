/*
 * Connects LoginActivity to its layout. It finds the two input fields and the four clickable
 * views, stores the fields on the activity, and forwards each click to the matching activity
 * method. The click views are kept here so that unbind can detach their listeners and release the
 * activity.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blockchain.bbs.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View view2131231289;
    private View view2131230909;
    private View view2131230828;
    private View view2131231016;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // With only the activity given, views are searched under its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw, naming the quoted field or method, when the id is missing
        // from the layout or the view has the wrong type.
        target.phoneNum = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'phoneNum'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'password'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvRegister, "method 'register'");
        view2131231289 = view;
        // DebouncingOnClickListener ignores a click that arrives too soon after the previous one
        // before it forwards to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.register(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.forgetTV, "method 'forgetTV'");
        view2131230909 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetTV(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelLogin, "method 'cancelLogin'");
        view2131230828 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelLogin(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.loginBtn, "method 'loginBtn'");
        view2131231016 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginBtn(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws; target is cleared first, so this check catches any repeat call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneNum = null;
        target.password = null;

        // Removing the listeners drops the views' references to the activity held through the
        // anonymous listener classes.
        view2131231289.setOnClickListener(null);
        view2131231289 = null;
        view2131230909.setOnClickListener(null);
        view2131230909 = null;
        view2131230828.setOnClickListener(null);
        view2131230828 = null;
        view2131231016.setOnClickListener(null);
        view2131231016 = null;
    }
}
