/*
 * Shows a paged news flash list for one category in a RecyclerView, grouped under sticky date
 * headers. Pull-down resets to page 0 and clears the list, and pull-up moves to the next page.
 * Both paths go through requestData, whose reply appends rows or sets an empty or error view. The
 * sticky decoration asks groupListener for a header name per row, built from the first ten
 * characters of its createTime. A share tap saves the row position, checks the storage write
 * permission on Android M and above, and opens the share screen either at once or from the
 * permission result.
 */
package com.blockchain.bbs.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.NewsFlashAdapter;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.BaseFragment;
import com.blockchain.bbs.bean.NewsListBean;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.view.WrapContentLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NewsFlashFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Wraps the newsBeans list created in initEventAndData; the adapter's data is what
     * getGroupName and the share handlers read by position.
     */
    private NewsFlashAdapter mNewFlashAdapter;
    private List<NewsListBean.NewsBean> newsBeans;
    /**
     * Page count from the last reply that carried page info; it drives both the load-more check
     * and the choice between empty view and load-more finish.
     */
    private int totalPage;
    /**
     * Zero-based page index sent to the server; reset to 0 on refresh and capped at totalPage on
     * load-more.
     */
    private int page;
    private View notDataView;
    private View errorDataView;
    private List<String> comingslist = new ArrayList<>();
    private String catId;
    /**
     * Row position of the last child-click, kept so the permission callback can open sharing for
     * the same row.
     */
    private int selectPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initEventAndData() {
        // Requires an arguments bundle holding "catId"; that id is sent with every list request.
        catId = getArguments().getString("catId");
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the adapter before requesting page 0 keeps refreshed rows from being
                // appended after the old ones. The refresh spinner is closed right away, not when
                // the reply arrives.
                page = 0;
                mNewFlashAdapter.getData().clear();
                mNewFlashAdapter.notifyDataSetChanged();
                requestData();
                refreshLayout.finishRefresh();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With one page or less there is nothing more to load, so loading just stops. For
                // example, with totalPage 3 the page goes 0 to 1 to 2 to 3 and then stays at 3 on
                // later pulls.
                if (totalPage <= 1) {
                    refreshLayout.finishLoadMore();
                } else {
                    if (page < totalPage) {
                        page++;
                    }
                    requestData();
                }
            }
        });
        newsBeans = new ArrayList<>();
        mNewFlashAdapter = new NewsFlashAdapter(newsBeans);
        // groupListener is a field initializer, so it already exists when this runs, even though
        // it is declared further down the class.
        StickyDecoration decoration = StickyDecoration.Builder
                .init(groupListener)//设置分组的回调
                .setGroupBackground(getResources().getColor(R.color.coloreee))
                .setGroupHeight(AppUtil.dip2px(24))//设置高度
                .build();
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(_mActivity, LinearLayout.VERTICAL, false));
        // Both views are inflated against the list's parent for layout params but not attached, so
        // the adapter can later install one as its empty view.
        notDataView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorDataView = getLayoutInflater().inflate(R.layout.layout_error_view, (ViewGroup) mRecyclerView.getParent(), false);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mNewFlashAdapter);
        mNewFlashAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mNewFlashAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored before the permission check because the permission result arrives in a
                // separate callback.
                selectPosition = position;
                if (view.getId() == R.id.tvShare) {
                    // Runtime permissions apply only on Android M and above; older versions open
                    // sharing directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!haveSdcardPermission()){
                            requestPermission();
                        }else {
                            NavigationHelper.getInstance().startShareNewsActivity(mNewFlashAdapter.getItem(position));
                        }
                    }else {
                        NavigationHelper.getInstance().startShareNewsActivity(mNewFlashAdapter.getItem(position));
                    }

                }
            }
        });
        requestData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked; only the first grant result decides whether sharing
        // opens for the saved position or a toast is shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            NavigationHelper.getInstance().startShareNewsActivity(mNewFlashAdapter.getItem(selectPosition));
        } else {
            showToast("此功能无法正常使用");
        }
    }


    /**
     * Requests storage write permission with request code 2; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        //申请存储写入权限
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    private boolean haveSdcardPermission() {
        PackageManager pm = getActivity().getPackageManager();
        // Checks the permission for this app's package name through PackageManager rather than
        // through the fragment.
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, AppEnter.getInstance().getPackageName()));
        if (permission) {
            return true;
        } else {
            return false;
        }
    }

    private void requestData() {
        // Sends the stored userid, the category id, an empty string, the current page and
        // Constants.PAGE_SIZE, all as strings.
        RequestUtils.getUserNewsList(PreferencesHelper.find("userid", null), catId, "", String.valueOf(page),
                String.valueOf(Constants.PAGE_SIZE), new HttpCallBack<NewsListBean>(_mActivity) {
                    @Override
                    protected void onSuccess(Call call, Response response, NewsListBean newsListBean) {
                        // When the response or its page info is null, totalPage keeps its value and
                        // no rows are added.
                        newsBeans = null;
                        if (newsListBean != null && newsListBean.getPage() != null) {
                            totalPage = newsListBean.getPage().getPageCount();
                            newsBeans = newsListBean.getNewsList();
                        }
                        // An empty reply means either no data at all or the end of the pages. With
                        // totalPage 0 or 1 the empty view is shown; with more pages only the
                        // load-more spinner is closed.
                        if (newsBeans == null || newsBeans.size() == 0) {
                            if (totalPage <= 1) {
                                mNewFlashAdapter.setEmptyView(notDataView);
                                mSmartRefreshLayout.finishRefresh();
                            } else {
                                mSmartRefreshLayout.finishLoadMore();
                            }
                        } else {
                            // Dates are collected before the rows are appended; comingslist keeps
                            // growing across pages and is not cleared on refresh.
                            setPullAction(newsBeans);
                            mNewFlashAdapter.addData(newsBeans);
                            if (mSmartRefreshLayout != null) {
                                mSmartRefreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    protected void onEror(Call call, int errorNum, String msg) {
                        showToast(msg);
                        // Any error replaces the list's empty view with the error layout.
                        // Whichever spinner is running is then closed with a failure flag.
                        mNewFlashAdapter.setEmptyView(errorDataView);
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
     * 设置粘性动作
     */
    private void setPullAction(List<NewsListBean.NewsBean> newsBeans) {
        // Only times with at least ten characters contribute, using their first ten characters.
        for (NewsListBean.NewsBean newsBean : newsBeans) {
            if (newsBean.getCreateTime() != null && newsBean.getCreateTime().length() >= 10) {
                comingslist.add(newsBean.getCreateTime().substring(0, 10));
            }
        }
    }

    /**
     * 分组接口的实现，
     */
    GroupListener groupListener = new GroupListener() {
        @Override
        public String getGroupName(int position) {
            // Called by the decoration for each row position. It returns null when the adapter is
            // empty or the row has no createTime.
            String createTime = null;
            if (mNewFlashAdapter.getData().size() > 0) {
                createTime = mNewFlashAdapter.getData().get(position)
                        .getCreateTime();
            }
            // Rows are grouped by the first ten characters of createTime; shorter times are
            // returned unchanged as their own group name.
            if (createTime != null && createTime.length() >= 10) {
                createTime = createTime.substring(0, 10);
            }
            return createTime;
        }
    };

    /**
     * Stores only "param1" and "param2"; initEventAndData reads "catId" from the arguments.
     */
    public static NewsFlashFragment getInstance(String param1, String param2) {
        NewsFlashFragment fragment = new NewsFlashFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}
