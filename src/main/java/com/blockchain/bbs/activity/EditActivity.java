/*
 * Collects one piece of text in a bottom-anchored window and sends it as a comment or reply.
 * onCreate binds views and reads the mode ("editType"), target id ("newsId") and replied-to user
 * ("reUserId") from the intent; the send button then picks one request by mode. Each request
 * carries the token and user id stored in preferences. A successful send posts
 * "refresh_newsDetail" on the event bus before closing, so an open list screen reloads. The input
 * and its counter are handed to AppUtil.limitEditLength with 300.
 */
package com.blockchain.bbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class EditActivity extends Activity {


    @BindView(R.id.tvTextNum)
    TextView tvTextNum;

    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.tvSend)
    TextView tvSend;

    /**
     * Mode string chosen by the caller; only the five values tested in onViewClicked lead to a
     * request.
     */
    private String type;
    private String newsId;
    private String reUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);

        // Touching outside the window closes the screen. With the bottom gravity and the
        // full-width, wrap-content size set below, the activity sits like a sheet over the caller.
        setFinishOnTouchOutside(true);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // initView must run before any send, because every request reads the fields it fills.
        initView();

        AppUtil.limitEditLength(etContent, tvTextNum, 300);

    }

    private void initView() {
        type = getIntent().getStringExtra("editType");
        newsId = getIntent().getStringExtra("newsId");
        reUserId = getIntent().getStringExtra("reUserId");
    }

    /**
     * 资讯发布评论
     */
    private void newsDetailComment() {
        if (newsId == null)
            return;

        RequestUtils.newsDetailComment(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null), newsId, etContent.getText().toString(), new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String result) throws JSONException {
                // Only the exact string "true" counts as success; any other result leaves the
                // screen open with no message.
                if (result != null && result.equals("true")) {
                    AppUtil.showToast("评论成功");
                    EventBus.getDefault().post(new EventMsg("refresh_newsDetail"));//收到评论成功，重新请求评论列表
                    finish();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String content) {
                AppUtil.showToast(content);
            }
        });
    }

    /**
     * 发布按钮监听
     */
    @OnClick(R.id.tvSend)
    public void onViewClicked() {
        // Any other mode, null included, does nothing. Both ad modes share replyAD and differ only
        // in the reUserId the caller put in the intent.
        if ("COMMENT_NEWS".equals(type)) {
            newsDetailComment();
        } else if ("REPLY_NEWS".equals(type)) {
            commentReplay();
        } else if ("REPLY_REPLY_NEWS".equals(type)) {
            commentSecondReplay();
        } else if ("REPLY_AD".equals(type)) {
            replyAD();
        } else if ("REPLY_REPLY_AD".equals(type)) {
            replyAD();
        }
    }

    /**
     * 广告回复评论
     */
    private void replyAD() {
        RequestUtils.replyAdvertisement(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null),
                newsId, etContent.getText().toString(),reUserId, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String result) throws JSONException {
                // result must be a decimal string that fits one decimal place: "2" shows 2.0 and
                // "0.5" shows 0.5. new BigDecimal throws on other text, and setScale(1) with no
                // rounding mode throws for values such as "0.25". A zero or negative award shows
                // the plain reply message.
                if (!AbStrUtil.isEmpty(result)) {
                    BigDecimal award=  new BigDecimal(result).setScale(1);
                    if (award.compareTo(BigDecimal.ZERO)==1) {
                        AppUtil.showToast("回复广告成功获取" + award + "TB");
                    }else{
                        AppUtil.showToast("回复成功");
                    }
                }
                // Unlike the other senders, this one posts the refresh event and finishes on every
                // success, even when result is empty.
                EventBus.getDefault().post(new EventMsg("refresh_newsDetail"));//收到回复成功，重新请求评论列表
                finish();
            }

            @Override
            protected void onEror(Call call, int statusCode, String content) {
                AppUtil.showToast(content);
            }
        });
    }

    /**
     * 第二层评论回复
     */
    private void commentSecondReplay() {
        RequestUtils.commentSecondReplay(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null),
                newsId, etContent.getText().toString(), new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String result) throws JSONException {
                if (result != null && result.equals("true")) {
                    AppUtil.showToast("回复成功");
                    EventBus.getDefault().post(new EventMsg("refresh_newsDetail"));//收到回复成功，重新请求评论列表
                    finish();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String content) {
                AppUtil.showToast(content);
            }
        });
    }

    /**
     * 一级评论回复
     */
    private void commentReplay() {
        if (newsId == null)
            return;

        RequestUtils.commentReplay(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null),
                newsId, etContent.getText().toString(), new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String result) throws JSONException {
                if (result != null && result.equals("true")) {
                    AppUtil.showToast("回复成功");
                    EventBus.getDefault().post(new EventMsg("refresh_newsDetail"));//收到回复成功，重新请求评论列表
                    finish();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String content) {
                AppUtil.showToast(content);
            }
        });
    }

    /**
     * 软键盘始终显示
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change, gained or lost, so the keyboard stays requested while
        // the window is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on at key release: finish is called, and the event still goes on to the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }
}
