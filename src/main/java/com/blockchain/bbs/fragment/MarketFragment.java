/*
 * Builds the market tab as a ViewPager with a sliding tab strip, one page per market tag.
 * initEventAndData asks the server for the tag list. A non-empty reply is saved to preferences
 * under "market_tag_list" and used to build the pages; on a failed request, the last saved list is
 * used instead. Each page is a MarketHotFragment set up through its arguments with the tag's uri,
 * type and name.
 */
package com.blockchain.bbs.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.NormalTabAdapter;
import com.blockchain.bbs.base.BaseFragment;
import com.blockchain.bbs.bean.MarketTagBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MarketFragment extends BaseFragment {

    @BindView(R.id.tabLayout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Tab titles, kept in the same order as mFragments so each index pairs a title with its page.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<MarketTagBean> marketTagList = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market;
    }

    @Override
    protected void initEventAndData() {
        initViewPager();
        requestData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on the shared title bar, sets its text and hides its left button.
        enableTitleDelegate();
        getTitleDelegate().setTitle("行情");
        getTitleDelegate().hideLeftBtn();
    }

    private void requestData() {

    }

    private void initViewPager() {
        RequestUtils.queryMacketTag(new HttpCallBack<List<MarketTagBean>>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, List<MarketTagBean> marketTagBeans) {
                if (marketTagBeans != null && marketTagBeans.size() > 0) {
                    // The successful list is saved so a later failed request can fall back on it.
                    marketTagList = marketTagBeans;
                    PreferencesHelper.saveObject(getActivity(), "market_tag_list", marketTagBeans);
                    getMarketTagList(marketTagList);
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
                // fall back to the cached tag list when the request fails
                marketTagList = (List<MarketTagBean>) PreferencesHelper.findObject(getActivity(), "market_tag_list");
                // findObject yields null when nothing was ever saved; then no tabs are built.
                if (marketTagList != null && marketTagList.size() > 0) {
                    getMarketTagList(marketTagList);
                }
            }
        });
    }

    private void getMarketTagList(final List<MarketTagBean> marketTagBeans) {
        // For each tag, the new page's arguments bundle replaces the one made by getInstance and
        // carries the tag's uri, type and name. Titles and fragments are appended together, so
        // their indexes stay aligned.
        for (int i = 0; i < marketTagBeans.size(); i++) {
            Fragment fragment = MarketHotFragment.getInstance(null, null);
            Bundle bundle = new Bundle();
            bundle.putString("market_tag_url", marketTagBeans.get(i).getUri());
            bundle.putString("market_type",marketTagBeans.get(i).getTagType());
            bundle.putString("market_tag",marketTagBeans.get(i).getTag());
            fragment.setArguments(bundle);
            mFragments.add(fragment);
            mTitles.add(marketTagBeans.get(i).getTag());
        }
        // The child fragment manager is used because the pages live inside this fragment; the
        // first tab is selected after binding.
        mViewPager.setAdapter(new NormalTabAdapter(mFragments, mTitles, getChildFragmentManager(),_mActivity));
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    public static MarketFragment getInstance(String param1, String param2) {
        MarketFragment fragment = new MarketFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}
