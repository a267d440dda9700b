/*
 * Shows the current user's ads in a list fetched from the server, with two independent sort orders
 * and a status filter, and lets the user delete an ad or open the news item it points to. The sort
 * and filter fields are the shared state that every getMyAd call reads. Each click on a sort
 * header or status tab updates that state and its header styling, then reloads the whole list. A
 * delete asks for confirmation, calls the server, and on success reloads as well, so rows are
 * never removed locally. Pull-to-refresh and paging are turned off.
 */
package com.blockchain.bbs.activity;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.MyAdAdapter;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.ADBean;
import com.blockchain.bbs.dialog.CommonDialog;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.view.WrapContentLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class MyADActivity extends BaseActivity {

    @BindView(R.id.tvSortADPrice)
    TextView tvSortADPrice;
    @BindView(R.id.tvSortADSinglePrice)
    TextView tvSortADSinglePrice;
    @BindView(R.id.tvNorm)
    TextView tvNorm;
    @BindView(R.id.tvSaleDown)
    TextView tvSaleDown;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.tvAd)
    TextView tvAd;
    @BindView(R.id.tvContent)
    TextView tvContent;

    /**
     * Each tap on its header steps this through 0, 1, 2 and back to 0; changeStatus turns it into
     * the totalSort string that is sent to the server.
     */
    private int sortTotal;//总额排序 0默认，1升序，2降序
    private int sortSingle;//单价排序 0默认，1升序，2降序
    /**
     * An empty string asks for no ordering on this column. Both sort strings go into every
     * request, so total and unit-price ordering can be active at the same time.
     */
    private String totalSort = ""; //总额排序 默认，升序，降序"","ASC","DESC"
    private String singlePriceSort = ""; //单价排序
    private MyAdAdapter adAdapter;
    /**
     * Set only by getStatus, from normSelect and saleDownSelect; click handlers never assign it
     * directly.
     */
    private String status = "";//状态筛选 "1"正常，"0"下架，""全部
    private boolean normSelect;//正常
    private boolean saleDownSelect;//下架
    private List<ADBean> adBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_ad;
    }

    @Override
    protected void initEventAndData() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("我的广告");
        // With refresh and load-more both off, the list loads once at start. After that it changes
        // only when a click or a deletion calls getMyAd.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

        // The adapter starts out showing adBeanList; getMyAd later clears the adapter's data and
        // replaces it.
        adAdapter = new MyAdAdapter(adBeanList);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(adAdapter);
        adAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.tvDelete://删除广告
                        // The delete request is made only from doConfirm, so nothing is sent
                        // unless the user confirms.
                        CommonDialog.show(MyADActivity.this, "确定删除该广告？",
                                "取消", "确定", new CommonDialog.DialogClickListener() {
                                    @Override
                                    public void doConfirm() {
                                        deleteAD(position);//删除广告
                                    }
                                });
                        break;
                    case R.id.ad_item://广告内容点击
                        // The raw BaseQuickAdapter type returns Object, so the instanceof check
                        // guards the cast. Items with an empty newsId are ignored.
                        Object itemObj = adapter.getItem(position);
                        if (itemObj instanceof ADBean) {
                            ADBean bean = (ADBean) itemObj;
                            String newsId = bean.getNewsId();
                            if (!TextUtils.isEmpty(newsId)) {
                                NavigationHelper.getInstance().startNewsDetailActivity(newsId, 0);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        getMyAd();//获取广告列表
    }

    private void deleteAD(final int position) {
        // An ad with an empty id is skipped with no message, and no request is sent.
        String adId = adAdapter.getItem(position).getAdId();
        if (!AbStrUtil.isEmpty(adId)) {
            RequestUtils.refundAdvertisement(PreferencesHelper.find("token", null),
                    PreferencesHelper.find("userid", null),
                    adAdapter.getItem(position).getAdId(),
                    new HttpCallBack<String>(this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) throws JSONException {
                            // After a successful delete, the full list is fetched again with the
                            // current sort and filter.
                            showToast("已删除");
                            getMyAd();
                        }

                        @Override
                        protected void onEror(Call call, int statusCode, String message) {
                            showToast(message);
                        }
                    });
        }
    }

    /**
     * 按当前排序和状态查询我的广告
     */
    private void getMyAd() {
        // Each call sends the current totalSort, singlePriceSort and status, so callers must
        // update those fields first. For example, after two taps on the total header and one on
        // 正常, the request carries "DESC", "" and "1".
        RequestUtils.getAdvertisements(PreferencesHelper.find("token", null),
                PreferencesHelper.find("userid", null),
                totalSort,
                singlePriceSort,
                status,
                new HttpCallBack<List<ADBean>>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, List<ADBean> adBeans) throws JSONException {
                        // Old rows are cleared first, so a null or empty response leaves an empty
                        // list. replaceData shows the new rows; the else branch only redraws after
                        // the clear.
                        adAdapter.getData().clear();
                        if (adBeans != null && adBeans.size() > 0) {
                            adAdapter.replaceData(adBeans);
                        } else {
                            adAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                    }
                });
    }

    @OnClick({R.id.tvSortADPrice, R.id.tvSortADSinglePrice, R.id.tvNorm, R.id.tvSaleDown, R.id.tvContent, R.id.tvAd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvSortADPrice://广告总额
                // Example: at 2 (DESC), a tap makes 3, which wraps to 0. That clears the order and
                // restores the neutral icon.
                sortTotal++;
                if (sortTotal > 2) {
                    sortTotal = 0;
                }
                totalSort = changeStatus(tvSortADPrice, sortTotal);
                getMyAd();
                break;
            case R.id.tvSortADSinglePrice://广告单价
                sortSingle++;
                if (sortSingle > 2) {
                    sortSingle = 0;
                }
                singlePriceSort = changeStatus(tvSortADSinglePrice, sortSingle);
                getMyAd();
                break;
            case R.id.tvNorm://正常
                // Choosing one status tab clears the other, so at most one of normSelect and
                // saleDownSelect is true. Tapping the active tab again deselects it, and the
                // filter falls back to all.
                if (saleDownSelect) {
                    saleDownSelect = false;
                }
                normSelect = !normSelect;
                getStatus();//更新状态筛选
                getMyAd();
                break;
            case R.id.tvSaleDown://下架
                if (normSelect) {
                    normSelect = false;
                }
                saleDownSelect = !saleDownSelect;
                getStatus();//更新状态筛选
                getMyAd();
                break;
            case R.id.tvContent:
                // Only shows a placeholder message; no request is made.
                showToast(getString(R.string.be_in_development));
                break;
        }
    }

    //根据选中项设置状态筛选值及按钮样式
    private void getStatus() {
        // normSelect is checked first. With neither flag set, status is empty and both tabs show
        // the unselected style.
        if (normSelect) {
            status = "1";
            tvNorm.setBackgroundResource(R.drawable.bg_status_ad_select);
            tvSaleDown.setBackgroundResource(R.drawable.bg_status_ad_nomal);
            tvNorm.setTextColor(getResources().getColor(R.color.white));
            tvSaleDown.setTextColor(getResources().getColor(R.color.font_color_gray));
        } else if (saleDownSelect) {
            status = "0";
            tvNorm.setBackgroundResource(R.drawable.bg_status_ad_nomal);
            tvSaleDown.setBackgroundResource(R.drawable.bg_status_ad_select);
            tvNorm.setTextColor(getResources().getColor(R.color.font_color_gray));
            tvSaleDown.setTextColor(getResources().getColor(R.color.white));
        } else {
            status = "";
            tvNorm.setBackgroundResource(R.drawable.bg_status_ad_nomal);
            tvSaleDown.setBackgroundResource(R.drawable.bg_status_ad_nomal);
            tvNorm.setTextColor(getResources().getColor(R.color.font_color_gray));
            tvSaleDown.setTextColor(getResources().getColor(R.color.font_color_gray));
        }
    }

    /**
     * Maps a sort step to the request's order string and sets the matching arrow icon on the
     * header. 1 gives "ASC" and 2 gives "DESC"; 0 and any other value give "" with the neutral
     * icon.
     */
    private String changeStatus(TextView textView, int sortType) {
        String ascDesc;
        if (sortType == 0) {
            ascDesc = "";
            AppUtil.setRightDrawables(textView, R.drawable.icon_sort_normal);
        } else if (sortType == 1) {
            ascDesc = "ASC";
            AppUtil.setRightDrawables(textView, R.drawable.icon_sort_up);
        } else if (sortType == 2) {
            ascDesc = "DESC";
            AppUtil.setRightDrawables(textView, R.drawable.icon_sort_down);
        } else {
            ascDesc = "";
            AppUtil.setRightDrawables(textView, R.drawable.icon_sort_normal);
        }
        return ascDesc;
    }
}
