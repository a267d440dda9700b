/*
 * Account security screen: it enables the title bar and sets its title once the view exists, and
 * binds the tvBindPhone text view. Its initEventAndData does no work.
 */
package com.blockchain.bbs.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;

/**
 * Describe:账户安全页面
 */

public class AcountSafeActivity extends BaseActivity{
    @BindView(R.id.tvBindPhone)
    TextView tvBindPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acount_safe;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("账户安全");
    }

    @Override
    protected void initEventAndData() {
    }
}
