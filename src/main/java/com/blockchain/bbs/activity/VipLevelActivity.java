/*
 * Shows the member level screen from a fixed layout, with only its title bar set to "会员等级".
 */
package com.blockchain.bbs.activity;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.AbstractSimpleActivity;

/**
 * 会员等级
 */
public class VipLevelActivity extends AbstractSimpleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_level;
    }

    @Override
    protected void initEventAndData() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("会员等级");
    }
}
