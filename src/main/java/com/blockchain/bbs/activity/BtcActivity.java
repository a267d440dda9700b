/*
 * Activity that only shows R.layout.activity_btc and loads no data or events.
 */
package com.blockchain.bbs.activity;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.AbstractSimpleActivity;

public class BtcActivity extends AbstractSimpleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_btc;
    }

    @Override
    protected void initEventAndData() {

    }

}
