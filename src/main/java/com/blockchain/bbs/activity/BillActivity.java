/*
 * Shows a paged, pull-to-refresh list of wallet transactions for the coin name given in the
 * launching Intent. initEventAndData fetches the first page, pull-down refresh clears the adapter
 * and fetches page 0 again, and load-more advances page and fetches the next one. Each successful
 * response updates totalPage and appends its transactions to the adapter. page and totalPage are
 * shared between the listeners and the response callback, so each request depends on the values
 * left by the previous one.
 */
package com.blockchain.bbs.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.BillAdapter;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.bean.BillBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.view.WrapContentLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BillActivity extends AbstractSimpleActivity {
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private BillAdapter billAdapter;
    /**
     * Only the initial backing list handed to the adapter; onSuccess later reassigns this field to
     * each response's list, so clearing goes through billAdapter.getData().
     */
    private List<BillBean.TransLogListBean> billBeanList = new ArrayList<>();
    private View notDataView;
    private TextView tvDataInfo;
    /**
     * Page count from the most recent response that had page info; it stays 0 until then.
     */
    private int totalPage;
    private int page;
    private String coinName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("账单");

        // Read before the adapter is built, because the adapter takes coinName as an argument.
        coinName = getIntent().getStringExtra("coinName");

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                billAdapter.getData().clear();
                billAdapter.notifyDataSetChanged();
                requestData();
                // The refresh indicator is closed straight away instead of waiting for the
                // response.
                refreshLayout.finishRefresh();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With one page or fewer (including 0 before any response) there is nothing more
                // to load.
                if(totalPage <= 1){
                    refreshLayout.finishLoadMore();
                    return;
                }
                // The counter stops at totalPage; with totalPage 3, successive load-mores request
                // pages 1, 2, 3 and then 3 again.
                if (page < totalPage) page++;
                requestData();
            }
        });

        billAdapter = new BillAdapter(R.layout.recyclerview_item_bill,coinName,billBeanList, Constants.TRANSTYPE_ALL);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The parent is passed only for layout params; the view stays detached until setEmptyView
        // installs it.
        notDataView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) recyclerView.getParent(), false);
        tvDataInfo = notDataView.findViewById(R.id.tvDataInfo);
        recyclerView.setAdapter(billAdapter);

        View view = View.inflate(this,R.layout.layout_bill_header,null);
        billAdapter.addHeaderView(view);


    }

    /**
     * Reuses the same empty view, swapping its text for an error message.
     */
    private void setEmptyErrorView(String text) {
        tvDataInfo.setText(text);
        billAdapter.setEmptyView(notDataView);
    }

    @Override
    protected void initEventAndData() {
        requestData();
    }

    private void requestData(){
        // Only coinName, Constants.BEGIN_DATE, page and PAGE_SIZE narrow the query; the other
        // filters are sent as empty strings.
        RequestUtils.queryWalletDetail(PreferencesHelper.find("token",null),PreferencesHelper.find("userid",null),coinName,"", Constants.BEGIN_DATE,"",page,Constants.PAGE_SIZE,new HttpCallBack<BillBean>(this){
            @Override
            protected void onSuccess(Call call, Response response, BillBean billBean) {
                // Reset first so a response without page info counts as empty instead of re-adding
                // the previous list.
                billBeanList = null;
                if(billBean != null && billBean.getPage() != null){
                    totalPage = billBean.getPage().getPageCount();
                    billBeanList = billBean.getTransLogList();
                }

                if(billBeanList == null || billBeanList.size() == 0){
                    // An empty result with at most one page shows the empty view; an empty later
                    // page just ends load-more, and totalPage keeps its earlier value if page info
                    // was missing.
                    if(totalPage <= 1) {
                        billAdapter.setEmptyView(notDataView);
                        smartRefreshLayout.finishRefresh();
                    }else{
                        smartRefreshLayout.finishLoadMore();
                    }
                    return;
                }

                // addData appends, so the pages build up until a refresh clears the adapter.
                billAdapter.addData(billBeanList);
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                // Every failure shows the error text, and passing false marks whichever refresh or
                // load-more is running as failed.
                setEmptyErrorView("获取数据异常");
                if(smartRefreshLayout.isRefreshing()){
                    smartRefreshLayout.finishRefresh(false);
                }else if(smartRefreshLayout.isLoading()){
                    smartRefreshLayout.finishLoadMore(false);
                }
            }
        });
    }
}
