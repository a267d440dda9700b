package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.bbs.activity.FirstFundPwdActivity;
import com.blockchain.bbs.activity.GoogleVerCodeActivity;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.CommonUtil;

import org.json.JSONObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** What the account and security tests share: filling in screens, codes, the user's state. */
abstract class AccountScreens extends AppTestBase {

    static final String PWD = "abc12345";

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a code button, solves the image code, waits for the countdown; returns the code sent. */
    String code(Activity screen, int button, Callable<String> sent) throws Exception {
        click(screen.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> ((ImageView) dialog.findViewById(R.id.ivImgCode)).getDrawable() != null);
        ((TextView) dialog.findViewById(R.id.etImgCode)).setText(server.captchaText(server.lastCaptchaToken()));
        click(dialog.findViewById(R.id.btnImgCodeConfirm));
        waitFor(() -> !screen.findViewById(button).isEnabled());
        return sent.call();
    }

    String sms(Activity screen, int button, String mobile) throws Exception {
        return code(screen, button, () -> server.lastSmsCode(mobile));
    }

    String mail(Activity screen, int button, String email) throws Exception {
        return code(screen, button, () -> server.lastMailCode(email));
    }

    /** Registers a mail account through the app's requests, as RegistActivity sends them, and logs in. */
    void loginAsMail(String email) throws Exception {
        String[] image = captcha();
        Answer<String> sent = new Answer<String>() {
        };
        RequestUtils.sendMailCode(email, image[0], image[1], sent);
        String token = new JSONObject(await(sent).value).getString("token");
        Answer<LoginBean> account = new Answer<LoginBean>() {
        };
        RequestUtils.register(email, AppUtil.md5("PASSWORD_SALT_PLACEHOLDER" + PWD), server.lastMailCode(email),
                null, Constants.REGTYPE_MAIL, token, account);
        await(account);
        login(email, PWD);
    }

    /** Taps a button and waits for the toast the answer brings; returns its text. */
    String submit(Activity screen, int button) throws Exception {
        ShadowToast.reset();
        click(screen.findViewById(button));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the tap on this view starts. */
    Activity open(Activity screen, int id) throws Exception {
        click(screen.findViewById(id));
        return follow(nextStarted());
    }

    void assertOpens(View view, Class<?> type) throws Exception {
        click(view);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
    }

    /** The signed-in user as the backend now has it. */
    LoginBean me() throws Exception {
        Answer<LoginBean> user = new Answer<LoginBean>() {
        };
        RequestUtils.queryUserInfo(PreferencesHelper.find("userid", null), PreferencesHelper.find("token", null), user);
        return await(user).value;
    }

    /** Waits until both the app and the backend hold this value of the user's. */
    void holds(Function<LoginBean, String> field, String value) throws Exception {
        waitFor(() -> value.equals(field.apply(CommonUtil.ins().getLoginBean())) && value.equals(field.apply(me())));
    }

    /** Sets the first fund password on its screen with the SMS code to the user's phone. */
    void setFundPwd(String mobile, String pwd) throws Exception {
        Activity screen = start(FirstFundPwdActivity.class);
        type(screen, R.id.newFundPwd, pwd);
        type(screen, R.id.againFundPwd, pwd);
        type(screen, R.id.authCode, sms(screen, R.id.butSend, mobile));
        assertEquals("设置成功", submit(screen, R.id.butAmend));
    }

    /** Binds a Google authenticator on its screen; returns the secret. */
    String bindGoogle(Callable<String> sent) throws Exception {
        Activity screen = start(GoogleVerCodeActivity.class);
        waitFor(() -> !text(screen, R.id.secretKey).isEmpty());
        String secret = text(screen, R.id.secretKey);
        type(screen, R.id.noteCode, code(screen, R.id.butGet, sent));
        type(screen, R.id.googleCode, totp(secret, 0));
        assertEquals("绑定成功", submit(screen, R.id.butConfirm));
        return secret;
    }

    /** The code an authenticator shows for this secret, shifted by some seconds (RFC 6238). */
    static String totp(String secret, int seconds) throws Exception {
        StringBuilder bits = new StringBuilder();
        for (char c : secret.toCharArray()) {
            String b = Integer.toBinaryString("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c));
            bits.append("00000".substring(b.length())).append(b);
        }
        byte[] key = new byte[bits.length() / 8];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        long step = (System.currentTimeMillis() / 1000 + seconds) / 30;
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int o = h[h.length - 1] & 0xf;
        int n = (ByteBuffer.wrap(h, o, 4).getInt() & 0x7fffffff) % 1000000;
        return String.format("%06d", n);
    }
}
