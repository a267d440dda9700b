/*
 * Shows one ad, taken from the intent extra "adBean", above a paged list of its replies. The page
 * and totalPage fields drive paging. Pull-to-refresh and the "refresh_newsDetail" event both reset
 * page to 0, clear the adapter and refetch, while load-more advances page before fetching; each
 * response appends its rows. Row buttons open the reply editor in "REPLY_REPLY_AD" mode or a
 * report dialog, and the edit button opens the editor in "REPLY_AD" mode. The editor posts
 * "refresh_newsDetail" on success, which reloads this list with the new reply.
 */
package com.blockchain.bbs.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.ReplyAdapter;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.ADBean;
import com.blockchain.bbs.bean.ReplyBean;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.fragment.ReportDialogFragment;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.view.MyCircleImageView;
import com.blockchain.bbs.view.WrapContentLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 评论或下级评论页面
 */
public class CommentActivity extends BaseActivity{

    @BindView(R.id.rvComment)
    RecyclerView rvComment;
    @BindView(R.id.llytComment)
    LinearLayout llytComment;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.ivUser)
    MyCircleImageView ivUser;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvAdCandy)
    TextView tvAdCandy;
    @BindView(R.id.tvAdContent)
    TextView tvAdContent;
    @BindView(R.id.tvAdComment)
    TextView tvAdComment;


    private ReplyAdapter commentAdapter;
    private List<ReplyBean.ReplayListBean> commentList;
    /**
     * page starts at 0 and is the value sent to the server; totalPage is the page count from the
     * latest response that carried one.
     */
    private int page, totalPage;
    private ADBean adBean;
    /**
     * Id of the shown ad. It stays null when no ad came with the intent, and is then sent as is
     * with every list and reply request.
     */
    private String adId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initEventAndData() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("评论");
        llytComment.setVisibility(View.VISIBLE);
        adBean= (ADBean) getIntent().getSerializableExtra("adBean");
        if (adBean!=null){
           adId =adBean.getAdId();
            tvUserName.setText(AppUtil.hidePhone(adBean.getName()));
            tvAdContent.setText(adBean.getAdContext());
            tvAdComment.setText(String.valueOf(adBean.getCommentNum()));
            GlideUtil.showCircleImageView(this,R.drawable.ic_unlogin,adBean.getUserIcon(),ivUser);
        }
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The adapter is cleared before the request so the first page replaces old rows
                // instead of being appended to them. The refresh indicator is closed at once, not
                // when the response arrives.
                page=0;
                commentAdapter.getData().clear();
                commentAdapter.notifyDataSetChanged();
                getCommentAdvertisement();
                refreshlayout.finishRefresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With one page or less nothing more is fetched. Otherwise page rises by one until
                // it reaches totalPage and then stays there, so with totalPage 3 successive pulls
                // request pages 1, 2, 3, 3.
                if (totalPage<=1){
                    refreshlayout.finishLoadMore();
                    return;
                }
                if (page < totalPage) {
                    page++;
                }
                getCommentAdvertisement();
            }
        });

        // commentList is still null at this point; rows reach the adapter only later, through
        // addData.
        commentAdapter = new ReplyAdapter(commentList);
        rvComment.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rvComment.setNestedScrollingEnabled(false);
        rvComment.setAdapter(commentAdapter);
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both targets look up the row at the clicked position in the adapter's data, so
                // positions must match the adapter's current list.
                switch (view.getId()) {
                    case R.id.tvCommentNum:
                        NavigationHelper.getInstance().startEditActivity("REPLY_REPLY_AD", adId, commentAdapter.getItem(position).getUserId());
                        break;
                    case R.id.tvReport:
                        showReportDialog(commentAdapter.getItem(position).getReplayId(), Constants.REPORT_CONTENT_ADREPLAY);
                        break;
                    default:
                        break;
                }
            }
        });
        getCommentAdvertisement();
    }

    /**
     * 广告评论列表
     */
    private void getCommentAdvertisement() {
        RequestUtils.getCommentAdvertisement(adId, String.valueOf(page), String.valueOf(Constants.PAGE_SIZE),
                new HttpCallBack<ReplyBean>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, ReplyBean commentBean) throws JSONException {
                        // When the response has no page block, totalPage keeps its value and no
                        // rows are added.
                        commentList = null;
                        if (commentBean != null && commentBean.getPage() != null) {
                            totalPage = commentBean.getPage().getPageCount();
                            commentList = commentBean.getReplayList();
                        }

                        // An empty result adds nothing. It closes the refresh indicator when there
                        // is at most one page and the load-more indicator otherwise.
                        if (commentList == null || commentList.size() == 0) {
                            if (totalPage<=1){
                                smartRefreshLayout.finishRefresh();
                            }else{
                                smartRefreshLayout.finishLoadMore();
                            }
                            return;
                        }
                        // Rows are appended, never replaced, which is why refresh and the event
                        // handler clear the adapter first.
                        commentAdapter.addData(commentList);
                        smartRefreshLayout.finishLoadMore();
                    }



                    @Override
                    protected void onEror(Call call, int statusCode, String content) {
                        showToast(content);
                    }
                });
    }

    /**
     * Only logged-in users get the dialog. It receives the reply id as "typeId" and the report
     * type as "commentTypeEnum" in its arguments bundle.
     */
    private void showReportDialog(String replayId, String commentTypeEnum) {
        if (AppEnter.isLogin()) {
            ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
            //传id和评论类型
            Bundle datas = new Bundle();
            datas.putString("typeId", replayId);
            datas.putString("commentTypeEnum", commentTypeEnum);
            reportDialogFragment.setArguments(datas);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            reportDialogFragment.show(ft, "df");
        } else {
            showToast("请先登录");
        }
    }

    @OnClick(R.id.tvEdit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvEdit://发评论
                NavigationHelper.getInstance().startEditActivity("REPLY_AD", adId);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean userEventBus() {
        return true;
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThead(EventMsg msg) {
        // Same reset as pull-to-refresh, but the refresh indicator is left alone because no pull
        // started it. The handler runs on the main thread, so it can touch the adapter directly.
        if ("refresh_newsDetail".equals(msg.getMsg())) {
            //评论成功后,重新获取评论的列表数据
            page = 0;
            commentAdapter.getData().clear();
            commentAdapter.notifyDataSetChanged();
            getCommentAdvertisement();
        }
    }
}
