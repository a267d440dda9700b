/*
 * Shows one market tag's list of quotes, fetched from the relative url that MarketFragment passes
 * in through the arguments. initEventAndData reads those arguments, builds the adapter together
 * with its empty and error views, and loads once. Pull-to-refresh reloads the whole list, while
 * load-more has nothing to fetch and closes at once. A successful non-empty response replaces all
 * rows; being offline, a failed request or an empty reply switches the adapter's empty view
 * instead.
 */
package com.blockchain.bbs.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.MarketHotAdapter;
import com.blockchain.bbs.base.BaseFragment;
import com.blockchain.bbs.bean.QuotesBean;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.NetworkUtil;
import com.blockchain.bbs.view.WrapContentLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MarketHotFragment extends BaseFragment {

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private MarketHotAdapter mMarketHotAdapter;
    private List<QuotesBean> mMarketHotBeans;
    private View notDataView;
    private View errorDataView;
    /**
     * Tag type, url and name copied from the arguments in initEventAndData.
     */
    private String marketType;
    private String marketTagUrl;
    private String marketTag;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_hot;
    }

    @Override
    protected void initEventAndData() {
        // Expects the "market_type", "market_tag_url" and "market_tag" arguments set by
        // MarketFragment; without an arguments bundle this call fails.
        marketType = getArguments().getString("market_type");
        marketTagUrl = getArguments().getString("market_tag_url");
        marketTag = getArguments().getString("market_tag");
        // One leading slash is removed, so "/quotes/hot" becomes "quotes/hot" before being passed
        // to queryMacket.
        if (marketTagUrl != null && marketTagUrl.startsWith("/")) {
            marketTagUrl = marketTagUrl.substring(1, marketTagUrl.length());
        }

        mMarketHotBeans = new ArrayList<>();
        mMarketHotAdapter = new MarketHotAdapter(marketType, mMarketHotBeans);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(mMarketHotAdapter);

        // Both views are inflated with the list's parent for layout params but not attached; the
        // adapter shows whichever is set only while it has no rows.
        notDataView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorDataView = getLayoutInflater().inflate(R.layout.layout_error_view, (ViewGroup) mRecyclerView.getParent(), false);

        mMarketHotAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tag name, the type and the tapped quote to the coin detail screen.
                NavigationHelper.getInstance().startCoinDetailActivity(marketTag,marketType, mMarketHotAdapter.getItem(position));
            }
        });

        // The first load runs before the refresh listener is registered.
        requestData();

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // There is no paging, so load-more closes immediately.
                mSmartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh indicator is closed at once; a successful response closes it again.
                requestData();
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Clears the chart flag on every adapter item without notifying the adapter.
     */
    private void collapseAllChart() {
        for (int i = 0; i < mMarketHotAdapter.getItemCount(); i++) {
            QuotesBean quotesBean = mMarketHotAdapter.getItem(i);
            quotesBean.setChatVisible(false);
        }
    }

    private void requestData() {
        // Offline, the error view is set and no request is sent; rows already shown stay in place.
        if (!NetworkUtil.getNetWorkState(getActivity())) {
            mMarketHotAdapter.setEmptyView(errorDataView);
            return;
        }
        RequestUtils.queryMacket(marketTagUrl, new HttpCallBack<List<QuotesBean>>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, List<QuotesBean> quotesBeans) {
                // A null or empty success keeps the current rows, or shows the empty view when
                // there are none. replaceData swaps the whole list, so refreshes never accumulate.
                if (quotesBeans != null && quotesBeans.size() > 0) {
                    mMarketHotBeans = quotesBeans;
                    mMarketHotAdapter.replaceData(quotesBeans);
                    if (mSmartRefreshLayout != null)
                        mSmartRefreshLayout.finishRefresh();
                } else {
                    mMarketHotAdapter.setEmptyView(notDataView);
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
                // The error view is set, and the running indicator is closed and marked as failed.
                mMarketHotAdapter.setEmptyView(errorDataView);
                if (mSmartRefreshLayout != null) {
                    if (mSmartRefreshLayout.isRefreshing()) {
                        mSmartRefreshLayout.finishRefresh(false);
                    } else if (mSmartRefreshLayout.isLoading()) {
                        mSmartRefreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Stores the two strings under "param1" and "param2"; MarketFragment replaces this bundle with
     * the tag arguments.
     */
    public static MarketHotFragment getInstance(String param1, String param2) {
        MarketHotFragment fragment = new MarketHotFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}
