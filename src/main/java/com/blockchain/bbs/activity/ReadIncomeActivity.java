/*
 * Shows the logged-in user's reading-reward income. A running total comes from one endpoint and a
 * paged list of today's reading transactions from another, both keyed by the token and user id
 * kept in preferences. onResume checks login state, swaps the logged-in and logged-out panels, and
 * when the user is logged in resets paging and reloads both. Pull-to-refresh and load-more
 * gestures drive requestData through the shared page and totalPage fields. Its callback appends
 * rows to the adapter and ends whichever SmartRefreshLayout gesture is pending.
 */
package com.blockchain.bbs.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.BillAdapter;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.bean.BillBean;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadIncomeActivity extends AbstractSimpleActivity {

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.contentRemark)
    TextView contentRemark;
    @BindView(R.id.tvUnLoginTxt)
    TextView tvUnLoginTxt;
    @BindView(R.id.tvShowDetail)
    TextView tvShowDetail;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvReadTotalIncome)
    TextView tvReadTotalIncome;  //阅读总收益
    @BindView(R.id.tvCheckWallet)
    TextView tvCheckWallet;  //查看钱包
    @BindView(R.id.llytLogined)
    LinearLayout llytLogined;
    @BindView(R.id.llytUnLogin)
    LinearLayout llytUnLogin;
    @BindView(R.id.llytContentRemark)
    LinearLayout llytContentRemark;

    /**
     * Built once in initEventAndData. Rows are appended through addData and cleared through
     * getData, so the list the adapter holds is the one the screen shows.
     */
    private BillAdapter billAdapter;
    /**
     * Starts as the list handed to the adapter; requestData later reuses this field to hold each
     * response's page of rows before they are appended.
     */
    private List<BillBean.TransLogListBean> billBeanList = new ArrayList<>();
    /**
     * Its output is 19 characters long, and requestData relies on the first 10 being the
     * yyyy-MM-dd part when it builds the start of the day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Page index sent with each list request; it is reset to 0 on refresh and on resume, and
     * advanced by load-more.
     */
    int page;
    /**
     * Page count from the last response that carried page info. It stays 0 until such a response
     * arrives, which makes load-more finish at once.
     */
    private int totalPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_income;
    }

    @Override
    protected void initEventAndData() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("阅读收益");
        // The transaction type given here matches the one both requests send, so the adapter
        // formats its rows as reading income.
        billAdapter = new BillAdapter(R.layout.recyclerview_item_read_income, billBeanList, Constants.TRANSTYPE_READ);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(billAdapter);
        String ruleText = getString(R.string.read_award_rule1);
        // The rule text is a string resource holding HTML markup, rendered as styled text inside
        // the collapsible remark panel.
        contentRemark.setText(Html.fromHtml(ruleText));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing and notifying before the request means a refresh never shows old rows
                // mixed with the rows of page 0.
                page = 0;
                billAdapter.getData().clear();
                billAdapter.notifyDataSetChanged();
                requestData();
                // The refresh gesture is closed right away rather than in the callback, because
                // requestData returns before its response arrives.
                refreshLayout.finishRefresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With totalPage at 0 or 1 there is nothing beyond the first page, so the gesture
                // is closed without sending a request.
                if (totalPage <= 1) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // For example, with totalPage 3 and page 0, successive load-more gestures request
                // pages 1, 2 and 3; after that page stays at 3.
                if (page < totalPage) {
                    page++;
                }
                requestData();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // All three visibilities are recomputed on every resume, so returning from the login
        // screen shows the matching panel.
        llytLogined.setVisibility(AppEnter.isLogin() ? View.VISIBLE : View.GONE);
        llytUnLogin.setVisibility(AppEnter.isLogin() ? View.GONE : View.VISIBLE);
        tvUnLoginTxt.setVisibility(!AppEnter.isLogin() ? View.VISIBLE : View.GONE);
        // Both requests run only for a logged-in user, since they send the stored token and user
        // id.
        if (AppEnter.isLogin()) {
            page = 0;
            billAdapter.getData().clear();
            billAdapter.notifyDataSetChanged();
            requestData();
            getReadAwardIncome();
        }

    }

    /**
     * Fetches the total reading income as a JSON string and shows its count field with a TB
     * suffix. A count of 12 is shown as 12.0TB, because a Double is concatenated. A response
     * without count leaves the label unchanged, while unparsable JSON or a failed call shows --TB.
     */
    private void getReadAwardIncome() {
        String token = PreferencesHelper.find("token", null);
        String userId = PreferencesHelper.find("userid", null);
        RequestUtils.translogTypeCount(token, userId, Constants.TRANSTYPE_READ, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String translogTypeCount) {
                try {
                    JSONObject object = new JSONObject(translogTypeCount);
                    if(object.has("count")) {
                        Double count = object.getDouble("count");
                        tvReadTotalIncome.setText(count + "TB");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvReadTotalIncome.setText("--TB");
                }
            }
            @Override
            protected void onEror(Call call, int statusCode, String message) {
                tvReadTotalIncome.setText("--TB");
            }
        });
    }

    @OnClick({R.id.tvShowDetail, R.id.tvCheckWallet, R.id.tvUnLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvShowDetail:
                if (llytContentRemark.getVisibility() == View.VISIBLE) {
                    llytContentRemark.setVisibility(View.GONE);
                    tvShowDetail.setText("查看详情");
                    AppUtil.setRightDrawables(tvShowDetail, R.drawable.icon_down);
                } else {
                    llytContentRemark.setVisibility(View.VISIBLE);
                    tvShowDetail.setText("收起详情");
                    AppUtil.setRightDrawables(tvShowDetail, R.drawable.icon_up);
                }
                break;
            case R.id.tvCheckWallet:
                NavigationHelper.getInstance().startWalletActivity();
                break;
            case R.id.tvUnLogin:
                NavigationHelper.getInstance().startLoginActivity();
                break;
        }
    }

    //请求阅读收益数据列表
    private void requestData() {
        String currentTime = sdf.format(new Date());
        // The range runs from midnight today to the current moment, both in the same format, so
        // the list holds only today's reading transactions.
        String beginDate = currentTime.substring(0, 10) + " 00:00:00";
        String endDate = currentTime;

        RequestUtils.queryWalletDetail(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null), "",
                Constants.TRANSTYPE_READ, beginDate, endDate, page, Constants.PAGE_SIZE, new HttpCallBack<BillBean>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, BillBean billBean) {
                        // A response without page info leaves totalPage as it was and adds no rows.
                        billBeanList = null;
                        if (billBean != null && billBean.getPage() != null) {
                            totalPage = billBean.getPage().getPageCount();
                            billBeanList = billBean.getTransLogList();
                        }
                        // An empty page ends a refresh when there is at most one page, and
                        // otherwise a pending load-more. A page with rows always ends load-more.
                        if (billBeanList == null || billBeanList.size() == 0) {
                            if (totalPage <= 1) {
                                smartRefreshLayout.finishRefresh();
                            } else {
                                smartRefreshLayout.finishLoadMore();
                            }
                        } else {
                            billAdapter.addData(billBeanList);
                            smartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                        // Only the gesture actually in progress is ended, and passing false marks
                        // it as failed.
                        if (smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh(false);
                        } else if (smartRefreshLayout.isLoading()) {
                            smartRefreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }
}
