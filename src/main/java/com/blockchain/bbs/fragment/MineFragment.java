/*
 * Renders the user's profile page, with avatar, masked name, VIP level badge, sign-in button,
 * today's TB earnings and an update marker, and sends taps to the matching screens. onViewCreated
 * sets up the title and pull-to-refresh and checks for a newer version once. Every onResume
 * redraws the page from the login state and cached preferences, then asks the server for user info
 * and today's earnings. The same redraw runs on pull-to-refresh and on a "refresh_userinfo" event.
 * The signInStatus field is shared by onResume, the sign-in dialog launcher and the "sign_success"
 * event handler, so the button and the dialog agree.
 */
package com.blockchain.bbs.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.base.BaseFragment;
import com.blockchain.bbs.bean.IntegralBalanceBean;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.bean.TodayIntegralBean;
import com.blockchain.bbs.bean.UpdateBean;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.view.MyCircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class MineFragment extends BaseFragment {


    @BindView(R.id.ivUser)
    MyCircleImageView ivUser;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvLevel)
    TextView tvLevel;
    @BindView(R.id.tvTodayIntegral)
    TextView tvTodayIntegral;
    @BindView(R.id.ivNewVersion)
    ImageView ivNewVersion;
    @BindView(R.id.ivAuth)
    ImageView ivAuth;
    @BindView(R.id.tvSignIn)
    TextView tvSignIn;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.llytVip)
    LinearLayout llytVip;
    @BindView(R.id.rlytNameCertification)
    RelativeLayout rlytNameCertification;
    /**
     * Set only when the version check succeeds and is passed as-is to the About Us screen, so that
     * screen can receive null if the check has not returned or failed.
     */
    private UpdateBean mUpdateBean;
    /**
     * Cached copy of today's sign-in flag, filled from preferences in onResume and set to true by
     * the "sign_success" event; it decides the button look and is handed to the sign-in dialog.
     */
    private boolean signInStatus;
    private boolean realNameStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title delegate must be enabled before getTitleDelegate() is used on the following
        // lines.
        enableTitleDelegate();
        getTitleDelegate().setTitle("我的");
        getTitleDelegate().hideLeftBtn();
        // Only pull-down refresh is used here because the profile page has no list to page
        // through.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refreshing reruns the whole onResume redraw, including both network queries. The
                // spinner is closed at once and does not wait for those replies.
                onResume();
                refreshLayout.finishRefresh();
            }
        });
        // Runs once per view creation, not on resume, so the update marker is only re-evaluated
        // when the view is rebuilt.
        getNewVersion();
    }

    /**
     * 获取最新版本
     */
    private void getNewVersion() {
        RequestUtils.getNewVersion(new HttpCallBack<UpdateBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, UpdateBean updateBean) throws JSONException {
                if (updateBean != null) {
                    mUpdateBean = updateBean;
                    // Shows the marker only when the server's version code is strictly greater
                    // than the installed one. For example, installed 5 and server 6 shows it,
                    // while equal codes hide it.
                    if (AppUtil.getVersionCode() < updateBean.getVersionCode()) {
                        ivNewVersion.setVisibility(View.VISIBLE);
                    } else {
                        // Failures of the version check are ignored, so the marker keeps its
                        // layout default.
                        ivNewVersion.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int errorNum, String msg) {

            }
        });
    }

    /**
     * 获取用户信息
     */
    private void queryUserInfo() {
        // Sends the stored userid and token; both fall back to null when the preference is
        // missing.
        RequestUtils.queryUserInfo(PreferencesHelper.find("userid", null), PreferencesHelper.find("token", null), new HttpCallBack<LoginBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, LoginBean loginBean) {
                if (loginBean!=null){
                    GlideUtil.showCircleImageView(getActivity(), R.drawable.ic_unlogin, loginBean.getUserIcon(), ivUser);
                    // Users registered by phone are shown by login name and all others by email.
                    // Both values go through AppUtil.hidePhone before display.
                    if (Constants.REGTYPE_PHONE.equals(PreferencesHelper.find("regtype", null))) {
                        tvName.setText(AppUtil.hidePhone(loginBean.getLoginName()));
                    } else {
                        tvName.setText(AppUtil.hidePhone(loginBean.getEmail()));
                    }
                    // Level 10 gets the partner badge and no text. Level 0 gets the plain
                    // VIP icon and any other level gets the "pre" icon; both of these show the
                    // number.
                    if (loginBean.getVipLevel() == 10) {
                        tvLevel.setText("");
                        tvLevel.setBackgroundResource(R.drawable.icon_partner);
                    } else {
                        // For example, vipLevel 3 shows the text "3" on the icon_vip_pre
                        // background, and vipLevel 0 shows "0" on icon_vip.
                        tvLevel.setText(String.valueOf(loginBean.getVipLevel()));
                        tvLevel.setBackgroundResource(loginBean.getVipLevel() == 0 ? R.drawable.icon_vip : R.drawable.icon_vip_pre);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int errorNum, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppEnter.isLogin()) {
            // The real-name badge is hidden only when "real_validate" is exactly 1. A missing
            // preference reads as 0, so the badge shows.
            ivAuth.setVisibility(PreferencesHelper.find("real_validate", 0) != 1 ? View.VISIBLE : View.GONE);
            // Sign-in state comes from local preferences, not the server, and defaults to not
            // signed in when absent.
            signInStatus = PreferencesHelper.find("signinstatus", false);
            tvSignIn.setText(signInStatus ? "今日已签到" : "签到领TB");
            tvSignIn.setBackgroundResource(signInStatus ? R.drawable.icon_sign_pre : R.drawable.icon_sign_nor);
            tvSignIn.setTextColor(signInStatus ? getResources().getColor(R.color.color_white) : getResources().getColor(R.color.color_chocolate));
            llytVip.setVisibility(View.VISIBLE);
            // Both queries update views asynchronously after this method returns. Their order does
            // not matter because they touch different views.
            queryTodayIntegralBalance();
            queryUserInfo();
        } else {
            // The logged-out branch resets the avatar, name and sign-in button but leaves tvLevel,
            // tvTodayIntegral and ivAuth as they were; only the VIP row is hidden.
            ivUser.setImageResource(R.drawable.ic_unlogin);
            tvName.setText("请点击登录");
            tvSignIn.setText("登录领TB");
            tvSignIn.setTextColor(getResources().getColor(R.color.color_chocolate));
            tvSignIn.setBackgroundResource(R.drawable.icon_sign_nor);
            llytVip.setVisibility(View.GONE);
        }
    }

    /**
     * 获取积分余额(今日获取)
     */
    private void queryTodayIntegralBalance() {
        RequestUtils.queryTodayBalance(PreferencesHelper.find("userid", null), PreferencesHelper.find("token", null), new HttpCallBack<TodayIntegralBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, TodayIntegralBean todayIntegralBean) {
                if (todayIntegralBean != null) {
                    // A null amount is shown as 0; otherwise the amount is placed between the two
                    // text pieces as returned.
                    tvTodayIntegral.setText(todayIntegralBean.getTransAmount() == null ? "今日获取0TB" : "今日获取" + todayIntegralBean.getTransAmount() + "TB");
                }
            }

            @Override
            protected void onEror(Call call, int errorNum, String msg) {
                // A 404 reply is treated as "nothing earned today" and shows 0 instead of an error
                // toast. Any other error code shows the server message.
                if (errorNum == 404) {
                    tvTodayIntegral.setText("今日获取0TB");
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 获取积分余额
     */
    private void queryIntegralBalance() {
        // Queries the wallet balance with the stored userid and token; a successful reply changes
        // nothing on screen, and only errors are surfaced, as a toast.
        RequestUtils.queryWalletBalance(PreferencesHelper.find("userid", null), PreferencesHelper.find("token", null), new HttpCallBack<IntegralBalanceBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, IntegralBalanceBean integralBalanceBean) {

            }

            @Override
            protected void onEror(Call call, int errorNum, String msg) {
                showToast(msg);
            }
        });
    }


    /**
     * Stores both strings under "param1" and "param2" in the arguments bundle.
     */
    public static MineFragment getInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.ivUser, R.id.tvName, R.id.rlytAD, R.id.rlytMortgage, R.id.rlytRecommendCode, R.id.rlytNameCertification,
            R.id.rlytQRCard, R.id.rlytWallet, R.id.rlytSettings, R.id.rlytAboutUs, R.id.tvLevel, R.id.rlytOnlineServer,
            R.id.rlytOrder, R.id.tvSignIn, R.id.rlytPhoneCertification})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivUser:
            case R.id.tvName:
                // Avatar and name share one target: the login screen when logged out, personal
                // info otherwise. The recommend code, phone and real-name certification, and
                // wallet entries follow the same login gate below.
                if (!AppEnter.isLogin()) {
                    NavigationHelper.getInstance().startLoginActivity();
                } else {
                    NavigationHelper.getInstance().startPersonalInfoActivity();
                }
                break;
            case R.id.rlytAD:
                NavigationHelper.getInstance().startMyADActivity();
                break;
            // These four entries have no screen yet and only show the in-development string.
            case R.id.rlytQRCard:
            case R.id.rlytMortgage:
            case R.id.rlytOnlineServer:
            case R.id.rlytOrder:
                showToast(getString(R.string.be_in_development));
                break;
            case R.id.rlytRecommendCode:
                if (AppEnter.isLogin()) {
                    NavigationHelper.getInstance().startShareRecomendCodeActivity();
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }
                break;
            case R.id.rlytPhoneCertification:
                if (AppEnter.isLogin()) {
                    NavigationHelper.getInstance().startPhoneAuthenticateActivity();
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }
                break;
            case R.id.rlytNameCertification:
                if (AppEnter.isLogin()) {
                    NavigationHelper.getInstance().startRealNameCertificateActivity();
                } else {
                    NavigationHelper.getInstance().startLoginActivity();
                }
                break;
            case R.id.tvSignIn:
                if (!AppEnter.isLogin()){
                    NavigationHelper.getInstance().startLoginActivity();
                }else {
                    // The dialog opens only when AppUtil.isFastClick() returns true, which gates
                    // repeated taps on the button.
                    if (AppUtil.isFastClick()) {
                        showSignInDialog(signInStatus);
                    }
                }
                break;
            case R.id.rlytWallet:
                if (!AppEnter.isLogin()) {
                    NavigationHelper.getInstance().startLoginActivity();
                } else {
                    NavigationHelper.getInstance().startWalletActivity();
                }
                break;
            // Settings, About Us and VIP level open without any login check.
            case R.id.rlytSettings:
                NavigationHelper.getInstance().startSettingActivity();
                break;
            case R.id.rlytAboutUs:
                NavigationHelper.getInstance().startAboutUsActivity(mUpdateBean);
                break;
            case R.id.tvLevel:
                NavigationHelper.getInstance().startVipLevelActivity();
                break;
        }
    }

    /**
     * 显示签到dailog
     */
    private void showSignInDialog(boolean signInStatus) {
        // The cached sign-in flag travels to the dialog under the "signin_status" argument key,
        // and the dialog is added through a fade transaction with the tag "df".
        SignInDialogFragment mdf = new SignInDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("signin_status", signInStatus);
        mdf.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        mdf.show(ft, "df");
    }

    @Override
    public boolean userEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread, which is required because both branches update views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThead(EventMsg eventMsg) {

        // After a successful sign-in the button switches to the signed-in look directly, without
        // rereading preferences, and today's earnings are fetched again to show the new amount.
        // Messages other than the two checked here are ignored.
        if ("sign_success".equals(eventMsg.getMsg())) {
            signInStatus = true;
            tvSignIn.setText("今日已签到");
            tvSignIn.setBackgroundResource(R.drawable.icon_sign_pre);
            tvSignIn.setTextColor(getResources().getColor(R.color.color_white));
            queryTodayIntegralBalance();
        } else if ("refresh_userinfo".equals(eventMsg.getMsg())) {
            // Reuses the onResume redraw so the profile, badges and both queries refresh together.
            onResume();
        }
    }

}
