/*
 * Activity that only shows R.layout.activity_bt and loads no data or events.
 */
package com.blockchain.bbs.activity;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.AbstractSimpleActivity;

public class BtActivity extends AbstractSimpleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bt;
    }

    @Override
    protected void initEventAndData() {

    }

}
