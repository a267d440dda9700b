/*
 * Looks up the phone-change screen's widgets in a view tree, stores them in the activity's fields,
 * and sends clicks on the two buttons to the activity's onViewClicked. unbind undoes this: it
 * nulls those fields and detaches the click listeners. Build one binding per activity view tree
 * and call unbind at most once.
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

public class ModifyPhoneNumberActivity_ViewBinding implements Unbinder {
    private ModifyPhoneNumberActivity target;

    private View butAmendView;
    private View butGetView;

    @UiThread
    public ModifyPhoneNumberActivity_ViewBinding(ModifyPhoneNumberActivity target) {
        // Uses the window's decor view as the search root, so every id looked up below must exist
        // somewhere in the activity's inflated layout, or the required-view lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyPhoneNumberActivity_ViewBinding(final ModifyPhoneNumberActivity target, View source) {
        this.target = target;

        View view;
        target.newPhone = Utils.findRequiredViewAsType(source, R.id.newPhone, "field 'newPhone'", EditText.class);
        target.fundCode = Utils.findRequiredViewAsType(source, R.id.fundCode, "field 'fundCode'", EditText.class);
        // The button is found once as a plain View so that instance can be kept in butAmendView,
        // where unbind can detach its listener, and then cast for the typed field.
        view = Utils.findRequiredView(source, R.id.butAmend, "field 'butAmend' and method 'onViewClicked'");
        target.butAmend = Utils.castView(view, R.id.butAmend, "field 'butAmend'", Button.class);
        butAmendView = view;
        // Both buttons call the same target.onViewClicked, which must tell them apart by the
        // clicked view's id; the debouncing listener drops rapid repeat clicks.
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
        ModifyPhoneNumberActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws rather than quietly doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newPhone = null;
        target.fundCode = null;
        target.butAmend = null;
        target.noteCode = null;
        target.butGet = null;
        target.googleCode = null;
        target.googleAuthArea = null;

        // Clearing the listeners stops the views from holding the anonymous listeners, which refer
        // to target.
        butAmendView.setOnClickListener(null);
        butAmendView = null;
        butGetView.setOnClickListener(null);
        butGetView = null;
    }
}
