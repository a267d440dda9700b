/*
 * Binds a coin quote row with its icon, name, price and change percent, and sets the change
 * label's enabled state from the sign of that percent. The caller supplies the layout.
 */
package com.blockchain.bbs.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.bean.QuotesBean;
import com.blockchain.bbs.utils.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;

import java.util.List;

public class QuotesAdapter extends BaseQuickAdapter<QuotesBean, BaseViewHolder> {

    public QuotesAdapter(int layoutResId, @Nullable List<QuotesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuotesBean item) {
        GlideUtil.showImageView(mContext, item.getCoinImg(), (ImageView) helper.getView(R.id.ivIcon));
        helper.setText(R.id.tvCoinName, item.getCoinName());
        helper.setText(R.id.tvRMB, item.getPrice());
        helper.setText(R.id.tvQuoteChange, item.getChangepercent());
        double percent = 0d;
        // The last character is dropped before parsing, so "-0.8%" gives -0.8 and disables the
        // label. A null value or a one-character value counts as 0 and enables it.
        if (item.getChangepercent() != null && item.getChangepercent().length() > 1) {
            percent = Double.parseDouble(item.getChangepercent().substring(0, item.getChangepercent().length() - 1));
        }
        if (percent >= 0) {
            helper.getView(R.id.tvQuoteChange).setEnabled(true);
        } else {
            helper.getView(R.id.tvQuoteChange).setEnabled(false);
        }
        LineChart view = (LineChart) helper.getView(R.id.lineChat);
    }


    /**
     * Callback type that carries a quote together with its chart view.
     */
    public interface ShowChatClickListener {
        void showChat(QuotesBean item, LineChart lineChat);
    }

}
