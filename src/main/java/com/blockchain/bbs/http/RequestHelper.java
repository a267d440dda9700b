/*
 * Builds OkHttp requests from a URL plus either a form map or a JSON string, and hands each one to
 * the HttpHelper singleton together with the alert flag, title and callback. The GET, POST, PUT
 * and DELETE entry points go through the private builders buildRequest (form bodies via
 * buildFormData) or buildJsonRequest (JSON bodies typed by JSONTYPE). Uploads instead turn the map
 * into an HttpHelper.Param array and call the postAsyn overloads, where an IOException is caught
 * and printed rather than rethrown. Downloads build a plain GET request and pass it with the
 * target directory to asynDownloadFile.
 */
package com.blockchain.bbs.http;

import com.blockchain.bbs.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestHelper {


    /**
     * Has no state to set up, because every member of the class is static.
     */
    public RequestHelper() {

    }

    /**
     * Picks which branch the two private builders take. It is package-private and is only used
     * inside this class.
     */
    enum HttpMethodType {
        GET,
        POST,
        DELETE,
        PUT
    }

    //get请求网络
    public static void getRequest(String url, boolean isShowAlert, String title, final BaseCallBack callBack) {
        // Passing null params is harmless here, because the GET branch of buildRequest never reads
        // the map.
        Request request = buildRequest(url, null, HttpMethodType.GET);
        HttpHelper.getInstance().doRequest(request, isShowAlert, title, callBack);
    }

    /**
     * The GET branch of buildRequest does not read params, so only the url string decides what is
     * sent.
     */
    public static void getRequest(String url, Map<String, String> params, boolean isShowAlert, String title, final BaseCallBack callBack) {
        Request request = buildRequest(url, params, HttpMethodType.GET);
        HttpHelper.getInstance().doRequest(request, isShowAlert, title, callBack);
    }

    //post请求网络
    public static void postRequest(String url, Map<String, String> params, boolean isShowAlert, String title, final BaseCallBack callBack) {
        Request request = buildRequest(url, params, HttpMethodType.POST);
        HttpHelper.getInstance().doRequest(request, isShowAlert, title, callBack);
    }

    /**
     * Sends the string as the raw request body with the JSON media type, not as form fields.
     */
    public static void postRequest(String url, String params, boolean isShowAlert, String title, final BaseCallBack callBack) {
        Request request = buildJsonRequest(url, params, HttpMethodType.POST);
        HttpHelper.getInstance().doRequest(request, isShowAlert, title, callBack);
    }

    //put请求网络
    public static void putRequest(String url, Map<String, String> params, boolean isShowAlert, String title, final BaseCallBack callBack) {
        Request request = buildRequest(url, params, HttpMethodType.PUT);
        HttpHelper.getInstance().doRequest(request, isShowAlert, title, callBack);
    }

    //delete请求网络
    public static void deleteRequest(String url, Map<String, String> params, boolean isShowAlert, String title, final BaseCallBack callBack) {
        Request request = buildRequest(url, params, HttpMethodType.DELETE);
        HttpHelper.getInstance().doRequest(request, isShowAlert, title, callBack);
    }


    /**
     * 上传文件
     */
    public static void postUploadSingleImageNoParams(String url, File file, String key, boolean isShowAlert, String title, final BaseCallBack callback) {
        try {
            // Calls the postAsyn overload that takes no extra form parameters.
            HttpHelper.getInstance().postAsyn(url, callback, file, key, isShowAlert, title);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void postUploadSingleImage(String url, File file, String key, Map<String, String> params, boolean isShowAlert, String title, final BaseCallBack callback) {
        // A null map becomes a zero-length array, so postAsyn always gets a non-null parameter
        // array.
        HttpHelper.Param[] paramsArr = fromMapToParams(params);
        try {
            HttpHelper.getInstance().postAsyn(url, callback, file, key, isShowAlert, title, paramsArr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void postUploadMoreImages(String url, File[] files, String[] fileKeys, Map<String, String> params, boolean isShowAlert, String title, final BaseCallBack callback) {
        HttpHelper.Param[] paramsArr = fromMapToParams(params);
        try {
            HttpHelper.getInstance().postAsyn(url, callback, files, fileKeys, isShowAlert, title, paramsArr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void downLoadFile(String url, String destFileDir, final BaseCallBack callBack) {
        Request request = buildRequest(url, null, HttpMethodType.GET);
        HttpHelper.getInstance().asynDownloadFile(url, destFileDir, request, callBack);
    }


    /**
     * Parsed once when the class loads and reused as the content type for every JSON body built by
     * buildJsonRequest.
     */
    public static final MediaType JSONTYPE = MediaType.parse("application/json; charset=utf-8");

    private static Request buildRequest(String url, Map<String, String> params, HttpMethodType methodType) {
        LogUtil.e("urlString:" + url);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (methodType == HttpMethodType.GET) {
            builder.get();
        } else if (methodType == HttpMethodType.POST) {
            // A null or empty map still yields an empty FormBody, so POST always carries a body.
            RequestBody requestBody = buildFormData(params);
            builder.post(requestBody);
        } else if (methodType == HttpMethodType.DELETE) {
            RequestBody requestBody = buildFormData(params);
            // The form body is built in every case but attached only when the map has entries. A
            // null or empty map sends DELETE with no body.
            if (params != null && params.size() != 0) {
                builder.delete(requestBody);
            } else {
                builder.delete();
            }
        } else if (methodType == HttpMethodType.PUT) {
            // Unlike DELETE, PUT always attaches the form body, even when it is empty.
            RequestBody requestBody = buildFormData(params);
            builder.put(requestBody);
        }
        return builder.build();
    }

    private static Request buildJsonRequest(String url, String json, HttpMethodType methodType) {
        LogUtil.e("urlString:" + url);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (methodType == HttpMethodType.GET) {
            builder.get();
        } else if (methodType == HttpMethodType.POST) {
            RequestBody requestBody = RequestBody.create(JSONTYPE, json);
            builder.post(requestBody);
        } else if (methodType == HttpMethodType.DELETE) {
            RequestBody requestBody = RequestBody.create(JSONTYPE, json);
            builder.delete(requestBody);
        } else if (methodType == HttpMethodType.PUT) {
            RequestBody requestBody = RequestBody.create(JSONTYPE, json);
            builder.put(requestBody);
        }
        return builder.build();
    }

    private static RequestBody buildFormData(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            // Fields are added in the map's own iteration order, so the order depends on the kind
            // of Map the caller passes.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private static HttpHelper.Param[] fromMapToParams(Map<String, String> params) {
        if (params == null) {
            return new HttpHelper.Param[0];
        }
        // The array is sized exactly to the map and filled in entry-set order. For example, a map
        // {a=1, b=2} in that order gives Param(a,1) and Param(b,2) at indexes 0 and 1.
        int size = params.size();
        HttpHelper.Param[] res = new HttpHelper.Param[size];
        Set<Map.Entry<String, String>> entries = params.entrySet();
        int i = 0;
        for (Map.Entry<String, String> entry : entries) {
            res[i++] = new HttpHelper.Param(entry.getKey(), entry.getValue());
        }
        return res;
    }


}
