/*
 * Shows the installed version and, when an UpdateBean passed in the launching intent carries a
 * newer version code, offers an update button. Tapping it opens UpdateDialogFragment. Confirming
 * either requests storage write permission (on Android 6.0+ when it is not yet granted) or
 * downloads the APK into Key.IMGPATH through RequestUtils. A finished download is announced to the
 * media scanner and handed to AppUtil.installApk. The update bean read in initEventAndData is the
 * state that the click handler, the dialog listener and the download all share.
 */
package com.blockchain.bbs.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.Key;
import com.blockchain.bbs.base.AbstractSimpleActivity;
import com.blockchain.bbs.bean.UpdateBean;
import com.blockchain.bbs.fragment.UpdateDialogFragment;
import com.blockchain.bbs.http.FileCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.CheckUtils;
import com.blockchain.bbs.utils.LogUtil;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Describe:关于我们页面
 */

public class AboutUsActivity  extends AbstractSimpleActivity{

    @BindView(R.id.tvVersionName)
    TextView tvVersionName;
    @BindView(R.id.tvUpdate)
    TextView tvUpdate;

    /**
     * A new dialog is created on each tap of the update button, and only showUpdateDialog uses it.
     */
    private UpdateDialogFragment updateDialogFragment;
    /**
     * Holds the update info from the "update_bean" intent extra. It is null when the caller passed
     * none, which hides the update button and makes showUpdateDialog return early.
     */
    private UpdateBean mUpdateBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initEventAndData() {
        enableTitleDelegate();
        getTitleDelegate().setTitle("关于我们");

        tvVersionName.setText("版本号: "+AppUtil.getVersion());

        mUpdateBean = (UpdateBean) getIntent().getSerializableExtra("update_bean");

        // The button shows only for a strictly newer version code. For example, with installed
        // version code 5, a bean with 5 hides it and a bean with 6 shows "立即更新(V…)" with the
        // bean's version name.
        if (mUpdateBean==null||mUpdateBean.getVersionCode() <= AppUtil.getVersionCode()) {
            tvUpdate.setVisibility(View.GONE);
        } else {
            tvUpdate.setVisibility(View.VISIBLE);
            tvUpdate.setText(String.format("立即更新(V%s)",mUpdateBean.getNewVersion()));
        }
    }

    @OnClick(R.id.tvUpdate)
    public void onViewClicked() {
        //检查更新
        showUpdateDialog();
    }

    private void showUpdateDialog(){
        if (mUpdateBean == null){
            return;
        }
        updateDialogFragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("updatebean", mUpdateBean);
        updateDialogFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        updateDialogFragment.show(ft, "df");
        // Permission is checked once, when the dialog is shown, and the result is captured by the
        // listener below, so a grant made while the dialog is open is not seen by this listener.
        int permission = getPackageManager().checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getPackageName());
        final boolean hasSdCardWritePermission;
        if (permission == PackageManager.PERMISSION_GRANTED) {
            hasSdCardWritePermission = true;
        } else {
            hasSdCardWritePermission = false;
        }
        updateDialogFragment.setListener(new UpdateDialogFragment.OnConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Runtime permission requests exist only from API 23 (M). Below that the
                // install-time grant suffices, so the download starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&!hasSdCardWritePermission){
                    requestPermission();
                }else {
                    downLoadApk(mUpdateBean.getApkUrl());
                }
            }
        });
    }


    private void requestPermission(){
        // Asks for storage write access with request code 2.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    private void downLoadApk(String url){
        if (url == null){
            return;
        }
        // mkdir creates only the last path level, so the parent of Key.IMGPATH must already exist
        // for the directory to be made.
        final File file = new File(Key.IMGPATH);
        if (!file.exists()){
            file.mkdir();
        }
        RequestUtils.downLoadApk(url, Key.IMGPATH, new FileCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                super.onSuccess(call, response, s);
                LogUtil.e("download" + s);
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + s)));
                AppUtil.installApk(AboutUsActivity.this, s);
                showToast("下载完成");
            }

            @Override
            protected void onResponse(Response response) {

            }

            @Override
            protected void onEror(Call call, int statusCode, String e) {
                super.onEror(call, statusCode, e);
                // Shows the server's error text when CheckUtils accepts it, otherwise a generic
                // connection-failure toast.
                if (CheckUtils.isAvailable(e)) {
                    showToast(e);
                } else {
                    showToast("服务器连接异常");
                }
            }
        });
    }
}
