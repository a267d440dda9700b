/*
 * Binds AcountSafeActivity's tvBindPhone field to its view and clears it again on unbind. The
 * one-argument constructor looks the view up under the activity window's decor view.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blockchain.bbs.R;

public class AcountSafeActivity_ViewBinding implements Unbinder {
    private AcountSafeActivity target;

    @UiThread
    public AcountSafeActivity_ViewBinding(AcountSafeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AcountSafeActivity_ViewBinding(AcountSafeActivity target, View source) {
        this.target = target;

        // The lookup throws if the layout lacks tvBindPhone or if that view is not a TextView.
        target.tvBindPhone = Utils.findRequiredViewAsType(source, R.id.tvBindPhone, "field 'tvBindPhone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AcountSafeActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBindPhone = null;
    }
}
