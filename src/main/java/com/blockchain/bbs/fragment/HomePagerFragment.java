/*
 * Builds the home tab: an image banner, a scrolling notice marquee, a paged news list with
 * pull-to-refresh and load-more, and a grid of shortcut buttons. initEventAndData starts the
 * banner and sends the notice and news requests. A pull-to-refresh resets page to 0, empties the
 * adapter and runs that same sequence again, while load-more advances page and requests only news.
 * The news callback appends rows to the adapter and records totalPage, which load-more reads to
 * decide whether to fetch anything. Shortcut clicks open other screens, with recharge, withdraw
 * and scan gated on login; a scan opens a QR capture screen whose result comes back through
 * onActivityResult.
 */
package com.blockchain.bbs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.activity.MainActivity;
import com.blockchain.bbs.adapter.RecommendNormalAdapter;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.BaseFragment;
import com.blockchain.bbs.bean.NewsListBean;
import com.blockchain.bbs.bean.NoticeBean;
import com.blockchain.bbs.dialog.CommonDialog;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideImageLoader;
import com.blockchain.bbs.utils.LogUtil;
import com.blockchain.bbs.utils.NewCacheUtil;
import com.blockchain.bbs.view.WrapContentLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.hedan.textdrawablelibrary.TextViewDrawable;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomePagerFragment extends BaseFragment implements OnBannerListener {

    @BindView(R.id.simpleMarqueeView)
    SimpleMarqueeView<String> simpleMarqueeView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvMore)
    TextViewDrawable tvMore;
    @BindView(R.id.llytMoreShow)
    LinearLayout llytMoreShow;
    @BindView(R.id.banner)
    Banner mBanner;

    /**
     * Page count taken from the last news response that carried page info; when it is 1 or less,
     * load-more only closes its indicator.
     */
    private int totalPage;
    /**
     * Page number sent with each news request; it starts at 0 and a refresh sets it back to 0.
     */
    private int page;
    /**
     * Marquee lines, cleared and refilled by getTipList on each notice response.
     */
    private List<String> noticeBeanList = new ArrayList<>();
    private RecommendNormalAdapter mRecommendNormalAdapter;
    /**
     * Receives each news page in requestData; the adapter was built around the list assigned in
     * onViewCreated.
     */
    private List<NewsListBean.NewsBean> newsBeans;
    /**
     * Request code that matches the capture screen's result in onActivityResult.
     */
    private int SCAN_CODE = 100;
    /**
     * Whether the extra shortcut row is expanded; tvMore toggles it and onHiddenChanged forces it
     * back to false.
     */
    private boolean isShow = false;
    /**
     * Banner drawable ids; OnBannerClick reads its size, so initBanner must run before any banner
     * click.
     */
    private List<Integer> mImagePaths;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_pager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With one page or none there is nothing more to fetch, so the indicator is closed
                // and no request is sent.
                if (totalPage <= 1) {
                    refreshlayout.finishLoadMore();
                    return;
                }
                // Example: with totalPage 3 and page 0, successive load-mores request pages 1, 2
                // and 3; page is never raised past totalPage.
                if (page < totalPage) {
                    page = page + 1;
                }
                requestData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // page is reset before the requests so they start from the first page, and the
                // rows are cleared first because requestData appends. The refresh indicator is
                // closed at once instead of waiting for the responses.
                page = 0;
                mRecommendNormalAdapter.getData().clear();
                mRecommendNormalAdapter.notifyDataSetChanged();
                initEventAndData();
                refreshlayout.finishRefresh();
            }
        });

        newsBeans = new ArrayList<>();
        mRecommendNormalAdapter = new RecommendNormalAdapter(newsBeans);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mRecommendNormalAdapter);
        mRecommendNormalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows with no item or an empty id are ignored. After the detail screen opens, the
                // id is recorded in NewCacheUtil and the row is rebound so it picks up that
                // change.
                if (mRecommendNormalAdapter.getItem(position) != null &&
                        !AbStrUtil.isEmpty(mRecommendNormalAdapter.getItem(position).getId())) {
                    NavigationHelper.getInstance().startNewsDetailActivity(mRecommendNormalAdapter.getItem(position).getId(), mRecommendNormalAdapter.getItem(position).getCollectNum());
                    NewCacheUtil.addNewId(mRecommendNormalAdapter.getItem(position).getId());
                    mRecommendNormalAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    protected void initEventAndData() {
        // The banner is set up first because OnBannerClick depends on mImagePaths; the notice and
        // news requests then run independently of each other.
        initBanner();
        queryNotice("NOTICE");
        requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any hide or show change collapses the extra row and resets tvMore's label and icon, so
        // the tab always reappears collapsed.
        isShow = false;
        llytMoreShow.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvMore.setText(isShow ? "收起" : "更多");
        if (isShow)
            tvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_more), null, null);
        else
            tvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_more1), null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("HomePagerFragment======onResume");
    }

    private void requestData() {
        // Asks for the current page with Constants.PAGE_SIZE rows for the user id stored in
        // preferences, or null when none is stored.
        RequestUtils.getUserNewsList(PreferencesHelper.find("userid", null), "CI5b9237356f100d206820aa9e", "", String.valueOf(page), String.valueOf(Constants.PAGE_SIZE), new HttpCallBack<NewsListBean>(_mActivity) {
            @Override
            protected void onSuccess(Call call, Response response, NewsListBean newsListBean) {
                // Cleared first so a response without page info adds no rows and leaves totalPage
                // unchanged.
                newsBeans = null;
                if (newsListBean != null) {
                    // Without page info, totalPage stays unchanged and no rows are added.
                    if (newsListBean.getPage() != null) {
                        totalPage = newsListBean.getPage().getPageCount();
                        newsBeans = newsListBean.getNewsList();
                    }
                }

                // On an empty page the load-more indicator is closed only when totalPage is above
                // 1; for totalPage 1 or less, onLoadMore has already closed it.
                if (newsBeans == null || newsBeans.size() == 0) {
                    if (totalPage > 1) {
                        mRefreshLayout.finishLoadMore();
                    }
                    return;
                }
                // addData appends, so pages pile up in the list until a refresh clears it.
                mRecommendNormalAdapter.addData(newsBeans);
                mRefreshLayout.finishLoadMore();
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
                // Closes whichever indicator is running, marking it as failed.
                if (mRefreshLayout != null) {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.finishRefresh(false);
                    } else if (mRefreshLayout.isLoading()) {
                        mRefreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    private void queryNotice(final String noticeType) {
        RequestUtils.queryNotice(noticeType, new HttpCallBack<List<NoticeBean>>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, final List<NoticeBean> noticeBeans) {
                // Only responses for the "NOTICE" type feed the marquee; a null list leaves the
                // current lines unchanged.
                if (noticeBeans != null && "NOTICE".equals(noticeType)) {
                    getTipList(noticeBeanList, noticeBeans);
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
            }
        });
    }

    /**
     * Each non-null notice becomes "title + four spaces + content"; `list` is refilled from this
     * response, so a refresh replaces the earlier entries.
     */
    private void getTipList(List<String> list, final List<NoticeBean> noticeBeans) {
        list.clear();
        for (NoticeBean noticeBean : noticeBeans) {
            if (noticeBean != null) {
                list.add(noticeBean.getTitle() + "    " + noticeBean.getContent());
            }
        }
        // A new factory is built on every response, so the marquee always shows the freshly filled
        // list.
        SimpleMF<String> marqueeFactory = new SimpleMF(getActivity());
        marqueeFactory.setData(list);
        simpleMarqueeView.setMarqueeFactory(marqueeFactory);
        simpleMarqueeView.startFlipping();
        simpleMarqueeView.setOnItemClickListener(new OnItemClickListener<TextView, String>() {
            @Override
            public void onItemClickListener(TextView mView, String mData, int mPosition) {
                // The bounds check keeps mPosition inside noticeBeans before the notice at that
                // index is passed on.
                if (mPosition <= (noticeBeans.size() - 1))
                    NavigationHelper.getInstance().startNoticeDetailActivity(noticeBeans.get(mPosition));
            }
        });
    }

    @Override
    public void OnBannerClick(int position) {
        // Acts only when AppUtil.isFastClick() returns true. With the three banner images,
        // position 2 opens the read-income screen and positions 0 and 1 open the
        // share-recommend-code screen.
        if (AppUtil.isFastClick()) {
            if (position == mImagePaths.size() - 1) {
                NavigationHelper.getInstance().startReadIncomeActivity();
            } else {
                NavigationHelper.getInstance().startShareRecomendCodeActivity();
            }
        }
    }

    private void initBanner() {
        // Rebuilt on every initEventAndData, including each refresh; slides change every 5000 ms
        // and the click listener is registered before start.
        mImagePaths = new ArrayList<>();
        mImagePaths.add(R.mipmap.banner1);
        mImagePaths.add(R.mipmap.banner2);
        mImagePaths.add(R.mipmap.banner3);
        mBanner.setDelayTime(5000);
        mBanner.setImageLoader(new GlideImageLoader()).setOnBannerListener(this);
        mBanner.setImages(mImagePaths);
        mBanner.start();
    }

    /**
     * Stores the two strings in the arguments bundle under "param1" and "param2".
     */
    public static HomePagerFragment getInstance(String param1, String param2) {
        HomePagerFragment fragment = new HomePagerFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.btnMore, R.id.rlytExchange, R.id.rlytEsports, R.id.rlytOTC, R.id.rlytOverseasPayment, R.id.rlytAssetCustody, R.id.rlytSharePool,
            R.id.rlytDAOVote, R.id.rlytCloudPower, R.id.rlytMiningMall, R.id.rlytCommunityCharity, R.id.tvWithDraw, R.id.tvRecharge
            , R.id.tvScan, R.id.tvMore, R.id.tvGetMine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnMore:
                // Assumes the host activity is a MainActivity and switches its tab layout to index
                // 2.
                MainActivity activity = (MainActivity) getActivity();
                activity.mCommonTabLayout.setCurrentTab(2);
                break;
            // These entries show the in-development toast and open nothing.
            case R.id.rlytExchange:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.rlytEsports:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.rlytOTC:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.rlytOverseasPayment:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.rlytAssetCustody:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.rlytSharePool:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.rlytDAOVote:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.rlytCloudPower:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.rlytMiningMall:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.rlytCommunityCharity:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.tvRecharge:
                // Recharge, withdraw and scan all send a logged-out user to the login screen
                // instead.
                if (AppEnter.isLogin())
                    NavigationHelper.getInstance().startRechargeActivity();
                else
                    NavigationHelper.getInstance().startLoginActivity();
                break;
            case R.id.tvWithDraw:
                if (AppEnter.isLogin()) {
                    // Withdraw goes further only when the stored real_validate value is 3, with 0
                    // used when none is stored; otherwise a dialog offers to open real-name
                    // certification when confirmed.
                    if (PreferencesHelper.find("real_validate", 0) == 3)
                        showToast(getString(R.string.be_in_development));
                    else {
                        CommonDialog.show(getActivity(), "需要完成高级认证才能提现！", "取消", "去认证", new CommonDialog.DialogClickListener() {
                            @Override
                            public void doConfirm() {
                                NavigationHelper.getInstance().startRealNameCertificateActivity();
                            }
                        });
                    }
                } else
                    NavigationHelper.getInstance().startLoginActivity();
                break;
            case R.id.tvScan:
                if (AppEnter.isLogin())
                    doScan();
                else
                    NavigationHelper.getInstance().startLoginActivity();
                break;
            case R.id.tvMore:
                // Flips the expanded state and updates the row, the label and the icon to match;
                // onHiddenChanged applies the same steps for the collapsed state.
                isShow = !isShow;
                llytMoreShow.setVisibility(isShow ? View.VISIBLE : View.GONE);
                tvMore.setText(isShow ? "收起" : "更多");
                if (isShow)
                    tvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_more), null, null);
                else
                    tvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_more1), null, null);
                break;
            case R.id.tvGetMine:
                showToast(getString(R.string.be_in_development));
                break;
        }
    }

    private void doScan() {
        // The capture screen is set to hide its bottom layout, play no beep and vibrate, and is
        // started with SCAN_CODE so the result can be matched.
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setShowbottomLayout(false);
        config.setPlayBeep(false);
        config.setShake(true);
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, SCAN_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the scan request is used; a non-empty "codedContent" string opens
        // the withdraw screen with that content.
        if (requestCode == SCAN_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                if (!AbStrUtil.isEmpty(content))
                    NavigationHelper.getInstance().startWithdrawActivity(content);
            }
        }
    }
}
