/*
 * Builds the news screen's tabs from categories fetched from the server, with one child page per
 * category. initEventAndData calls initData, which creates the page list and then sends the
 * category request. On success the category list is cached in preferences under
 * "news_category_list" and turned into pages. On failure that cached list is read back and used if
 * it is non-empty. Each page gets its category id under "catId", and titles are appended in step
 * with pages so that index i of both lists refers to the same category.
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
import com.blockchain.bbs.bean.NewsCategoryBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 资讯
 */
public class NewsFragment extends BaseFragment{


    @BindView(R.id.slidingTabLayout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;


    /**
     * Tab titles, kept index-aligned with mFragments because both are appended in the same loop in
     * getNewsPageList.
     */
    private List<String> mTitles = new ArrayList<>();
    /**
     * Stays null until initData runs, and getNewsPageList appends to it, so it must be created
     * before either request callback fires.
     */
    private ArrayList<Fragment> mFragments;

    private List<NewsCategoryBean.ChildrenBean> newsCategoryList = new ArrayList<>();



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().hideLeftBtn();
        getTitleDelegate().setTitle("资讯");
    }

    @Override
    protected void initEventAndData() {
        initData();
    }


    private void requestNewsCategory() {
        RequestUtils.getCategoryNews(new HttpCallBack<NewsCategoryBean>(getContext()) {
            @Override
            protected void onSuccess(Call call, Response response, NewsCategoryBean newsCategoryBean) {
                if (newsCategoryBean != null){
                    // The server list replaces the field and is cached, so that a later failed
                    // request can still build the tabs.
                    newsCategoryList = newsCategoryBean.getChildren();
                    if (newsCategoryList != null){
                        PreferencesHelper.saveObject(getActivity(),"news_category_list", newsCategoryList);
                        getNewsPageList(newsCategoryList);
                    }
                }
            }
            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
                // Fallback to the cached list; if nothing was cached or it is empty, no pages are
                // built and the pager gets no adapter.
                newsCategoryList = (List<NewsCategoryBean.ChildrenBean>) PreferencesHelper.findObject(getActivity(),"news_category_list");
                if (newsCategoryList != null && newsCategoryList.size()>0){
                    getNewsPageList(newsCategoryList);
                }
            }
        });
    }

    private void getNewsPageList(List<NewsCategoryBean.ChildrenBean> newsCategoryList) {
        for (int i = 0;i<newsCategoryList.size();i++){
            Fragment fragment;
            // One fixed category id gets a NewsFlashFragment; every other category gets a
            // RecommendFragment, which reads "catId" from its arguments.
            if ("CI5b73d5f7ef6501680f72913e".equals(newsCategoryList.get(i).getCatId())){
                fragment = new NewsFlashFragment();
            }else {
                fragment = new RecommendFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("catId",newsCategoryList.get(i).getCatId());
            fragment.setArguments(bundle);
            mFragments.add(fragment);

            mTitles.add(newsCategoryList.get(i).getCatName());
        }

        // The adapter is set only after every page and title has been added; the tab layout is
        // then bound to the pager, which reads its adapter.
        mViewPager.setAdapter(new NormalTabAdapter(mFragments,mTitles,getChildFragmentManager(),_mActivity));
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    private void initData() {
        // Created right before the request because both callbacks feed it through getNewsPageList.
        mFragments = new ArrayList<>();
        requestNewsCategory();
    }

    /**
     * 这个页面的实例化方法，方便给bundle传值
     */
    public static NewsFragment getInstance(String param1, String param2) {
        NewsFragment sf = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        sf.setArguments(args);
        return sf;
    }
}
