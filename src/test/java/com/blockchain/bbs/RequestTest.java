/*
 * Exercises RequestUtils end to end. One test signs up and signs in against the test server. The
 * other points bbs.server at a local HttpServer that returns fixed envelopes, and checks how each
 * one reaches an Answer callback. Every call is paired with await on the Answer passed to it, and
 * assertions then read that Answer's code, msg and value.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The data layer, through RequestUtils, against the backend stand-in. */
public class RequestTest extends AppTestBase {

    /**
     * Login takes a digest, not the raw password: a fixed prefix is joined to the password and the
     * whole string goes through AppUtil.md5, so a one-character change gives a different digest.
     */
    private static String hash(String password) {
        return AppUtil.md5("PASSWORD_SALT_PLACEHOLDER" + password);
    }

    @Test
    public void registerThenLoginThenAutoLoginWithTheIssuedToken() throws Exception {
        LoginBean registered = register("13800000001", "abc12345");
        assertEquals("13800000001", registered.getLoginName());

        // The empty braces make an anonymous subclass, which keeps LoginBean in its generic
        // superclass where it can be read at runtime despite erasure.
        Answer<LoginBean> login = new Answer<LoginBean>() {
        };
        RequestUtils.login("13800000001", hash("abc12345"), login);
        LoginBean session = await(login).value;
        assertEquals(registered.getUserId(), session.getUserId());
        // Login issues a new token, while the auto-login below hands back the same token it was
        // given.
        assertNotEquals(registered.getToken(), session.getToken());

        Answer<LoginBean> auto = new Answer<LoginBean>() {
        };
        RequestUtils.autoLogin(session.getUserId(), session.getToken(), auto);
        assertEquals(200, await(auto).code);
        assertEquals("13800000001", auto.value.getLoginName());
        assertEquals(session.getToken(), auto.value.getToken());

        Answer<LoginBean> wrong = new Answer<LoginBean>() {
        };
        // A password that differs by one character gets a 400 with the server's message and no
        // bean.
        RequestUtils.login("13800000001", hash("abc12346"), wrong);
        assertEquals(400, await(wrong).code);
        assertEquals("密码错误", wrong.msg);
        assertNull(wrong.value);
    }

    /** A fixed server answers each envelope in turn; bbs.server sends the app's requests to it. */
    @Test
    public void envelopeReachesTheCallbackAsTheTypeAsks() throws Exception {
        // The bodies are served one per request in order of arrival, so the five calls below get
        // them in this order.
        final String[] bodies = {
                "{\"code\":200,\"msg\":\"成功\",\"data\":{\"token\":\"T1\",\"n\":2}}",
                "{\"code\":200,\"msg\":\"成功\",\"data\":true}",
                "{\"code\":200,\"msg\":\"成功\",\"data\":null}",
                "{\"code\":200,\"msg\":\"成功\",\"data\":{\"userId\":\"U1\",\"attendanceDay\":3,\"attendanceScore\":[1,2]}}",
                "{\"code\":401,\"msg\":\"登录已过期\",\"data\":null}"};
        final List<String> hosts = new ArrayList<>();
        final List<String> paths = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer fixed = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        fixed.createContext("/", ex -> {
            // The lock keeps both lists and the body index in step if requests arrive
            // concurrently. After the add, paths.size()-1 is the request's zero-based position: 0
            // for the first captcha call, 4 for autoLogin.
            synchronized (paths) {
                hosts.add(ex.getRequestHeaders().getFirst("Host"));
                paths.add(ex.getRequestURI().getPath());
                byte[] out = bodies[paths.size() - 1].getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        fixed.start();
        String base = "127.0.0.1:" + fixed.getAddress().getPort();
        System.setProperty("bbs.server", "http://" + base);
        try {
            String[] strings = new String[3];
            for (int i = 0; i < 3; i++) {
                Answer<String> text = new Answer<String>() {
                };
                RequestUtils.getCaptcha(text);
                strings[i] = await(text).value;
            }
            // The String callback gets the data field as raw JSON text: the object comes through
            // unparsed, true as "true", and null stays null.
            assertEquals("{\"token\":\"T1\",\"n\":2}", strings[0]);
            assertEquals("true", strings[1]);
            assertNull(strings[2]);

            Answer<LoginBean> bean = new Answer<LoginBean>() {
            };
            RequestUtils.login("13800000001", "x", bean);
            // The fourth body is mapped onto LoginBean fields, including the attendanceScore list.
            assertEquals("U1", await(bean).value.getUserId());
            assertEquals(3, bean.value.getAttendanceDay());
            assertEquals(2, (int) bean.value.getAttendanceScore().get(1));

            Answer<LoginBean> refused = new Answer<LoginBean>() {
            };
            // A non-200 envelope still reaches the callback, carrying its code and msg.
            RequestUtils.autoLogin("U1", "T1", refused);
            assertEquals(401, await(refused).code);
            assertEquals("登录已过期", refused.msg);

            assertEquals("[/commune/user/getCaptcha, /commune/user/getCaptcha, /commune/user/getCaptcha, "
                    + "/commune/auth/user/login, /commune/auth/autologin]", paths.toString());
            // The Host header equals the address set in bbs.server, without its scheme.
            assertEquals(base, hosts.get(0));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            fixed.stop(0);
        }
    }
}
