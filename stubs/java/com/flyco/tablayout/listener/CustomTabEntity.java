// Stand-in for com.flyco.tablayout.listener.CustomTabEntity (FlycoTabLayout): one tab of a
// CommonTabLayout, its title and its two icons.
package com.flyco.tablayout.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {

    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
