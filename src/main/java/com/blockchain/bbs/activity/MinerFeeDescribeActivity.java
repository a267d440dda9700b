/*
 * Shows a fixed miner-fee description layout under a titled bar; initEventAndData stays empty
 * because the screen loads no data.
 */
package com.blockchain.bbs.activity;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.AbstractSimpleActivity;

public class MinerFeeDescribeActivity extends AbstractSimpleActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_miner_fee_describe;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("矿工费");
    }

    @Override
    protected void initEventAndData() {

    }
}
