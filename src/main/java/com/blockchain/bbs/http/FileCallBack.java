/*
 * Base for download callbacks; its default onSuccess and onEror only log.
 * HttpHelper.asynDownloadFile delivers the saved file's absolute path as t, so t is always a
 * String.
 */
package com.blockchain.bbs.http;

import android.content.Context;

import com.blockchain.bbs.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of a download. onSuccess gets the absolute path of the saved file.
 */
public abstract class FileCallBack<T> extends BaseCallBack<T> {

    public FileCallBack(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Call call, Response response, T t) {
        LogUtil.d("FileCallBack", "saved: " + t);
    }

    @Override
    protected void onEror(Call call, int code, String msg) {
        LogUtil.e("FileCallBack", "download failed: " + code + " " + msg);
    }

    /**
     * Left empty, so nothing runs before onSuccess or onEror.
     */
    @Override
    protected void onResponse(Response response) {

    }
}
