// Stands in for the app's backend service: the HTTP side (POST /commune/<path> forms answered with
// the {"code","msg","data"} envelope, GET for the APK, uploaded images and generated pictures).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class BackendServer {

    static final String PREFIX = "/commune/";

    private final Store store;
    private final Map<String, Handler> routes;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        store = new Store(Store.loadSeed());
        routes = Routes.all(store);
    }

    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        synchronized (store) {
            store.baseUrl = getBaseUrl();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The last SMS code sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    /** The last mail code sent to this address, or null. */
    public String lastMailCode(String email) {
        synchronized (store) {
            return store.lastMail.get(email);
        }
    }

    /** The text drawn in the captcha issued under this token, or null. */
    public String captchaText(String token) {
        synchronized (store) {
            return store.captchaTexts.get(token);
        }
    }

    /** The token of the last captcha issued, or null. */
    public String lastCaptchaToken() {
        synchronized (store) {
            return store.lastCaptchaToken;
        }
    }

    /** Lets every session's time run out, as if its days had passed. */
    public void expireSessions() {
        synchronized (store) {
            for (Store.Session s : store.sessions.values()) {
                s.expires = Store.now().minusSeconds(1);
            }
        }
    }

    /** Moves this account's transaction log back by whole days, as if it had happened earlier. */
    public void backdate(String loginName, int days) {
        synchronized (store) {
            for (Store.LogEntry e : store.byLogin(loginName).log) {
                e.createTime = e.createTime.minusDays(days);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer();
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null || !path.startsWith(PREFIX)) {
                sendPlain(ex, 404, "not found");
                return;
            }
            String sub = path.substring(PREFIX.length());
            String method = ex.getRequestMethod();
            if ("GET".equals(method)) {
                Download d;
                synchronized (store) {
                    d = store.download(sub);
                }
                if (d == null) {
                    sendPlain(ex, 404, "not found");
                } else {
                    send(ex, 200, d.contentType, d.data);
                }
            } else if ("POST".equals(method)) {
                sendJson(ex, answer(sub, ex));
            } else {
                sendPlain(ex, 405, "method not allowed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendPlain(ex, 500, "internal error");
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> answer(String path, HttpExchange ex) throws IOException {
        Handler handler = routes.get(path);
        if (handler == null) {
            return envelope(404, "接口不存在", null);
        }
        Req req = new Req(path);
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(type, body, req);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
        Map<String, Object> out;
        try {
            Object data;
            synchronized (store) {
                data = handler.handle(req);
            }
            out = envelope(200, "成功", data);
        } catch (ApiError e) {
            out = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = envelope(500, "服务器内部错误", null);
        }
        System.out.println("[backend] POST " + path + " -> " + out.get("code") + " " + out.get("msg"));
        return out;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendPlain(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(String contentType, byte[] body, Req req) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the boundary
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = null;
            String filename = null;
            String partType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    req.files.put(name, new Part(filename, partType, data));
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- shared types

    /** One endpoint: returns the envelope's data, or throws ApiError. */
    interface Handler {
        Object handle(Req req);
    }

    /** A failure answered as {"code":code,"msg":msg,"data":null}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }

        static ApiError bad(String msg) {
            return new ApiError(400, msg);
        }
    }

    /** An uploaded file part. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** Bytes served on a GET. */
    static final class Download {
        final String contentType;
        final byte[] data;

        Download(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** The form fields (and query parameters) of one request. */
    static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        /** The value, or "" when absent. */
        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The trimmed value; absent or blank answers 400 with msg. */
        String need(String key, String msg) {
            String v = str(key).trim();
            if (v.isEmpty()) {
                throw ApiError.bad(msg);
            }
            return v;
        }

        /** A non-negative integer; absent gives def, anything else 400. */
        int intParam(String key, int def) {
            String v = str(key).trim();
            if (v.isEmpty()) {
                return def;
            }
            try {
                int n = Integer.parseInt(v);
                if (n < 0) {
                    throw ApiError.bad("参数错误");
                }
                return n;
            } catch (NumberFormatException e) {
                throw ApiError.bad("参数错误");
            }
        }
    }

    /** A list as one page: {"page":{page,pageSize,pageCount,total}, name:[…]}; pages count from 0. */
    static <T> Map<String, Object> pageOf(List<T> all, Req req, String name, Function<T, Object> item) {
        int page = req.intParam("page", 0);
        int size = req.intParam("pageSize", 10);
        if (size < 1 || size > 100) {
            throw ApiError.bad("参数错误");
        }
        int total = all.size();
        int pageCount = (total + size - 1) / size;
        List<Object> list = new ArrayList<>();
        long from = (long) page * size;
        for (long i = from; i < Math.min(total, from + size); i++) {
            list.add(item.apply(all.get((int) i)));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("page", page);
        info.put("pageSize", size);
        info.put("pageCount", pageCount);
        info.put("total", total);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("page", info);
        out.put(name, list);
        return out;
    }

    /** A JSON object from key, value, key, value, … */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
