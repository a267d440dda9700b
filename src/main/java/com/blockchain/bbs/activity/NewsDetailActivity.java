/*
 * Shows one news item, chosen by the id passed in the intent. A detail request fills the header
 * fields and an HTML body, and the screen also holds a pageable comment list, an ad list, a like
 * toggle and a reading-progress ring. Each network call goes through RequestUtils with an
 * HttpCallBack whose onSuccess handles the result. For a logged-in user whose read the server
 * reports as not yet counted, a Timer thread advances count about once a second and posts it to
 * mHandler, which draws it on circleBar on the main thread. Scroll callbacks and delayed PAUSE
 * messages set the shared volatile isPause flag, which holds the timer thread in its sleep loop.
 * At 16 the timer stops and a reading reward is requested, while onPause stores count in a static
 * field that onResume restores.
 */
package com.blockchain.bbs.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.ADAdapter;
import com.blockchain.bbs.adapter.CommentAdapter;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.bean.ADBean;
import com.blockchain.bbs.bean.CommentBean;
import com.blockchain.bbs.bean.NewsDetailBean;
import com.blockchain.bbs.bean.ReadRepeatBean;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.fragment.ReportDialogFragment;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.LogUtil;
import com.blockchain.bbs.view.CircleProgressBar;
import com.blockchain.bbs.view.MyCircleImageView;
import com.blockchain.bbs.view.MyNestedScrollView;
import com.blockchain.bbs.view.WrapContentLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.just.agentweb.AgentWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends AbstractSimpleActivity {
    /**
     * Tag for the log lines written by the timer task and updateProgress.
     */
    private static final String TAG = "NewsDetailActivity";
    @BindView(R.id.tvReplyNum)
    TextView tvReplyNum;
    @BindView(R.id.rvComment)
    RecyclerView rvComment;
    @BindView(R.id.circleBar)
    CircleProgressBar circleBar;
    @BindView(R.id.tvNewsType)
    TextView tvNewsType;
    @BindView(R.id.tvNewsTitle)
    TextView tvNewsTitle;
    @BindView(R.id.tvAuthor)
    TextView tvAuthor;
    @BindView(R.id.tvPublishTime)
    TextView tvPublishTime;
    @BindView(R.id.ivAuthor)
    MyCircleImageView ivAuthor;
    @BindView(R.id.tvAuthorTag)
    TextView tvAuthorTag;
    @BindView(R.id.scrollView)
    MyNestedScrollView scrollView;
    @BindView(R.id.llytContent)
    LinearLayout llytContent;
    @BindView(R.id.webView)
    AgentWebView webView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.ivLike)
    ImageView ivLike;
    @BindView(R.id.tvLikeNum)
    TextView tvLikeNum;
    @BindView(R.id.rvAD)
    RecyclerView rvAD;
    /**
     * Both adapters are built in initView over the two lists below, and later rows reach them
     * through addData, replaceData or getData.
     */
    private CommentAdapter commentAdapter;
    private ADAdapter adAdapter;
    /**
     * After a comment response arrives, this field holds just that page's rows, or null; the rows
     * are shown through commentAdapter.addData.
     */
    private List<CommentBean.CommentListBean> commentList = new ArrayList<>();
    private List<ADBean> adBeanList = new ArrayList<>();
    private String newsId;
    /**
     * Page index sent with the comment request. It starts at 0, is reset to 0 by the refresh
     * event, and onLoadMore raises it by one up to totalPage.
     */
    private int page;
    /**
     * Page count from the last comment response that carried page info. It stays 0 until then,
     * which onLoadMore treats like a single page.
     */
    private int totalPage;
    /**
     * Shown like count. It starts as the intent's likeNum, is replaced by the detail response's
     * collect count, then moves by one on each like toggle.
     */
    private int likeNum;
    private boolean isLove;
    /**
     * Seconds of reading counted so far for the ring. The timer thread increments it, the main
     * thread sets it in onResume, onPause and updateProgress, and it is compared against 16, the
     * ring's maximum.
     */
    private int count;
    /**
     * Created lazily in startTimer, cancelled in updateProgress when the ring fills, and cancelled
     * and nulled in onPause.
     */
    private Timer mTimer;
    private TimerTask mTimerTask = null;
    /**
     * The three values serve only as distinct message what-codes for mHandler.
     */
    private static final int PAUSE = 256;//暂停，进度条停止更新
    private static final int RESUME = 512;//恢复，进度条开始更新
    private static final int UPDATE_PROGRESS = 768;//更新进度条

    /**
     * Volatile because the main thread writes it and the timer thread polls it in its sleep loop.
     * While it is true, a tick keeps sleeping in one-second steps instead of advancing count.
     */
    private volatile boolean isPause;  //是否暂停
    /**
     * 消息处理者
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the main thread, so UPDATE_PROGRESS, posted from the timer thread, is how count
        // reaches the view; PAUSE arrives here after the delay given to setPause.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAUSE:
                    isPause = true;
                    break;
                case RESUME:
                    isPause = false;
                    break;
                case UPDATE_PROGRESS:
                    updateProgress();
                    break;
            }
        }
    };

    @Override
    public boolean userEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initEventAndData() {
        // Only load-more is enabled, since initView turns refresh off, so this listener drives
        // paging.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With 0 or 1 pages there is nothing more to fetch, and the spinner is closed at
                // once.
                if (totalPage <= 1) {
                    refreshLayout.finishLoadMore();
                } else {
                    // page stops growing at totalPage, so further pulls request that last page
                    // again; for example, with totalPage 3 successive pulls request pages 1, 2, 3,
                    // 3.
                    if (page < totalPage) {
                        page++;
                    }
                    requestCommentList();
                }
            }
        });
        // The requests run independently and each fills its own views in its own callback. The
        // like check needs a login because it sends the token.
        requestNewsDetail();
        requestCommentList();
        getADList();
        if (AppEnter.isLogin()) {
            //检查是否点赞
            checkNewsLike();
        }
    }

    /**
     * 评论列表
     */
    private void requestCommentList() {
        // Sends the stored user id, newsId, the current page and Constants.PAGE_SIZE; returned
        // rows are appended and never replace rows already shown.
        RequestUtils.selectCommentList(PreferencesHelper.find("userid", null)
                , newsId, String.valueOf(page), String.valueOf(Constants.PAGE_SIZE)
                , new HttpCallBack<CommentBean>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, CommentBean commentBean) throws JSONException {
                        // totalPage, the reply count and the rows change only when the response
                        // carries page info.
                        commentList = null;
                        if (commentBean != null && commentBean.getPage() != null) {
                            totalPage = commentBean.getPage().getPageCount();
                            commentList = commentBean.getCommentList();
                            tvReplyNum.setText(String.format("回复(%d)", commentBean.getPage().getTotal()));
                        }
                        // An empty page ends the indicator: finishRefresh when the news has at
                        // most one page, finishLoadMore otherwise.
                        if (commentList == null || commentList.size() == 0) {
                            if (totalPage <= 1) {
                                smartRefreshLayout.finishRefresh();
                            } else {
                                smartRefreshLayout.finishLoadMore();
                            }
                        } else {
                            // Appends, so the list grows page by page; the refresh event is the
                            // only shown path that clears it.
                            commentAdapter.addData(commentList);
                            smartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });
    }

    /**
     * Sets up the views, the title and the scroll and ring listeners, and reads the intent extras.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated() {
        initView();
        enableTitleDelegate();
        getTitleDelegate().setTitle("详情");

        // requestNewsDetail and getADList skip their requests while newsId is null.
        newsId = getIntent().getStringExtra("newsId");
        // Shown at once and later replaced by the collect count from the detail response.
        likeNum = getIntent().getIntExtra("likeNum", 0);
        tvLikeNum.setText(String.valueOf(likeNum));

        // 16 matches the value updateProgress tests, so the ring is full exactly when the reward
        // is requested.
        circleBar.setProgressMax(16);
        scrollView.setOnScrollStateListener(new MyNestedScrollView.OnScrollStateListener() {
            @Override
            public void onScrollStart() {
                LogUtil.e("ScrollState:onScrollStart");
                // Clears the flag and drops a PAUSE already queued by setPause, so it cannot stop
                // the count mid-scroll.
                isPause = false;
                mHandler.removeMessages(PAUSE);
            }

            @Override
            public void onScrollEnd() {
                LogUtil.e("ScrollState:onScrollEnd");
                // Four seconds after scrolling stops, unless another scroll starts first, the
                // PAUSE message sets isPause and counting stops. For example, scroll, rest 3 s,
                // then scroll again: the pending PAUSE is removed and counting goes on.
                setPause(4000L);
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrollTop() {

            }

            @Override
            public void onScrollBottom() {

            }
        });
        // Tapping the ring opens the reading-income screen whatever the progress.
        circleBar.setClickListener(new CircleProgressBar.OnClickListener() {
            @Override
            public void onClick() {
                NavigationHelper.getInstance().startReadIncomeActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading is tracked only for logged-in users; others see an empty ring.
        int progress = 0;
        // Restores the value onPause saved; readRepeat then decides asynchronously whether to
        // start the timer.
        if (AppEnter.isLogin()) {
            //请求阅读时间
            count = Constants.CIRCLEBAR_PROGRESS;
            readRepeat();
            progress = count;
        }
        // Runs before readRepeat's response arrives, so the ring shows the restored value even if
        // the timer never starts.
        circleBar.setProgress(progress);
    }

    /**
     * 检查是否点赞
     */
    private void checkNewsLike() {
        // The body is parsed as a JSON object whose boolean "status" is the current like state. A
        // body without it, or one that fails to parse, leaves isLove and the icon unchanged.
        RequestUtils.checkNewsIsLike(PreferencesHelper.find("token", null),
                PreferencesHelper.find("userid", null)
                , newsId, new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        if (!AbStrUtil.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.has("status")) {
                                    isLove = jsonObject.getBoolean("status");
                                    refreshLoveStatus();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        // Pull-to-refresh is disabled; the layout only offers load-more.
        smartRefreshLayout.setEnableRefresh(false);
        adAdapter = new ADAdapter(adBeanList);

        rvAD.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rvAD.setNestedScrollingEnabled(false);
        rvAD.setAdapter(adAdapter);
        // A tap on an ad row passes that ADBean to the comment screen.
        adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NavigationHelper.getInstance().startCommentActivity(adAdapter.getItem(position));
            }
        });
        // A child-view tap on an ad row opens a report dialog for the ad's id, after a login
        // check.
        adAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (AppEnter.isLogin())
                    showReportDialog(adAdapter.getItem(position).getAdId(), Constants.REPORT_CONTENT_ADVERTISEMENT);
                else
                    showToast("请先登录");
            }
        });
        // The comment adapter starts over the initially empty commentList.
        commentAdapter = new CommentAdapter(commentList);
        rvComment.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rvComment.setNestedScrollingEnabled(false);
        rvComment.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without a comment id do not open the reply screen.
                if (commentAdapter.getItem(position).getCommentId() != null)
                    NavigationHelper.getInstance().startReplyActivity(commentAdapter.getItem(position));
            }
        });
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tvCommentNum:
                        break;
                    case R.id.tvLikeNum:
                        // Passes the row's click flag, its comment id and its position;
                        // doLikeComment uses the position to update that row.
                        doLikeComment(commentAdapter.getItem(position).getClick(), commentAdapter.getItem(position).getCommentId(), position);
                        break;
                    case R.id.tvReport:
                        // showReportDialog performs the login check itself.
                        showReportDialog(commentAdapter.getItem(position).getCommentId(), Constants.REPORT_CONTENT_COMMENT);
                        break;
                }
            }
        });
    }

    //举报
    private void showReportDialog(String typeId, String commentTypeEnum) {
        // Reports need a login; without one, only a toast is shown.
        if (AppEnter.isLogin()) {
            ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
            Bundle bundle = new Bundle();
            // The dialog receives the reported object's id and its content type, comment or
            // advertisement, as arguments.
            bundle.putString("typeId", typeId);
            bundle.putString("commentTypeEnum", commentTypeEnum);
            reportDialogFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Shown through a fresh transaction with a fade, under the tag "df".
            reportDialogFragment.show(ft, "df");
        } else {
            showToast("请先登录");
        }
    }

    /**
     * 给评论点赞
     */
    private void doLikeComment(int click, String commendId, int pos) {
        // The server toggles the like and answers with plain text "true" (now liked) or "false"
        // (now unliked). The row's flag and count are moved by one to match, so a count of 4
        // becomes 5 on "true".
        RequestUtils.commentClick(PreferencesHelper.find("token", null),
                PreferencesHelper.find("userid", null), commendId, new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) throws JSONException {
                        if (!AbStrUtil.isEmpty(s)) {
                            if (s.equals("true")) {
                                showToast("已点赞");
                                commentAdapter.getItem(pos).setClick(1);
                                commentAdapter.getItem(pos).setClickNum(commentAdapter.getItem(pos).getClickNum() + 1);
                            } else if (s.equals("false")) {
                                showToast("取消点赞");
                                commentAdapter.getItem(pos).setClick(0);
                                commentAdapter.getItem(pos).setClickNum(commentAdapter.getItem(pos).getClickNum() - 1);
                            }
                        }
                        // Redraws the row even when the body was empty or neither value, in which
                        // case nothing changed.
                        commentAdapter.notifyItemChanged(pos);
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });
    }

    /**
     * 设置暂停
     */
    private void setPause(long time) {
        // Queues a PAUSE only while not already paused. Each scroll start clears isPause and
        // removes queued PAUSE messages, so a new scroll postpones the pause.
        if (!isPause) {
            mHandler.sendEmptyMessageDelayed(PAUSE, time);
        }
    }

    /**
     * 新闻详情
     */
    private void requestNewsDetail() {
        // Without a news id nothing is requested.
        if (newsId != null) {
            RequestUtils.getUserNewsDetail(newsId, PreferencesHelper.find("userid", null), new HttpCallBack<NewsDetailBean>(this) {
                @Override
                protected void onSuccess(Call call, Response response, NewsDetailBean newsDetailBean) {
                    if (newsDetailBean != null) {
                        // Null fields are shown as empty text.
                        tvAuthor.setText(newsDetailBean.getAuthor() == null ? "" : newsDetailBean.getAuthor());
                        tvPublishTime.setText(newsDetailBean.getCreateTime() == null ? "" : newsDetailBean.getCreateTime());
                        tvNewsTitle.setText(newsDetailBean.getTitle() == null ? "" : newsDetailBean.getTitle());
                        tvAuthorTag.setText(newsDetailBean.getEditor() == null ? "" : newsDetailBean.getEditor());
                        // Overwrites the like count taken from the intent with the server's
                        // collect count.
                        likeNum = newsDetailBean.getCollectNum();
                        tvLikeNum.setText(String.valueOf(likeNum));


                        if (newsDetailBean.getDetail() != null && !AbStrUtil.isEmpty(newsDetailBean.getDetail().getDetail())) {
                            // Adds an inline style to every img tag so images shrink to the web
                            // view's width; for example, <img src=a> becomes <img
                            // style="display:;max-width:100%;" src=a>.
                            String content = newsDetailBean.getDetail().getDetail().replace("<img", "<img style=\"display:;max-width:100%;\"");
                            // Loads the HTML as text/html in UTF-8 with a fixed base URL, against
                            // which relative references in the body resolve.
                            webView.loadDataWithBaseURL("http://www.newsportal.example", content, "text/html", "utf-8", null);
                        }
                    }
                }

                @Override
                protected void onEror(Call call, int statusCode, String message) {
                    showToast(message);
                }
            });

        }
    }

    /**
     * One handler serves the edit, like and publish-ad buttons, told apart by view id.
     */
    @OnClick({R.id.tvEdit, R.id.llytLike, R.id.llytPublishAD})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llytPublishAD:
                // Publishing an ad and writing a comment both pass this news id; only the like
                // branch checks login here.
                NavigationHelper.getInstance().startEditAdActivity(newsId);
                break;
            case R.id.tvEdit:
                NavigationHelper.getInstance().startEditActivity("COMMENT_NEWS", newsId);
                break;
            case R.id.llytLike:
                // The like request goes out only when AppUtil.isFastClick() returns true;
                // otherwise the tap is ignored.
                if (!AppUtil.isFastClick()) {
                    return;
                }
                if (AppEnter.isLogin()) {
                    doLike();
                } else {
                    showToast("请先登录");
                }
                break;
        }
    }

    /**
     * 点赞
     */
    private void doLike() {
        // The server toggles the like and returns the new state as boolean "status". The count
        // moves by one in the same direction, so 7 becomes 8 on like and returns to 7 on unlike.
        RequestUtils.newsLove(PreferencesHelper.find("token", null),
                PreferencesHelper.find("userid", null)
                , newsId, new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        if (!AbStrUtil.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.has("status")) {
                                    isLove = jsonObject.getBoolean("status");
                                    refreshLoveStatus();
                                    showToast(isLove ? "已点赞" : "取消点赞");
                                    if (isLove) {
                                        likeNum++;
                                    } else {
                                        likeNum--;
                                    }
                                    // The count is hidden when it drops to 0 and shown otherwise.
                                    tvLikeNum.setVisibility(likeNum == 0 ? View.GONE : View.VISIBLE);
                                    tvLikeNum.setText(String.valueOf(likeNum));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });
    }

    /**
     * Picks the pressed or normal like icon from isLove; called after both the like check and the
     * toggle.
     */
    private void refreshLoveStatus() {
        if (isLove) {
            ivLike.setImageResource(R.drawable.icon_zan_pre);
        } else {
            ivLike.setImageResource(R.drawable.icon_zan_nor);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the progress in a static field so onResume can restore it. For example, leaving at
        // 5 and coming back while logged in shows 5 and counts on from there. The timer and task
        // are cancelled so no tick touches count after it is reset, and a task held in its pause
        // loop is let go (onResume queues a new pause with the new timer).
        Constants.CIRCLEBAR_PROGRESS = count;
        isPause = false;
        mHandler.removeMessages(PAUSE);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        count = 0;
    }

    @Override
    protected void onDestroy() {
        // Nulling circleBar makes updateProgress skip the view for any UPDATE_PROGRESS message
        // still queued.
        super.onDestroy();
        if (circleBar != null) {
            circleBar = null;
        }
    }

    /**
     * 开启进度条自增
     */
    private void startTimer() {
        // Reuses the Timer when one exists; each call schedules a new task on it.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // One tick posts the current count to the main thread and sleeps one second. It keeps
        // sleeping in one-second steps while isPause is true, then adds one to count.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //只要在onResume的時候启动timer
                LogUtil.e(TAG, "count: " + String.valueOf(count));
                // Goes through the Handler because the timer thread must not touch the view.
                sendMessage(UPDATE_PROGRESS);
                do {
                    try {
                        Log.i(TAG, "sleep(1000)...");
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                    }
                } while (isPause);//暂停检测
                // Runs only after the pause loop ends, so count never grows while paused; a
                // 10-second pause adds nothing until isPause is cleared.
                count++;
            }
        };
        if (mTimer != null) {
            // The first run comes after one second. Fixed-delay timing is measured from each run's
            // start, and a run itself lasts at least a second, so the next run starts as soon as
            // the previous one ends, giving about one count per second while not paused.
            mTimer.schedule(mTimerTask, 1000L, 1000L);
        }
    }

    /**
     * Takes a pooled message with the given what-code and posts it to mHandler.
     */
    private void sendMessage(int id) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }

    private void updateProgress() {
        // Shows count as the ring progress.
        if (circleBar != null) {
            circleBar.setProgress(count);
            LogUtil.e(TAG, "circle_progress======" + circleBar.getProgress());
        }
        // Reaching 16 resets count, asks for the reading reward and stops the timer, so no further
        // ticks arrive from it.
        if (circleBar != null && circleBar.getProgress() == 16) {
            count = 0;
            //请求奖励
            getReadIntegral();
            mTimer.cancel();
        }

    }

    //获取阅读积分
    private void getReadIntegral() {
        // On success the reward score is shown as "+score" in a toast; errors are ignored.
        RequestUtils.getReadIntegral(PreferencesHelper.find("token", null),
                PreferencesHelper.find("userid", null), newsId, new HttpCallBack<ReadRepeatBean>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, ReadRepeatBean readRepeatBean) {
                        if (readRepeatBean != null) {
                            AppUtil.showReadIntegralToast(NewsDetailActivity.this, "+" + readRepeatBean.getScore(), "阅读积分奖励");
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                    }
                });
    }

    //阅读时间重复性校验
    private void readRepeat() {
        // The body is parsed as JSON. A true "flag" means this read has not yet been counted, and
        // only then, with a login, does counting start.
        RequestUtils.readRespeat(PreferencesHelper.find("token", null),
                PreferencesHelper.find("userid", null), newsId, new HttpCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        if (!AbStrUtil.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.has("flag")) {
                                    boolean unRead = jsonObject.getBoolean("flag");
                                    if (unRead && AppEnter.isLogin()) {
                                        startTimer();
                                        // The first pause is queued six seconds after starting, so
                                        // a reader who never scrolls gets about six seconds of
                                        // progress before it stops.
                                        setPause(6000L);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });
    }

    //获取广告列表
    private void getADList() {
        // Ads are looked up by news id, so without one nothing is requested.
        if (newsId == null) return;
        RequestUtils.getNewsAdvertisement(newsId, new HttpCallBack<List<ADBean>>(this) {
            @Override
            protected void onSuccess(Call call, Response response, List<ADBean> adBeans) throws JSONException {
                // An empty or null result keeps the ads already shown; a non-empty one replaces
                // them all.
                if (adBeans != null && adBeans.size() > 0) {
                    adAdapter.replaceData(adBeans);
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
            }
        });
    }

    /**
     * Handles string events by their message text; messages other than the two checked below are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThead(EventMsg<String> eventMsg) {
        // Both refresh events arrive on the main thread. A comment refresh resets page to 0,
        // empties the list shown, and refetches.
        if ("refresh_newsDetail".equals(eventMsg.getMsg())) {
            // Page 0 is the first page, as in the first request from initEventAndData.
            page = 0;
            commentAdapter.getData().clear();
            commentAdapter.notifyDataSetChanged();
            requestCommentList();
        } else if ("refresh_ad_list".equals(eventMsg.getMsg())) {
            getADList();
        }
    }
}
