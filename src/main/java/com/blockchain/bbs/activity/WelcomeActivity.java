/*
 * Builds a two-page introduction slider with a row of dot indicators beneath it. initViewPager
 * inflates both pages and creates one dot per page. A page-change listener then keeps the dot for
 * the selected page wider and shows the continue button only on the last page, which leads to the
 * main screen.
 */
package com.blockchain.bbs.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.SlidePagerAdapter;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.LogUtil;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {


    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.llytDots)
    LinearLayout llytDots;
    /**
     * Not bound by ButterKnife because it lives inside the inflated second page, not the activity
     * layout.
     */
    Button btnNext;
    private ArrayList<View> mList;
    private ImageView[] mImageViews;
    /**
     * Shared and overwritten for each dot, but every dot gets its own new instance before it is
     * applied.
     */
    LinearLayout.LayoutParams params;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initEventAndData() {
        initViewPager();
    }

    /**
     * 引导页
     */
    private void initViewPager() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated into a variable ahead of the list so its button can be looked up below.
        View viewSecond = inflater.inflate(R.layout.view_pager_second, null);
        mList = new ArrayList<>();
        mList.add(inflater.inflate(R.layout.view_pager_first, null));
        mList.add(viewSecond);
        btnNext = viewSecond.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing network only produces a toast; the navigation check below still runs.
                if (!AppUtil.isNetworkAvailable()) {
                    showToast(getString(R.string.check_network));
                }
                // Opens the main screen and closes this one only when AppUtil.isFastClick returns
                // true.
                if (AppUtil.isFastClick()) {
                    NavigationHelper.getInstance().startMainActivity();
                    finish();

                }
            }
        });
        // One dot per page, so the array index matches the page index used in onPageSelected.
        mImageViews = new ImageView[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            mImageViews[i] = new ImageView(this);

            // The first page starts selected: its dot is 60 by 20 pixels, the rest 20 by 20, each
            // with a 10 pixel margin.
            if (i == 0) {
                mImageViews[i].setBackgroundResource(R.drawable.dot_pressed);
                params = new LinearLayout.LayoutParams(60, 20);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.dot_normal);
                params = new LinearLayout.LayoutParams(20, 20);
            }
            params.setMargins(10, 10, 10, 10);
            mImageViews[i].setLayoutParams(params);
            llytDots.addView(mImageViews[i]);
        }
        viewPager.setAdapter(new SlidePagerAdapter(mList, this));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.e(position + "");

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is resized on each selection, so selecting page 1 widens dot 1 to 60
                // and shrinks dot 0 back to 20.
                for (int i = 0; i < mList.size(); i++) {
                    if (position == i) {
                        params = new LinearLayout.LayoutParams(60, 20);
                        mImageViews[i].setBackgroundResource(R.drawable.dot_pressed);
                    } else {
                        params = new LinearLayout.LayoutParams(20, 20);
                        mImageViews[i].setBackgroundResource(R.drawable.dot_normal);
                    }
                    params.setMargins(10, 10, 10, 10);
                    mImageViews[i].setLayoutParams(params);

                }
                // With two pages the button appears only at index 1; INVISIBLE keeps its space in
                // the layout.
                if (position == mList.size() - 1) {
                    btnNext.setVisibility(View.VISIBLE);
                } else {
                    btnNext.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
