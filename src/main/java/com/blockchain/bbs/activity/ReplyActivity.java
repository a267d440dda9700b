/*
 * Shows one comment passed in through the intent and pages through its replies from the server.
 * initEventAndData fills the header from the CommentListBean extra, wires pull-to-refresh and
 * load-more on the SmartRefreshLayout, and triggers the first requestReplyData. Each request sends
 * the shared page counter with Constants.PAGE_SIZE, and its callback appends results to
 * ReplyAdapter and records totalPage, which the load-more handler reads to decide whether to
 * advance. A refresh, or the event-bus message "refresh_newsDetail", resets page to 0 and clears
 * the adapter before requesting again. Row buttons open a report dialog or an edit screen for that
 * reply.
 */
package com.blockchain.bbs.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.ReplyAdapter;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.CommentBean;
import com.blockchain.bbs.bean.ReplyBean;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.fragment.ReportDialogFragment;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 回复界面 详情
 */
public class ReplyActivity extends BaseActivity {
    @BindView(R.id.tvAdComment)
    TextView tvAdComment;
    @BindView(R.id.ivUser)
    MyCircleImageView ivUser;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvAdContent)
    TextView tvAdContent;
    @BindView(R.id.tvEdit)
    TextView tvEdit;
    @BindView(R.id.rvComment)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Page index sent as-is with each request; it starts at 0, goes back to 0 on refresh and on
     * the refresh event, and load-more raises it but never past totalPage.
     */
    private int page = 0;
    /**
     * Page count from the last response that carried page info; it stays 0 until one arrives, so
     * load-more sends no request before the first result.
     */
    private int totalPage;

    //adapter
    private ReplyAdapter replyAdapter;

    private CommentBean.CommentListBean commentListBean;
    /**
     * The list handed to ReplyAdapter at construction; onSuccess reassigns this field to each
     * response's list, while clearing goes through replyAdapter.getData().
     */
    private List<ReplyBean.ReplayListBean> replayList = new ArrayList<>();
    private View notDataView;
    private String commentId;
    private TextView tvDataInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initEventAndData() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("回复");
        // Without this extra commentId stays null, the header stays blank and requestReplyData
        // returns without sending anything.
        commentListBean = (CommentBean.CommentListBean) getIntent().getSerializableExtra("commentListBean");
        if (commentListBean != null) {
            commentId = commentListBean.getCommentId();
            tvUserName.setText(AppUtil.hidePhone(commentListBean.getName()));
            tvAdContent.setText(commentListBean.getCommentContext());
            tvAdComment.setText(String.valueOf(commentListBean.getReplayNum()));
            GlideUtil.showCircleImageView(this, R.drawable.ic_unlogin, commentListBean.getUserIcon(), ivUser);
        }

        // Refresh restarts at page 0 and empties the list before requesting, so the new first page
        // is not appended to old rows; the indicator closes right away, not when the response
        // arrives.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                replyAdapter.getData().clear();
                replyAdapter.notifyDataSetChanged();
                requestReplyData();
                refreshLayout.finishRefresh();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With one page or fewer, or before any response has set totalPage, the footer
                // closes without a request. Example: with totalPage 3 and page 0, successive
                // load-mores request pages 1, 2 and then 3.
                if (totalPage <= 1) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                if (page < totalPage) {
                    page++;
                }
                requestReplyData();
            }
        });

        replyAdapter = new ReplyAdapter(replayList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Inflated against the list's parent with attachToRoot false, so it gets layout params
        // without being added; it appears only when onSuccess sets it as the adapter's empty view.
        notDataView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) recyclerView.getParent(), false);
        tvDataInfo = notDataView.findViewById(R.id.tvDataInfo);
        recyclerView.setAdapter(replyAdapter);
        replyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tvReport:
                        // A report targets the reply's own id, tagged with the comment-reply
                        // content type.
                        showReportDialog(replyAdapter.getItem(position).getReplayId(), Constants.REPORT_CONTENT_COMMENTREPLAY);
                        break;
                    case R.id.tvCommentNum:
                        // Replying to a reply passes the reply id with "REPLY_REPLY_NEWS", whereas
                        // the bottom edit button passes the comment id with "REPLY_NEWS".
                        NavigationHelper.getInstance().startEditActivity("REPLY_REPLY_NEWS", replyAdapter.getItem(position).getReplayId());
                        break;
                    default:
                        break;
                }
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                replyAdapter.getData().clear();
                replyAdapter.notifyDataSetChanged();
                requestReplyData();
                refreshLayout.finishRefresh();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (totalPage <= 1) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                if (page < totalPage) {
                    page++;
                }
                requestReplyData();
            }
        });

        // First load of page 0, placed after the adapter exists because the response callback
        // writes into replyAdapter.
        requestReplyData();

    }

    /**
     * 显示举报对话框
     */
    private void showReportDialog(String typeId, String commentTypeEnum) {
        // Reporting needs a logged-in user; otherwise only a toast appears. The target id and
        // content type reach the dialog through its arguments bundle.
        if (AppEnter.isLogin()) {
            ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("typeId", typeId);
            bundle.putString("commentTypeEnum", commentTypeEnum);
            reportDialogFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            reportDialogFragment.show(ft, "df");
        } else {
            showToast("请先登录");
        }
    }

    private void requestReplyData() {
        // No comment id means there is nothing to query.
        if (AbStrUtil.isEmpty(commentId)) {
            return;
        }
        RequestUtils.selectCommentReplaylist(commentId, String.valueOf(page), String.valueOf(Constants.PAGE_SIZE), new HttpCallBack<ReplyBean>(this) {

            @Override
            protected void onSuccess(Call call, Response response, ReplyBean replyBean) throws JSONException {
                // Nulled first so a response without page info falls into the empty branch instead
                // of re-adding the previous list.
                replayList = null;
                if (replyBean != null && replyBean.getPage() != null) {
                    totalPage = replyBean.getPage().getPageCount();
                    replayList = replyBean.getReplayList();
                }
                // An empty result on a single-page thread shows the empty view; on a multi-page
                // thread it means load-more ran past the end, so only the footer closes.
                if (replayList == null || replayList.size() == 0) {
                    if (totalPage <= 1) {
                        replyAdapter.setEmptyView(notDataView);
                        smartRefreshLayout.finishRefresh();
                    } else {
                        smartRefreshLayout.finishLoadMore();
                    }
                } else {
                    // addData appends, so rows accumulate across pages until a refresh or the
                    // refresh event clears them.
                    replyAdapter.addData(replayList);
                    smartRefreshLayout.finishLoadMore();

                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
                // Closes whichever indicator is active in a failed state; page keeps any increment
                // load-more made before the request.
                if (smartRefreshLayout != null) {
                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh(false);
                    } else if (smartRefreshLayout.isLoading()) {
                        smartRefreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }

    @OnClick(R.id.tvEdit)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tvEdit) {
            NavigationHelper.getInstance().startEditActivity("REPLY_NEWS", commentId);
        }
    }

    @Override
    public boolean userEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThead(EventMsg eventMsg) {
        // Other messages are ignored; this one reloads from page 0, replacing the whole list.
        if ("refresh_newsDetail".equals(eventMsg.getMsg())) {
            page=0;
            replyAdapter.getData().clear();
            replyAdapter.notifyDataSetChanged();
            requestReplyData();
        }
    }
}
