/*
 * Renders one market row for either an exchange or a coin, as chosen by the type passed to the
 * two-argument constructor. Each row also gets a line chart drawn from its kLine data. convert
 * picks the text fields by type, works out a signed percent that sets the change label's enabled
 * state, and then hands the chart to showLineChat, which builds one chart entry per kLine point.
 */
package com.blockchain.bbs.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.QuotesBean;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.DynamicLineChartManager;
import com.blockchain.bbs.utils.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class MarketHotAdapter extends BaseQuickAdapter<QuotesBean, BaseViewHolder> {
    /**
     * Null when the one-argument constructor is used, so every row then uses the coin fields.
     */
    private String marketType;

    public MarketHotAdapter(@Nullable List<QuotesBean> data) {
        super(R.layout.item_market_normal, data);
    }

    public MarketHotAdapter(String type,@Nullable List<QuotesBean> data) {
        this(data);
        marketType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuotesBean item) {
        double percent = 0.0d;
        // Exchange rows show degree with a percent sign appended and parse degree as it is, e.g.
        // "-1.2" gives -1.2.
        if("EXCHANGE".equals(marketType)){
            helper.setText(R.id.tvQuoteChange, item.getDegree()+"%");
            GlideUtil.showImageView(mContext, item.getLogo(), (ImageView) helper.getView(R.id.ivIcon));
            helper.setText(R.id.tvCoinName, item.getExchange_name());
            helper.setText(R.id.tvRMB, item.getLast());
            if(!AbStrUtil.isEmpty(item.getDegree())){
                percent = Double.parseDouble(item.getDegree());
            }
        }else{
            helper.setText(R.id.tvQuoteChange, item.getChangepercent());
            GlideUtil.showImageView(mContext, item.getCoinImg(), (ImageView) helper.getView(R.id.ivIcon));
            helper.setText(R.id.tvCoinName, item.getCoinName());
            helper.setText(R.id.tvRMB, item.getPrice());
            // Coin rows drop the trailing character before parsing, so "3.45%" gives 3.45. A null
            // value or a one-character value leaves percent at 0.
            if(!(item.getChangepercent() == null || item.getChangepercent().length() <= 1)){
                percent = Double.parseDouble(item.getChangepercent().substring(0, item.getChangepercent().length() - 1));
            };
        }
        // Zero or a rise enables the label and a fall disables it, so the layout can style the two
        // states differently.
        if (percent >= 0) {
            helper.getView(R.id.tvQuoteChange).setEnabled(true);
        } else {
            helper.getView(R.id.tvQuoteChange).setEnabled(false);
        }
        LineChart lineChart = (LineChart) helper.getView(R.id.lineChat);
        helper.addOnClickListener(R.id.rlytItem);
        // Visibility follows the item's chart flag, but the chart is filled on every bind either
        // way.
        lineChart.setVisibility(item.isChatVisible() ? View.VISIBLE : View.GONE);
        showLineChat(item, lineChart);
    }

    private void showLineChat(QuotesBean item, LineChart lineChart) {
        List<Entry> entryList = new ArrayList<>();
        List<String> pointList = new ArrayList<>();
        // Without kLine data the entry list stays empty. Otherwise point i becomes an entry at x =
        // i, so three points give x values 0, 1 and 2.
        if (!AbStrUtil.isEmpty(item.getkLine())) {
            pointList = AbStrUtil.getSplitList(item.getkLine());
        }
        for (int i = 0; i < pointList.size(); i++) {
            entryList.add(new Entry(i, Float.parseFloat(pointList.get(i))));
        }
        String chartName = "EXCHANGE".equals(marketType)? item.getExchange_name(): item.getCoinName();
        // The manager is created only for its effect on lineChart, and the instance is not kept.
        new DynamicLineChartManager(mContext, entryList, lineChart, chartName, mContext.getResources().getColor(R.color.normal_blue));
    }

}
