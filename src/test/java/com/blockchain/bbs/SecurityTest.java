/*
 * Drives the account security screens as a signed-in user. Each test checks the toast a submit
 * returns and the user state read back afterwards through me() or holds. The tests cover changing
 * phone and mail, binding a Google authenticator secret, and choosing verification methods, whose
 * stored values are checked after each tap. Codes come from the test server through the sms and
 * mail helpers, and Google codes are computed from the displayed secret with totp.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.blockchain.bbs.activity.ChangePwdAuthSetting;
import com.blockchain.bbs.activity.LoginVerificationSettingsActivity;
import com.blockchain.bbs.activity.ModifyEmailActivity;
import com.blockchain.bbs.activity.ModifyPhoneNumberActivity;
import com.blockchain.bbs.activity.SettingActivity;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.bean.LoginBean;

import org.junit.Test;

/** Phone, mail, Google authenticator and the verification methods. */
public class SecurityTest extends AccountScreens {

    @Test
    public void changePhone() throws Exception {
        // A second account holds 13900000002, so a change to that number can be refused as already
        // taken.
        register("13900000002", PWD);
        loginAs("13900000001");
        setFundPwd("13900000001", "123456");
        // Tapping the email row sets the change-verification method to M. The phone change is
        // later seen to overwrite that value.
        click(start(ChangePwdAuthSetting.class).findViewById(R.id.email));
        holds(LoginBean::getAuthMethod, "M");
        Activity screen = open(start(SettingActivity.class), R.id.rlytBindPhone);
        type(screen, R.id.newPhone, "13900000009");
        String code = sms(screen, R.id.butGet, "13900000009");
        type(screen, R.id.noteCode, other(code));
        type(screen, R.id.fundCode, "123456");
        assertEquals("验证码错误", submit(screen, R.id.butAmend));
        // a change that failed leaves the verification method as it was
        settle();
        holds(LoginBean::getAuthMethod, "M");
        type(screen, R.id.noteCode, code);
        type(screen, R.id.newPhone, "13900000002");
        // With the right code, the number itself is checked next, and one that is already
        // registered is refused.
        assertEquals("该手机号已注册", submit(screen, R.id.butAmend));
        type(screen, R.id.newPhone, "13900000009");
        assertEquals("修改成功", submit(screen, R.id.butAmend));
        // Only the successful change switches the method from M to P.
        holds(LoginBean::getAuthMethod, "P");

        // Signing out and back in with the new number shows that the login name itself changed.
        AppEnter.exitAccount();
        login("13900000009", PWD);
        assertEquals("13900000009", me().getLoginName());
    }

    @Test
    public void bindMail() throws Exception {
        loginAs("13900000005");
        setFundPwd("13900000005", "123456");
        Activity screen = open(start(SettingActivity.class), R.id.modifyEmail);
        type(screen, R.id.email, "five@mail.example");
        // The code returned by mail is typed straight into the code field.
        type(screen, R.id.noteCode, mail(screen, R.id.butGet, "five@mail.example"));
        type(screen, R.id.fundCode, "123456");
        assertEquals("修改成功", submit(screen, R.id.butAmend));
        assertEquals("five@mail.example", me().getEmail());
    }

    @Test
    public void googleAuthenticator() throws Exception {
        loginAs("13900000006");
        Activity screen = open(start(SettingActivity.class), R.id.googleVerificationCode);
        // The secret is filled in after the screen opens, so the test waits until the field has
        // text.
        waitFor(() -> !text(screen, R.id.secretKey).isEmpty());
        String secret = text(screen, R.id.secretKey);
        click(screen.findViewById(R.id.butCopy));
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(secret, clip.getPrimaryClip().getItemAt(0).getText().toString());

        String code = sms(screen, R.id.butGet, "13900000006");
        type(screen, R.id.noteCode, code);
        // A code for offset -120 is refused like any other wrong code. Offset 0 is accepted once
        // the SMS code is also right.
        type(screen, R.id.googleCode, totp(secret, -120));
        assertEquals("谷歌验证码错误", submit(screen, R.id.butConfirm));
        type(screen, R.id.googleCode, other(totp(secret, 0)));
        assertEquals("谷歌验证码错误", submit(screen, R.id.butConfirm));
        type(screen, R.id.noteCode, other(code));
        type(screen, R.id.googleCode, totp(secret, 0));
        assertEquals("验证码错误", submit(screen, R.id.butConfirm));
        type(screen, R.id.noteCode, code);
        assertEquals("绑定成功", submit(screen, R.id.butConfirm));
        // The bound key is the same secret that was shown and copied.
        assertEquals(secret, me().getGoogleAuthkey());
    }

