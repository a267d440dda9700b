/*
 * Shows a paged list of news for the category whose id arrives under "catId". Each onResume and
 * each pull-to-refresh clears the rows and requests page 0, while load-more advances page and
 * appends the next page's rows. page and totalPage are shared by the listeners and the response
 * callback, and totalPage is taken from each response's page info. An empty view and an error view
 * are inflated once and handed to the adapter when a response has no rows or the request fails.
 * Tapping a row opens its detail screen, records the id through NewCacheUtil and redraws that row.
 */
package com.blockchain.bbs.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.RecommendNormalAdapter;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.BaseFragment;
import com.blockchain.bbs.bean.NewsListBean;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.NewCacheUtil;
import com.blockchain.bbs.view.WrapContentLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 资讯
 */
public class RecommendFragment extends BaseFragment{

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;



    private RecommendNormalAdapter mRecommendNormalAdapter;

    /**
     * page is the zero-based page index sent with each request; totalPage holds the last
     * response's page count and is 0 until a response carries page info.
     */
    private int page, totalPage;

    /**
     * Inflated against the recycler's parent without attaching (false), so the adapter can place
     * them as its empty view.
     */
    private View notDataView, errorDataView;

    private List<NewsListBean.NewsBean> newsBeans;
    private String catId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }
    @Override
    protected void initEventAndData() {
        // If the key is missing, catId stays null and requestData returns without sending
        // anything.
        catId = getArguments().getString("catId");
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 0 and drops the current rows, so the response fills an
                // empty list instead of appending.
                page = 0;
                mRecommendNormalAdapter.getData().clear();
                mRecommendNormalAdapter.notifyDataSetChanged();
                requestData();
                // The refresh indicator is closed as soon as the request is sent, not when the
                // response arrives.
                refreshLayout.finishRefresh();
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With 0 or 1 total pages there is nothing more to load, so the gesture is closed
                // with no request.
                if (totalPage <= 1) {
                    refreshLayout.finishLoadMore();
                    return;
                }

                // page grows only while below totalPage: with totalPage 3 it goes 1, 2, 3 on
                // successive load-mores and then stays at 3 for later requests.
                if (page < totalPage) {
                    page++;
                }
                requestData();

            }
        });
        newsBeans = new ArrayList<>();
        // The adapter is built over this list; addData later appends each page's rows to the
        // adapter's data.
        mRecommendNormalAdapter = new RecommendNormalAdapter(newsBeans);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));

        mRecyclerView.setAdapter(mRecommendNormalAdapter);



        // Both views are created here once and reused for every empty or failed response.
        notDataView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorDataView = getLayoutInflater().inflate(R.layout.layout_error_view, (ViewGroup) mRecyclerView.getParent(), false);

        mRecommendNormalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows with a non-empty id open the detail screen, which is given the id and
                // the row's collect count.
                if(mRecommendNormalAdapter.getItem(position) != null && !AbStrUtil.isEmpty(mRecommendNormalAdapter.getItem(position).getId())){
                    NavigationHelper.getInstance().startNewsDetailActivity(mRecommendNormalAdapter.getItem(position).getId(), mRecommendNormalAdapter.getItem(position).getCollectNum());
                    // After the id is recorded, only the tapped row is redrawn, not the whole
                    // list.
                    NewCacheUtil.addNewId(mRecommendNormalAdapter.getItem(position).getId());
                    mRecommendNormalAdapter.notifyItemChanged(position);//要刷新哪一个position
                }
            }
        });

    }

    private void requestData() {
        if (catId == null){
            return;
        }
        // Sends the saved user id (null if none is saved), the category, an empty third argument,
        // and the page and Constants.PAGE_SIZE as strings.
        RequestUtils.getUserNewsList(PreferencesHelper.find("userid",null),
                catId, "", String.valueOf(page), String.valueOf(Constants.PAGE_SIZE), new HttpCallBack<NewsListBean>(_mActivity) {
            @Override
            protected void onSuccess(Call call, Response response, NewsListBean newsListBean) {
                // If the response has no page info, totalPage keeps its value and no rows are
                // added.
                newsBeans = null;
                if (newsListBean != null && newsListBean.getPage() != null){
                    totalPage = newsListBean.getPage().getPageCount();
                    newsBeans = newsListBean.getNewsList();
                }
                // No rows: with totalPage 0 or 1 the empty view is shown and refresh is closed;
                // with more pages it is a load-more past the data, so only load-more is closed.
                if (newsBeans == null || newsBeans.size() == 0) {
                    if (totalPage <=1 ) {
                        mRecommendNormalAdapter.setEmptyView(notDataView);
                        mSmartRefreshLayout.finishRefresh();
                    }else {
                        mSmartRefreshLayout.finishLoadMore(); 
                    }
                    return;
                }
                // Rows are appended; refresh and onResume clear the data beforehand, so page 0
                // always starts from an empty list.
                mRecommendNormalAdapter.addData(newsBeans);
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
              showToast(message);
                // The error view takes the empty-view slot, which the adapter shows while it holds
                // no rows.
                mRecommendNormalAdapter.setEmptyView(errorDataView);
                if (mSmartRefreshLayout != null) {
                    // Whichever gesture is running is closed with false to mark it as failed.
                    if(mSmartRefreshLayout.isRefreshing()) {
                        mSmartRefreshLayout.finishRefresh(false);

                    }else  if(mSmartRefreshLayout.isLoading()) {
                        mSmartRefreshLayout.finishLoadMore(false);

                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // requestData is called only from here and from the two gestures, so the list's first
        // content always comes from this reload of page 0 each time the fragment resumes.
        mRecyclerView.removeAllViews();
        page = 0;
        mRecommendNormalAdapter.getData().clear();
        mRecommendNormalAdapter.notifyDataSetChanged();
        requestData();
    }

    /**
     * 这个页面的实例化方法，方便给bundle传值
     */
    public static RecommendFragment getInstance(String param1, String param2) {
        RecommendFragment sf = new RecommendFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        sf.setArguments(args);
        return sf;
    }
}
