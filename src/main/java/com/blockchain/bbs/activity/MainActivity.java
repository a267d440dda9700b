/*
 * Hosts the app's four bottom tabs and runs start-up work. initEventAndData builds the parallel
 * tab and fragment lists, binds them to the tab layout and asks the server for a newer version.
 * Depending on the "isregister" extra, it then either restores the saved session or shows the
 * register dialog. On confirm, the update dialog either requests storage permission, with the
 * download resuming in onRequestPermissionsResult, or downloads at once; a finished download is
 * installed only if its signatures match this app's. A restored session is copied into preferences
 * and into the CommonUtil singleton, and the back key needs two presses within 2000 ms to exit.
 */
package com.blockchain.bbs.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.app.AppManager;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.app.Key;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.bean.TabEntity;
import com.blockchain.bbs.bean.UpdateBean;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.fragment.ChatFragment;
import com.blockchain.bbs.fragment.HomePagerFragment;
import com.blockchain.bbs.fragment.MarketFragment;
import com.blockchain.bbs.fragment.MineFragment;
import com.blockchain.bbs.fragment.NewsFragment;
import com.blockchain.bbs.fragment.RegisterDialogFragment;
import com.blockchain.bbs.fragment.SignInDialogFragment;
import com.blockchain.bbs.fragment.UpdateDialogFragment;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.FileCallBack;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.CheckUtils;
import com.blockchain.bbs.utils.CommonUtil;
import com.blockchain.bbs.utils.LogUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class MainActivity extends BaseActivity {


    @BindView(R.id.commonTabLayout)
    public CommonTabLayout mCommonTabLayout;
    /**
     * Tab entities and fragments are parallel lists: entry i of one pairs with entry i of the
     * other, so both must be filled in the same order before setTabData.
     */
    private ArrayList<CustomTabEntity> mTabEntitys;
    private ArrayList<Fragment> mFragments;
    private HomePagerFragment mHomePagerFragment;
    private MarketFragment mMarketFragment;
    private NewsFragment mNewsFragment;
    private MineFragment mMineFragment;
    private ChatFragment mChatFragment;
    /**
     * Read from the "isregister" intent extra, which is false when absent, so the default path is
     * auto-login rather than the register dialog.
     */
    private boolean isRegister;
    private UpdateDialogFragment updateDialogFragment;
    /**
     * Holds the server download URL from the update check, and is overwritten with the local file
     * path once a download succeeds.
     */
    private String apkUrl;
    private SignInDialogFragment signInDialogFragment;
    @BindView(R.id.fragment_group)
    FrameLayout mFrameLayout;
    /**
     * Time in ms of the last back press that showed the exit hint; 0 until the first press.
     */
    private long exitTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * initData must run before setTabData, which reads the two lists it builds. The version check
     * is sent on every start, whichever login branch follows.
     */
    @Override
    protected void initEventAndData() {
        // Stores this instance in the static AppEnter field so code outside the activity can reach
        // it.
        AppEnter.mainActivity = this;
        isRegister = getIntent().getBooleanExtra("isregister", false);
        initData();
        mCommonTabLayout.setTabData(mTabEntitys, this, R.id.fragment_group, mFragments);
        getNewVersion();
        if (!isRegister) {
            autoLogin();
        } else {
            showRegisterDialog();
        }
    }

    private void showRegisterDialog() {
        RegisterDialogFragment rdf = new RegisterDialogFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        rdf.show(ft, "df");
    }

    //获取新版本信息
    private void getNewVersion() {
        RequestUtils.getNewVersion(new HttpCallBack<UpdateBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, UpdateBean updateBean) throws JSONException {
                if (updateBean != null) {
                    // Offers the update only when the installed version code is strictly lower:
                    // installed 5 and server 6 shows the dialog, while 6 and 6 does nothing. A
                    // null bean is ignored.
                    if (AppUtil.getVersionCode() < updateBean.getVersionCode()) {
                        apkUrl = updateBean.getApkUrl();
                        showUpdateDialog(updateBean);
                    }
                }
            }

            // Failures produce no message, so a failed check just means no dialog.
            @Override
            protected void onEror(Call call, int errorCode, String msg) {

            }
        });
    }

    /**
     * Passes the whole bean to the dialog as a Serializable under "updatebean" and reacts to its
     * confirm button.
     */
    private void showUpdateDialog(final UpdateBean updateBean) {
        updateDialogFragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("updatebean", updateBean);
        updateDialogFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        updateDialogFragment.show(ft, "df");

        // Permission is sampled once, when the dialog opens; the confirm handler uses this
        // captured value even if the grant changes while the dialog is up.
        final boolean hasWritePermission = getPackageManager().checkPermission(Manifest.permission.
                WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        updateDialogFragment.setListener(new UpdateDialogFragment.OnConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Runtime permissions exist only from API 23 (M). Below that, or when already
                // granted, the download starts at once; otherwise it resumes from
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasWritePermission) {
                    requestPermission();
                } else {
                    downLoadApk(updateBean.getApkUrl());
                }
            }
        });
    }

    //请求权限
    private void requestPermission() {
        // Request code 2 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , 2);
    }

    private void downLoadApk(String url) {
        if (url == null) {
            return;
        }
        // The target directory is created if absent before the download writes into it; mkdir
        // makes only its last path level.
        File file = new File(Key.IMGPATH);
        if (!file.exists()) {
            file.mkdir();
        }
        RequestUtils.downLoadApk(url, Key.IMGPATH, new FileCallBack<String>(this) {
            @Override
            protected void onResponse(Response response) {

            }

            @Override
            protected void onSuccess(Call call, Response response, String s) {
                super.onSuccess(call, response, s);
                LogUtil.e("download" + s);
                if (!isSignedLikeThisApp(s)) {
                    showToast("安装包校验失败");
                    return;
                }
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + s)));
                apkUrl = s;
                AppUtil.installApk(MainActivity.this, s);
                showToast("下载完成");
            }

            @Override
            protected void onEror(Call call, int errorCode, String msg) {
                super.onEror(call, errorCode, msg);
                // Shows the server message when CheckUtils accepts it, otherwise a generic
                // connection-error toast.
                if (CheckUtils.isAvailable(msg)) {
                    showToast(msg);
                } else {
                    showToast("服务器连接异常");
                }
            }
        });

    }


    /**
     * Returns true only when the archive parses, carries signatures, declares this app's package
     * name and has a signature set equal to the installed app's. Comparing as sets ignores order
     * and duplicates: archive {A, B} against installed {B, A} passes, while {A} against {A, B}
     * fails. Any lookup failure returns false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    //自动登录
    private void autoLogin() {
        // Both a stored user id and a token are required; if either is empty, no request is sent.
        if (AbStrUtil.isEmpty(PreferencesHelper.find("userid", null)) ||
                AbStrUtil.isEmpty(PreferencesHelper.find("token", null)))
            return;
        RequestUtils.autoLogin(PreferencesHelper.find("userid", null),
                PreferencesHelper.find("token", null), new HttpCallBack<LoginBean>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, LoginBean result) {
                        if (result != null) {
                            PreferencesHelper.save("token", result.getToken());
                            PreferencesHelper.save("userid", result.getUserId());
                            PreferencesHelper.save("loginName", result.getLoginName());
                            PreferencesHelper.save("email", result.getEmail());
                            // An empty login name marks the account as mail-registered, any other
                            // value as phone-registered.
                            PreferencesHelper.save("regtype", TextUtils.isEmpty(result.getLoginName()) ? Constants.REGTYPE_MAIL : Constants.REGTYPE_PHONE);
                            PreferencesHelper.save("usericon", result.getUserIcon());
                            PreferencesHelper.save("attendanceday", result.getAttendanceDay());
                            PreferencesHelper.save("recommend_code", result.getRecommendedCode());
                            PreferencesHelper.save("recommend_qrcode", result.getRecommendedQrCode());
                            PreferencesHelper.save("paymentPasswordStatus", result.getPaymentPasswordStatus());
                            PreferencesHelper.saveObject(MainActivity.this,"getattendanceday", result.getAttendanceScore());
                            PreferencesHelper.save("signinstatus", result.isAttendanceStatus());
                            PreferencesHelper.save("real_validate", result.getValidate());
                            PreferencesHelper.save("authMethod", result.getAuthMethod());
                            PreferencesHelper.save("loginMethod", result.getLoginMethod());
                            // Keeps the bean in memory; ModifyEmailActivity reads the user id,
                            // token and auth methods from it.
                            CommonUtil.ins().setLoginBean(result);
                            EventBus.getDefault().post(new EventMsg("refresh_userinfo"));//刷新用户信息
                            // Asks AppManager to finish the other activities it tracks, keeping
                            // MainActivity.
                            AppManager.getInstance().killAllActivityButOne(MainActivity.class);
                            // The sign-in dialog appears only when the attendance status is false.
                            if (!result.isAttendanceStatus()) {
                                showSignInDialog(result);
                            }
                        }
                    }

                    @Override
                    protected void onEror(Call call, int errorCode, String msg) {
                        showToast(msg);
                    }
                });
    }

    //显示签到弹窗
    private void showSignInDialog(LoginBean loginBean) {
        // Does nothing unless AppEnter.isLogin() is true; the dialog gets the day count and status
        // under "attendanceday" and "attendancestatus".
        if (AppEnter.isLogin()) {
            signInDialogFragment = new SignInDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("attendanceday", loginBean.getAttendanceDay());
            bundle.putBoolean("attendancestatus", loginBean.isAttendanceStatus());
            signInDialogFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            signInDialogFragment.show(ft, "df");
        }
    }

    @Override
    public boolean swipeBackPriority() {
        return false;
    }


    /**
     * Order matters: the home, market, news and mine tabs sit at indices 0 to 3 in both lists.
     * Each fragment is created with null arguments.
     */
    private void initData() {
        mFragments = new ArrayList<>();
        mTabEntitys = new ArrayList<>();
        mTabEntitys.add(new TabEntity("首页", R.drawable.icon_homepage, R.drawable.icon_homepage_uncheck));
        mTabEntitys.add(new TabEntity("行情", R.drawable.icon_themarket_theselected, R.drawable.icon_themarket_uncheck));
        mTabEntitys.add(new TabEntity("资讯", R.drawable.icon_information_theselected, R.drawable.icon_information_uncheck));
        mTabEntitys.add(new TabEntity("我的", R.drawable.icon_my_theselected, R.drawable.icon_my_uncheck));
        mHomePagerFragment = HomePagerFragment.getInstance(null, null);
        mMarketFragment = MarketFragment.getInstance(null, null);
        mNewsFragment = NewsFragment.getInstance(null, null);
        mMineFragment = MineFragment.getInstance(null, null);
        mFragments.add(mHomePagerFragment);
        mFragments.add(mMarketFragment);
        mFragments.add(mNewsFragment);
        mFragments.add(mMineFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled; returning true consumes it, so the base class
        // never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10,000 ms records the time; another at 11,500 ms (1,500 apart)
            // exits, while one at 12,500 ms shows the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  //System.currentTimeMillis()无论何时调用，肯定大于2000
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit(0) ends the whole process after finishing, not just this activity.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 2) return;
        // An empty result array, as when the request is interrupted, counts as a denial. On a
        // grant, the download resumes with the stored apkUrl.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //同意授权
            downLoadApk(apkUrl);
        } else {
            //拒绝授权
            showToast("拒绝访问权限");
        }
    }
}
