/*
 * Runs every network call of the app on one OkHttpClient. API calls go through enqueue: it can
 * show a progress dialog, redirects the request when bbs.server is set, and reads the answer as an
 * envelope whose code decides between onSuccess with the converted data and onEror with a message.
 * Uploads build a multipart body and then take the same path, while downloads skip the envelope
 * and stream the body into a file. Every outcome reaches the callback through deliver, which posts
 * to the main thread and closes the progress dialog when asked.
 */
package com.blockchain.bbs.http;

import android.os.Handler;
import android.os.Looper;

import com.blockchain.bbs.dialog.ProgressDialog;
import com.blockchain.bbs.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * The one OkHttp client of the app. It sends the requests RequestHelper builds, reads the answer
 * envelope {"code":200,"msg":"…","data":…} and hands the result to the callback on the main
 * thread. The system property bbs.server (e.g. http://127.0.0.1:8080) replaces the scheme, host
 * and port of every request.
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    /**
     * Compared with the envelope's code, not the HTTP status, except when the envelope carries no
     * code.
     */
    private static final int CODE_SUCCESS = 200;
    /** onEror code when the server could not be reached */
    private static final int CODE_NETWORK = -1;
    /** onEror code when the answer could not be read */
    private static final int CODE_PARSE = -2;

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot build two
     * clients.
     */
    private static HttpHelper instance;

    private final OkHttpClient client;
    private final Gson gson = new Gson();

    private HttpHelper() {
        // Connecting may take up to 15 seconds and each read or write up to 30 before OkHttp fails
        // the call into onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public void doRequest(Request request, boolean isShowAlert, String title, BaseCallBack callBack) {
        enqueue(request, isShowAlert, title, callBack);
    }

    /**
     * 上传单个文件
     */
    public void postAsyn(String url, BaseCallBack callBack, File file, String fileKey, boolean isShowAlert,
                         String title) throws IOException {
        // Same as the file-array form with one file and no form fields.
        postAsyn(url, callBack, new File[]{file}, new String[]{fileKey}, isShowAlert, title, new Param[0]);
    }

    /**
     * 上传单个文件和表单参数
     */
    public void postAsyn(String url, BaseCallBack callBack, File file, String fileKey, boolean isShowAlert,
                         String title, Param[] params) throws IOException {
        postAsyn(url, callBack, new File[]{file}, new String[]{fileKey}, isShowAlert, title, params);
    }

    /**
     * 上传多个文件和表单参数 (multipart)，文件不存在时抛出 FileNotFoundException
     */
    public void postAsyn(String url, BaseCallBack callBack, File[] files, String[] fileKeys, boolean isShowAlert,
                         String title, Param[] params) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Form fields come first in the body; a null value is sent as an empty string.
        if (params != null) {
            for (Param param : params) {
                builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
            }
        }
        // fileKeys is read by the same index as files, so it needs at least as many entries.
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!file.isFile()) {
                // Checked before anything is sent, so a missing file throws here without showing
                // the progress dialog or calling the callback.
                throw new FileNotFoundException(file.getPath());
            }
            String name = file.getName();
            String type = URLConnection.guessContentTypeFromName(name);
            // The type is guessed from the file name, e.g. "a.png" gives image/png; an unknown
            // extension falls back to application/octet-stream.
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            builder.addFormDataPart(fileKeys[i], name, RequestBody.create(mediaType, file));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        enqueue(request, isShowAlert, title, callBack);
    }

    /**
     * 下载文件：保存到 destFileDir，文件名取自 url，onSuccess 收到文件的绝对路径
     */
    public void asynDownloadFile(final String url, final String destFileDir, Request request,
                                 final BaseCallBack callBack) {
        // Downloads never show or close the progress dialog, and the body is not read as an
        // envelope: any 2xx answer is saved as it is.
        client.newCall(redirect(request)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "download failed: " + call.request().url(), e);
                deliver(false, callBack, call, null, false, null, CODE_NETWORK, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx HTTP status goes to onEror with that status, e.g. 404 with
                        // "下载失败".
                        deliver(false, callBack, call, response, false, null, response.code(), "下载失败");
                        return;
                    }
                    File file = saveFile(response, destFileDir, fileNameOf(url));
                    deliver(false, callBack, call, response, true, file.getAbsolutePath(), CODE_SUCCESS, null);
                } catch (IOException e) {
                    LogUtil.e(TAG, "download failed: " + call.request().url(), e);
                    deliver(false, callBack, call, response, false, null, CODE_NETWORK, "下载失败");
                } finally {
                    // Runs once the file is fully written or the write has failed, freeing the
                    // connection.
                    response.close();
                }
            }
        });
    }

    private void enqueue(Request request, final boolean isShowAlert, String title, final BaseCallBack callBack) {
        if (isShowAlert && callBack.mContext != null) {
            ProgressDialog.show(callBack.mContext, title);
        }
        // Read once here; it comes from the callback's generic superclass, e.g. String for an
        // HttpCallBack<String>.
        final Type type = callBack.mType;
        client.newCall(redirect(request)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "request failed: " + call.request().url(), e);
                deliver(isShowAlert, callBack, call, null, false, null, CODE_NETWORK, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // The whole body is read as text; the response is closed in finally whether or
                    // not reading succeeded, and a read failure counts as a network error.
                    body = response.body().string();
                } catch (IOException e) {
                    LogUtil.e(TAG, "request failed: " + call.request().url(), e);
                    deliver(isShowAlert, callBack, call, response, false, null, CODE_NETWORK, "网络连接失败");
                    return;
                } finally {
                    response.close();
                }
                LogUtil.d(TAG, call.request().url() + " -> " + body);
                JsonObject envelope;
                int code;
                try {
                    JsonElement root = JsonParser.parseString(body);
                    envelope = root.getAsJsonObject();
                    JsonElement codeElement = envelope.get("code");
                    // The envelope's code wins; when it is absent or JSON null the HTTP status
                    // stands in, so an HTTP 200 answer without code counts as success.
                    code = codeElement == null || codeElement.isJsonNull() ? response.code() : codeElement.getAsInt();
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "bad answer: " + call.request().url(), e);
                    // A 2xx answer that cannot be read reports CODE_PARSE; otherwise the HTTP
                    // status is reported, e.g. 502 with "服务器连接异常".
                    if (response.isSuccessful()) {
                        deliver(isShowAlert, callBack, call, response, false, null, CODE_PARSE, "数据解析失败");
                    } else {
                        deliver(isShowAlert, callBack, call, response, false, null, response.code(), "服务器连接异常");
                    }
                    return;
                }
                if (code != CODE_SUCCESS) {
                    // e.g. {"code":500,"msg":"busy"} gives onEror(call, 500, "busy"); a missing or
                    // empty msg gives "请求失败".
                    String msg = textOf(envelope.get("msg"));
                    deliver(isShowAlert, callBack, call, response, false, null, code,
                            msg == null || msg.isEmpty() ? "请求失败" : msg);
                    return;
                }
                Object data;
                try {
                    // A data value Gson cannot convert to the callback's type ends as CODE_PARSE
                    // instead of reaching onSuccess.
                    data = dataOf(envelope.get("data"), type);
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "bad data: " + call.request().url(), e);
                    deliver(isShowAlert, callBack, call, response, false, null, CODE_PARSE, "数据解析失败");
                    return;
                }
                deliver(isShowAlert, callBack, call, response, true, data, CODE_SUCCESS, null);
            }
        });
    }

    // String: the payload text (JSON text, or the bare value of a scalar); else Gson into type
    private Object dataOf(JsonElement data, Type type) {
        // A missing or null data field reaches onSuccess as null.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (type == String.class) {
            // e.g. "data":"abc" gives abc without quotes, "data":5 gives 5, and "data":{"a":1}
            // gives the JSON text {"a":1}.
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        return gson.fromJson(data, type);
    }

    /**
     * Same conversion as dataOf uses for String, applied to msg; null when msg is absent or JSON
     * null.
     */
    private static String textOf(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final boolean dismiss, final BaseCallBack callBack, final Call call,
                                final Response response, final boolean success, final Object data,
                                final int code, final String msg) {
        // OkHttp calls back on its own threads, so every outcome is posted to the main looper,
        // where views and the progress dialog may be touched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The dialog closes before any callback method runs.
                if (dismiss) {
                    ProgressDialog.dismiss();
                }
                // onResponse runs only when the server answered, so network failures skip it.
                if (response != null) {
                    callBack.onResponse(response);
                }
                if (success) {
                    try {
                        callBack.onSuccess(call, response, data);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "onSuccess: " + e.getMessage(), e);
                    }
                } else {
                    callBack.onEror(call, code, msg);
                }
            }
        });
    }

    // With bbs.server set, the request goes to its scheme, host and port; the path stays.
    private static Request redirect(Request request) {
        // Read on every request, so a changed property applies from the next call on.
        String server = System.getProperty("bbs.server");
        if (server == null || server.trim().isEmpty()) {
            return request;
        }
        HttpUrl base = HttpUrl.parse(server.trim());
        if (base == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return request.newBuilder().url(url).build();
    }

    private static String fileNameOf(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            // HttpUrl never returns an empty segment list, but a path ending in "/" ends with an
            // empty segment: .../files/app.apk gives app.apk, while .../files/ gives "download",
            // as does a url HttpUrl cannot parse.
            String last = segments.get(segments.size() - 1);
            if (!last.isEmpty()) {
                return last;
            }
        }
        return "download";
    }

    private static File saveFile(Response response, String destFileDir, String fileName) throws IOException {
        File dir = new File(destFileDir);
        // Missing parent directories are created too; if that fails, the IOException ends in
        // onEror.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName);
        // An existing file of the same name is overwritten, since the sink writes from the start
        // of the file.
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        try {
            sink.writeAll(response.body().source());
        } finally {
            sink.close();
        }
        return file;
    }

    /**
     * 表单参数
     */
    public static class Param {
        /**
         * Package-private so postAsyn reads the fields directly.
         */
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