    @Test
    public void verificationMethods() throws Exception {
        loginAs("13900000007");
        Activity login = start(LoginVerificationSettingsActivity.class);
        // The password-and-code row stays hidden until Google is bound.
        assertEquals(View.GONE, login.findViewById(R.id.pwdAndCode).getVisibility());
        // bindGoogle is given a supplier that reads the latest SMS code the server sent to this
        // number.
        bindGoogle(() -> server.lastSmsCode("13900000007"));

        login = start(LoginVerificationSettingsActivity.class);
        // The first id is the one expected to be visible, and the remaining ids are all checked.
        // Before any choice is made, the password mark is shown.
        assertMarked(login, R.id.imgPwd, R.id.imgPwd, R.id.imgPwdCode, R.id.imgGoogle);
        // Taps go to the first screen instance, while each check starts a fresh one, so the marks
        // reflect the stored loginMethod. pwdAndCode pairs with imgGoogle and PAG; useCodePwd
        // pairs with imgPwdCode and G.
        click(login.findViewById(R.id.pwdAndCode));
        holds(LoginBean::getLoginMethod, "PAG");
        assertMarked(start(LoginVerificationSettingsActivity.class), R.id.imgGoogle, R.id.imgPwd, R.id.imgPwdCode, R.id.imgGoogle);
        click(login.findViewById(R.id.useCodePwd));
        holds(LoginBean::getLoginMethod, "G");
        assertMarked(start(LoginVerificationSettingsActivity.class), R.id.imgPwdCode, R.id.imgPwd, R.id.imgPwdCode, R.id.imgGoogle);

        Activity auth = start(ChangePwdAuthSetting.class);
        int[] marks = {R.id.imgPhone, R.id.imgPhoneGle, R.id.imgEmail, R.id.imgEmailGle};
        // Phone is the default change method. emailGoogle stores EAG and phoneGoogle stores PAG,
        // each marking its own row.
        assertMarked(auth, R.id.imgPhone, marks);
        click(auth.findViewById(R.id.emailGoogle));
        holds(LoginBean::getAuthMethod, "EAG");
        assertMarked(start(ChangePwdAuthSetting.class), R.id.imgEmailGle, marks);
        click(auth.findViewById(R.id.phoneGoogle));
        holds(LoginBean::getAuthMethod, "PAG");
        assertMarked(start(ChangePwdAuthSetting.class), R.id.imgPhoneGle, marks);
    }

    /**
     * Exactly the marked id must be visible and every other id GONE. The resource entry name
     * labels a failure so that it names the view.
     */
    private static void assertMarked(Activity screen, int marked, int... marks) {
        for (int id : marks) {
            assertEquals(screen.getResources().getResourceEntryName(id),
                    id == marked ? View.VISIBLE : View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void googleCodeWhereUsed() throws Exception {
        loginAs("13900000008");
        setFundPwd("13900000008", "123456");
        String secret = bindGoogle(() -> server.lastSmsCode("13900000008"));
        click(start(ChangePwdAuthSetting.class).findViewById(R.id.phoneGoogle));
        holds(LoginBean::getAuthMethod, "PAG");

        Activity phone = start(ModifyPhoneNumberActivity.class);
        // With PAG as the change method, both change screens show the Google code area.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.googleAuthArea).getVisibility());
        type(phone, R.id.newPhone, "13900000010");
        type(phone, R.id.noteCode, sms(phone, R.id.butGet, "13900000010"));
        type(phone, R.id.fundCode, "123456");
        type(phone, R.id.googleCode, totp(secret, 0));
        assertEquals("修改成功", submit(phone, R.id.butAmend));

        Activity mail = start(ModifyEmailActivity.class);
        assertEquals(View.VISIBLE, mail.findViewById(R.id.googleAuthArea).getVisibility());
        type(mail, R.id.email, "eight@mail.example");
        type(mail, R.id.noteCode, mail(mail, R.id.butGet, "eight@mail.example"));
        type(mail, R.id.fundCode, "123456");
        // Leaving the Google code empty is refused with a prompt.
        assertEquals("请输入谷歌验证码", submit(mail, R.id.butAmend));
        type(mail, R.id.googleCode, totp(secret, 0));
        assertEquals("修改成功", submit(mail, R.id.butAmend));
        assertEquals("eight@mail.example", me().getEmail());
        // Changing the mail turns the stored method from PAG to EAG, keeping the Google part.
        assertEquals("EAG", me().getAuthMethod());
    }
}
