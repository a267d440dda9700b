/*
 * Shows the user's wallet. On each resume it fetches balances with the token and userid saved in
 * PreferencesHelper, keeps the returned purse entries in purseBeanList and the separate TB wallet
 * in tbWalletBean, and hands the list to a PurseAdapter. Two controls then rebuild what the
 * adapter shows from that full list: a checkbox that keeps only positive balances and a search box
 * that matches account types. Because each filter starts again from purseBeanList, the latest
 * trigger decides the visible rows, and a fresh response replaces them with the full list. Tapping
 * a row or the TB row opens the matching detail screen.
 */
package com.blockchain.bbs.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.PurseAdapter;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.bean.MyPurseBean;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.view.WrapContentLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 我的资产
 */
public class WalletActivity extends AbstractSimpleActivity {

    @BindView(R.id.cbWatch)
    CheckBox cbWatch;
    @BindView(R.id.cbHintCoin)
    CheckBox cbHintCoin;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvLegalCurrencyAssets)
    TextView tvLegalCurrencyAssets;
    @BindView(R.id.tvTotalAssets)
    TextView tvTotalAssets;
    @BindView(R.id.rlytTB)
    RelativeLayout rlytTB;
    @BindView(R.id.tvTBNum)
    TextView tvTBNum;
    /**
     * Full list from the last successful response. It starts empty so the adapter and both filters
     * have a list before the first reply arrives, and the filters only read it.
     */
    private List<MyPurseBean.PurseBean> purseBeanList = new ArrayList<>();
    /**
     * Rebuilt from purseBeanList on every non-empty search input.
     */
    private List<MyPurseBean.PurseBean> selectPurseBeanList;
    /**
     * Rebuilt on every toggle of cbHintCoin, but only filled while the box is checked.
     */
    private List<MyPurseBean.PurseBean> havePurseBeanList;
    private PurseAdapter purseAdapter;
    private boolean isHide;
    private MyPurseBean mPurseBean;
    /**
     * TB wallet from the last response, read later by the cbHintCoin filter to decide whether the
     * TB row stays visible; it is null until a response carries a wallet.
     */
    private MyPurseBean.WalletBean tbWalletBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        tvTitle.setText("钱包");

    }

    @Override
    protected void initEventAndData() {
        cbWatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking writes "0" into both totals, but only once a response has been stored;
                // unchecking masks both with asterisks whether or not data has arrived.
                if (isChecked) {
                    if (mPurseBean != null) {
                        tvLegalCurrencyAssets.setText("0");
                        tvTotalAssets.setText("0");
                    }
                } else {
                    tvTotalAssets.setText("******");
                    tvLegalCurrencyAssets.setText("******");
                }
            }
        });
        cbHintCoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                havePurseBeanList = new ArrayList<>();
                if (isChecked) {
                    // compareTo returning -1 means the balance is strictly greater than zero, so
                    // the TB row stays visible only for a positive amount; no balance counts as zero.
                    if (tbWalletBean != null && tbWalletBean.getTotalAivilable() != null && BigDecimal.ZERO.compareTo(tbWalletBean.getTotalAivilable()) == -1) {
                        rlytTB.setVisibility(View.VISIBLE);
                    } else {
                        rlytTB.setVisibility(View.GONE);
                    }
                    // Keeps entries with a non-null balance above zero, so balances of 0, null and
                    // 0.5 leave only the 0.5 entry.
                    for (int i = 0; i < purseBeanList.size(); i++) {
                        if (purseBeanList.get(i).getTotalAivilable() != null && BigDecimal.ZERO.compareTo(purseBeanList.get(i).getTotalAivilable()) == -1) {
                            havePurseBeanList.add(purseBeanList.get(i));
                        }
                    }
                    purseAdapter.replaceData(havePurseBeanList);
                } else {
                    // Unchecking restores the full list and shows the TB row whatever its balance.
                    purseAdapter.replaceData(purseBeanList);
                    rlytTB.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input restores the full list and the TB row; otherwise matching ignores
                // case on both sides.
                if (!AbStrUtil.isEmpty(s.toString())) {
                    // The TB row stays when the upper-cased input is part of "TB": "t", "b" and
                    // "tb" keep it, while "tbx" hides it.
                    if ("TB".contains(s.toString().toUpperCase())) {
                        rlytTB.setVisibility(View.VISIBLE);
                    } else {
                        rlytTB.setVisibility(View.GONE);
                    }
                    selectPurseBeanList = new ArrayList<>();
                    for (int i = 0; i < purseBeanList.size(); i++) {
                        // Substring match on subAccountType with both sides upper-cased, so "bt"
                        // matches any type containing "BT"; entries without a type never match.
                        if (purseBeanList.get(i).getSubAccountType() != null && purseBeanList.get(i).getSubAccountType().toUpperCase().contains(s.toString().toUpperCase())) {
                            selectPurseBeanList.add(purseBeanList.get(i));
                        }

                    }
                    purseAdapter.replaceData(selectPurseBeanList);
                } else {
                    purseAdapter.replaceData(purseBeanList);
                    rlytTB.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The adapter is built over the current purseBeanList reference; queryPurse later swaps in
        // a new list through replaceData and relies on this adapter already existing.
        purseAdapter = new PurseAdapter(purseBeanList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(purseAdapter);
        purseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's own data so position points into the list currently
                // shown, which may be a filtered copy rather than purseBeanList.
                NavigationHelper.getInstance().startCoinActivity(purseAdapter.getData().get(position).getSubAccountType());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes balances whenever the screen returns to the
        // foreground.
        queryPurse();

    }

    private void queryPurse() {
        // Token and userid default to null when nothing is stored; the reply is parsed into
        // MyPurseBean and delivered to one of the two callbacks below.
        RequestUtils.getPurseWalletBalance(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null), "", "true", new HttpCallBack<MyPurseBean>(this) {

            @Override
            protected void onSuccess(Call call, Response response, MyPurseBean purseBean) throws JSONException {
                if (purseBean != null) {
                    mPurseBean = purseBean;
                    // Masked figures stay masked.
                    if (cbWatch.isChecked()) {
                        tvLegalCurrencyAssets.setText("0");
                    }
                    if (purseBean.getWallet() != null) {
                        tbWalletBean = purseBean.getWallet();
                        // Shows the TB total, or "0" when the wallet carries no amount.
                        tvTBNum.setText(purseBean.getWallet().getTotalAivilable() != null ? purseBean.getWallet().getTotalAivilable().toString() : "0");
                    }
                    // A null or empty purse list leaves the previous list and adapter contents
                    // untouched.
                    if (purseBean.getPurse() != null && purseBean.getPurse().size() > 0) {
                        purseBeanList = purseBean.getPurse();
                        // Replacing the data shows the full list and drops any active search or
                        // positive-balance filter.
                        purseAdapter.replaceData(purseBeanList);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int errorNo, String strMsg) {
                showToast(strMsg);
            }
        });
    }

    /**
     * Back closes the screen, and the TB row opens its own screen, separate from the purse list
     * rows.
     */
    @OnClick({R.id.left_btn, R.id.rlytTB})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.rlytTB:
                NavigationHelper.getInstance().startTBActivity();
                break;
        }
    }
}
