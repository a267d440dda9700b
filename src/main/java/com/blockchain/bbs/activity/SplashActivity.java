/*
 * Routes the first launch to the welcome screen and later launches to the main screen, then closes
 * itself. The "isFirstIn" preference defaults to true and is set to false after the route is
 * chosen.
 */
package com.blockchain.bbs.activity;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;

public class SplashActivity extends BaseActivity {
    private boolean isFirstIn = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initEventAndData() {
        isFirstIn = PreferencesHelper.find("isFirstIn", true);
        if (isFirstIn) {
            //如果是第一次
            NavigationHelper.getInstance().startWelcomeActivity();
        } else {
            NavigationHelper.getInstance().startMainActivity();
        }
        // finish() does not stop this method, so the flag below is still saved.
        finish();
        PreferencesHelper.save("isFirstIn", false);
    }
}
