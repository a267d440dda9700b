package com.blockchain.bbs.http;

import android.content.Context;

import org.json.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Common type of the callbacks HttpHelper serves. It keeps the Context given by the caller (for
 * the progress dialog) and the result type T, read from the subclass's generic superclass.
 */
public abstract class BaseCallBack<T> {

    protected Context mContext;
    Type mType;

    public BaseCallBack(Context context) {
        this.mContext = context;
        this.mType = findResultType(getClass());
    }

    // T of the nearest parameterized superclass; String when none is given
    private static Type findResultType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return String.class;
    }

    protected abstract void onSuccess(Call call, Response response, T t) throws JSONException;

    protected abstract void onEror(Call call, int code, String msg);

    /**
     * Called on the main thread when the server has answered, before onSuccess or onEror.
     */
    protected void onResponse(Response response) {

    }
}
