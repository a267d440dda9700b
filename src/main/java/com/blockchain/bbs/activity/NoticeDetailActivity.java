/*
 * Shows one notice's title, publish time, content and publisher. A NoticeBean passed as the
 * serializable extra "noticeBean" is shown directly; without one, the screen asks the server for
 * notices of type "NOTICE" and shows the first result. Both paths fill the bound TextViews through
 * initData, so the views must be bound before onViewCreated runs.
 */
package com.blockchain.bbs.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.bean.NoticeBean;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NoticeDetailActivity extends AbstractSimpleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvPublisher)
    TextView tvPublisher;
    @BindView(R.id.tvContent)
    TextView tvContent;

    private NoticeBean noticeBean;


    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("公告");
        noticeBean = (NoticeBean) getIntent().getSerializableExtra("noticeBean");
        if (noticeBean != null) {
            initData(noticeBean);
        } else {
            queryNotice();
        }
    }

    private void initData(NoticeBean notice) {
        tvTitle.setText(notice.getTitle());
        tvTime.setText(notice.getPublishTime());
        tvContent.setText(notice.getContent());
        tvPublisher.setText(notice.getPublisher());
    }


    @Override
    protected void initEventAndData() {

    }

    private void queryNotice() {
        RequestUtils.queryNotice("NOTICE", new HttpCallBack<List<NoticeBean>>(this) {
            @Override
            protected void onSuccess(Call call, Response response, List<NoticeBean> noticeBeans) {
                // A null or empty list leaves the text views at their layout defaults; only the
                // first element is displayed, and any others are ignored.
                if (noticeBeans != null && noticeBeans.size() > 0) {
                    initData(noticeBeans.get(0));
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                // A failure is only reported as a toast; the screen stays open with empty fields.
                showToast(message);
            }
        });
    }


}
