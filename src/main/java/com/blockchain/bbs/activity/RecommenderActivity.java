/*
 * Shows a paginated list of the users who registered with a given recommend code, with
 * pull-to-refresh and load-more. onViewCreated reads the code from the launching Intent, builds
 * the adapter and empty view, and fires the first requestData call. The listeners and the response
 * callback share the page and totalPage counters: refresh resets page to 0 and clears the list,
 * and load-more advances page. Each successful response replaces totalPage and appends its users,
 * while an empty or failed response shows the shared empty view.
 */
package com.blockchain.bbs.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.RecommenderAdapter;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.RecommenderBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.view.WrapContentLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 功    能：我邀请的人界面
 */

public class RecommenderActivity extends BaseActivity {

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private TextView tvDataInfo;
    private View notDataView;

    /**
     * page is the index sent with each request, starting at 0. totalPage is the pageCount from the
     * most recent response that carried page info, and stays 0 until then.
     */
    private int page, totalPage;
    private String recommendCode;

    private List<RecommenderBean.UserListBean> userListBeanList;
    RecommenderAdapter recommenderAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_layout_with_refresh_recyclerview;
    }

    @Override
    protected void initEventAndData() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("我邀请的人");
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // The listeners are registered before recommenderAdapter is assigned below, which works
        // because they only run after a user gesture. finishRefresh is called right after the
        // request is sent, not when its response arrives.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                recommenderAdapter.getData().clear();
                recommenderAdapter.notifyDataSetChanged();
                requestData();
                refreshlayout.finishRefresh();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With totalPage at 0 or 1 there is nothing further to load, so the spinner is
                // stopped without a request. Otherwise page is capped at totalPage: with totalPage
                // 3, page goes 0→1→2→3 and then stays at 3.
                if (totalPage <= 1) {
                    refreshlayout.finishLoadMore();
                    return;
                }
                if (page < totalPage) {
                    page++;
                }
                requestData();
            }
        });

        // recommendCode and notDataView must be set before requestData below, because the request
        // and its callbacks read them.
        recommendCode = getIntent().getStringExtra("recommendCode");

        recommenderAdapter = new RecommenderAdapter(null);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // Inflating against the RecyclerView's parent with attach=false gives the empty view
        // proper layout params without adding it to that parent; the adapter shows it later.
        notDataView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) recyclerView.getParent(), false);
        tvDataInfo = notDataView.findViewById(R.id.tvDataInfo);

        recyclerView.setAdapter(recommenderAdapter);

        requestData();
    }

    /**
     * 用于网络请求的方法
     */
    private void requestData() {
        RequestUtils.getRecommendedPeople(PreferencesHelper.find("userid", null),
                PreferencesHelper.find("token", null),
                recommendCode,
                page, Constants.PAGE_SIZE, new HttpCallBack<RecommenderBean>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, RecommenderBean recommenderBean) throws JSONException {
                        // The list is reset first so a response without page info counts as empty
                        // rather than reusing the previous page's users.
                        userListBeanList = null;
                        if (recommenderBean != null && recommenderBean.getPage() != null) {
                            totalPage = recommenderBean.getPage().getPageCount();

                            userListBeanList = recommenderBean.getUserList();
                        }

                        if (userListBeanList == null || userListBeanList.size() == 0) {
                            // With at most one page, an empty result means there is no data at
                            // all, so the empty view is shown. Its hint keeps whatever text
                            // tvDataInfo currently holds, such as an earlier error hint. With more
                            // pages, it only means load-more found nothing new.
                            if (totalPage <= 1) {
                                recommenderAdapter.setEmptyView(notDataView);
                                smartRefreshLayout.finishRefresh();
                            } else {
                                smartRefreshLayout.finishLoadMore();
                            }
                            return;
                        }
                        recommenderAdapter.addData(userListBeanList);
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        setEmptyErrorView("获取数据异常");
                        // Finishing with false marks the refresh or load-more as failed in
                        // SmartRefreshLayout, rather than completed.
                        if (smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh(false);
                        } else if (smartRefreshLayout.isLoading()) {
                            smartRefreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    private void setEmptyErrorView(String hint) {
        tvDataInfo.setText(hint);
        recommenderAdapter.setEmptyView(notDataView);
    }
}
