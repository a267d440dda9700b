/*
 * Form for publishing an ad tied to the "newsId" from the intent. The commit button runs publishAD
 * only when AppUtil.isFastClick returns true. publishAD checks content, unit price and total cost
 * in that order, stops at the first empty field with a toast, and otherwise sends all three as raw
 * text. A successful publish posts "refresh_ad_list" on the event bus and closes the screen, while
 * tapping the match row only shows a toast.
 */
package com.blockchain.bbs.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 发布广告页面
 */
public class EditAdActivity extends BaseActivity {

    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.etSinglePrice)
    EditText etSinglePrice;
    @BindView(R.id.etTotalCost)
    EditText etTotalCost;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;


    String newsId;
    private boolean isMatch;//是否选择了智能匹配

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_ad;
    }

    @Override
    protected void initEventAndData() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("发布广告");
        newsId = getIntent().getStringExtra("newsId");
    }

    @OnClick({R.id.llytAgreeMatch, R.id.btnCommit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llytAgreeMatch:
                showToast("智能匹配暂未开放");
                break;
            case R.id.btnCommit:
                if (AppUtil.isFastClick()) {
                    publishAD();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发布广告
     */
    private void publishAD() {
        // Without an id the method returns silently, before any field is checked.
        if (newsId == null)
            return;

        // Fields are only checked for emptiness with AbStrUtil.isEmpty. Price and cost are not
        // parsed here, so their number format is left to the server.
        if (AbStrUtil.isEmpty(etContent.getText().toString())) {
            showToast("请输入广告内容");
            return;
        }

        if (AbStrUtil.isEmpty(etSinglePrice.getText().toString())) {
            showToast("请输入广告单价");
            return;
        }

        if (AbStrUtil.isEmpty(etTotalCost.getText().toString())) {
            showToast("请输入用于发布广告总费用");
            return;
        }
        if (isMatch) {
        }

        // The match argument is the fixed string "false". The response body is not read, so any
        // success counts as published.
        RequestUtils.addAdvertisement(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null),
                newsId, etSinglePrice.getText().toString(), etTotalCost.getText().toString(), etContent.getText().toString(),"false", new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws JSONException {
                showToast("发布成功");
                EventBus.getDefault().post(new EventMsg("refresh_ad_list"));//发布成功，刷新广告列表
                finish();
            }

            @Override
            protected void onEror(Call call, int statusCode, String content) {
                showToast(content);
            }
        });
    }
}
