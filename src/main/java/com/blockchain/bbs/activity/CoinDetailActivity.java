/*
 * Shows one coin's detail screen. initEventAndData reads the quote passed in the intent and picks
 * the coin name, which serves as the title and as the key for the detail request. It draws the
 * quote's k-line as a line chart, then fetches HTML for two web views. The introduction web view
 * is sized to its content by a JavaScript round trip: after each page load it runs a script that
 * calls back into resize on this activity, which is registered under the name "App".
 */
package com.blockchain.bbs.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.CoinDetailBean;
import com.blockchain.bbs.bean.QuotesBean;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.DynamicLineChartManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.just.agentweb.AgentWebView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 币种详情
 */
public class CoinDetailActivity extends BaseActivity {


    @BindView(R.id.webViewIntroduction)
    AgentWebView webViewIntroduction;
    @BindView(R.id.lineChat)
    LineChart lineChat;
    @BindView(R.id.webViewInfo)
    AgentWebView webViewInfo;

    private String marketTag;
    private QuotesBean quotesBean;
    private String coinName;
    private String marketType;

    @Override
    protected void initEventAndData() {
        enableTitleDelegate();
        quotesBean = (QuotesBean) getIntent().getSerializableExtra("quotesBean");
        marketType = getIntent().getStringExtra("marketType");
        marketTag = getIntent().getStringExtra("market_tag");

        // Without a quote the coin name stays null, so no title or chart is set and requestData
        // returns before sending any request.
        if (quotesBean != null) {
            // For exchange markets the intent's market tag is the name. Otherwise the quote's coin
            // name is cut at the first "-", so "BTC-USDT" becomes "BTC" and "ETH" stays "ETH".
            if ("EXCHANGE".equals(marketType)) {
                coinName = marketTag;
            } else {
                if (!AbStrUtil.isEmpty(quotesBean.getCoinName())) {
                    coinName = quotesBean.getCoinName();
                    if (!AbStrUtil.isEmpty(coinName)) {
                        coinName = coinName.split("-")[0];
                    }
                }
            }
            getTitleDelegate().setTitle(coinName);
            showLineChat(quotesBean);
        }

        webViewIntroduction.getSettings().setJavaScriptEnabled(true);
        webViewIntroduction.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // handler js methods callback the height
                webViewIntroduction.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(webView, url);
            }
        });
        // Exposes resize to page scripts as App.resize, the name the script injected in
        // onPageFinished calls; JavaScript must be enabled above for that call to run.
        webViewIntroduction.addJavascriptInterface(this, "App");

        requestData();
    }

    /**
     * Builds one chart entry per k-line point, with the point's index as x and its parsed value as
     * y, so "1.5","2" gives (0,1.5),(1,2). Every point must be a numeric string, since
     * Float.parseFloat throws on anything else; an empty k-line gives an empty entry list.
     */
    private void showLineChat(QuotesBean item) {
        List<Entry> entryList = new ArrayList<>();
        List<String> pointList = new ArrayList<>();

        if (!AbStrUtil.isEmpty(item.getkLine())) {
            pointList = AbStrUtil.getSplitList(item.getkLine());
        }

        for (int i = 0; i < pointList.size(); i++) {
            entryList.add(new Entry(i, Float.parseFloat(pointList.get(i))));
        }

        new DynamicLineChartManager(this, entryList, lineChat, coinName, getResources().getColor(R.color.normal_blue));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_detail;
    }

    /**
     * 行情详情
     */
    private void requestData() {
        if (AbStrUtil.isEmpty(coinName)) {
            return;
        }
        RequestUtils.coinDetail(coinName, new HttpCallBack<CoinDetailBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, CoinDetailBean coinDetailBean) throws JSONException {

                // Each HTML fragment is loaded with a null base URL, and only when it is
                // non-empty; a finished load of the introduction then triggers the resize script.
                if (coinDetailBean != null) {

                    if (!AbStrUtil.isEmpty(coinDetailBean.getCoinIntroduction())) {
                        webViewIntroduction.loadDataWithBaseURL(null, coinDetailBean.getCoinIntroduction(), "text/html", "utf-8", null);
                    }

                    if (!AbStrUtil.isEmpty(coinDetailBean.getBaseInfoList())) {
                        webViewInfo.loadDataWithBaseURL(null, coinDetailBean.getBaseInfoList(), "text/html", "utf-8", null);
                    }

                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String content) {
                showToast(content);
            }
        });
    }


    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Called from page JavaScript on a bridge thread, so the layout change is posted to the UI
     * thread. The height arrives in CSS pixels and is scaled by screen density, so 300 at density
     * 3.0 gives 900 px; the width is set to the full screen width.
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViewIntroduction.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }


}
