package com.blockchain.bbs.http;

import android.content.Context;

import org.json.JSONException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an API call. T is the type of the envelope's data: String gets the payload text,
 * anything else is parsed from it with Gson. Both methods run on the main thread.
 */
public abstract class HttpCallBack<T> extends BaseCallBack<T> {

    public HttpCallBack(Context context) {
        super(context);
    }

    @Override
    protected abstract void onSuccess(Call call, Response response, T t) throws JSONException;

    @Override
    protected abstract void onEror(Call call, int code, String msg);
}
