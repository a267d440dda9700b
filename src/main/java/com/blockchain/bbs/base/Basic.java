/*
 * Static holders for the current activity and the application object, filled in through the static
 * setters. getResources needs setAppContext to have run first, since otherwise getAppContext
 * returns null and the call throws NullPointerException.
 */
package com.blockchain.bbs.base;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

import com.blockchain.bbs.app.AppEnter;

public class Basic {
    private static FragmentActivity activity;
    private static AppEnter appContext;

    public static void setActivity(FragmentActivity mActivity) {
        activity = mActivity;
    }


    protected static FragmentActivity getActivity() {
        return activity;
    }

    protected static AppEnter getAppContext() {
        return appContext;
    }

    public static void setAppContext(AppEnter appContext) {
        Basic.appContext = appContext;
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }
}
