/*
 * Drives the account screens end to end under Robolectric against the BackendServer from
 * AppTestBase: registering by phone and by mail, the screens' field checks, refused codes and
 * taken accounts, login, password reset, the daily sign-in on automatic login, expired tokens and
 * logout. The private helpers fill fields by id, solve the image-code dialog with the text the
 * server holds for its latest captcha token, and read back the codes the server recorded as sent.
 * Screens are reached as a user reaches them: a tap makes the app ask for an activity, nextStarted
 * takes that intent and follow starts it. Each test relies on the fresh server and cleared login
 * state that AppTestBase sets up before it.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blockchain.bbs.activity.ForgetPwdActivity;
import com.blockchain.bbs.activity.LoginActivity;
import com.blockchain.bbs.activity.MainActivity;
import com.blockchain.bbs.activity.RegistActivity;
import com.blockchain.bbs.activity.SettingActivity;
import com.blockchain.bbs.fragment.MineFragment;
import com.blockchain.bbs.fragment.RegisterDialogFragment;
import com.blockchain.bbs.fragment.SignInDialogFragment;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.RequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register, log in, forgotten password, automatic login with the daily sign-in, log out. */
public class AccountTest extends AppTestBase {

    /**
     * Pairs ids[i] with values[i]; values may be longer than ids, as in the case rows whose extra
     * entries are expected toasts, but a shorter values array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void type(Activity screen, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ((TextView) screen.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * ShadowToast is not reset here, so if the latest toast already has this text the wait ends at
     * once.
     */
    private void waitToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the account and asks for its code; the image code is read as a user reads it unless given. */
    private void askCode(Activity screen, int button, String account, String imgCode) throws Exception {
        type(screen, new int[]{R.id.etPhone}, account);
        // Remembering the token before the tap lets the wait below tell the dialog's new captcha
        // from an older one; it is null if no captcha was fetched yet in this test.
        final String before = server.lastCaptchaToken();
        click(screen.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A new token on the server means the dialog's image request has reached it.
        waitFor(() -> server.lastCaptchaToken() != null && !server.lastCaptchaToken().equals(before));
        // Lets the image answer land in the dialog before its field is filled.
        settle();
        ((TextView) dialog.findViewById(R.id.etImgCode))
                .setText(imgCode != null ? imgCode : server.captchaText(server.lastCaptchaToken()));
        // The outcome is not awaited here; callers wait for the code button to disable or for a
        // toast.
        click(dialog.findViewById(R.id.btnImgCodeConfirm));
    }

    /**
     * An account containing @ is read as mail, any other as a phone number.
     */
    private String codeOf(String account) {
        return account.contains("@") ? server.lastMailCode(account) : server.lastSmsCode(account);
    }

    /**
     * The LoginActivity used for the link stays open until closeScreens runs after the test.
     */
    private Activity fromLogin(int link) throws Exception {
        click(start(LoginActivity.class).findViewById(link));
        return follow(nextStarted());
    }

    /** The register screen with its code sent and every field filled; the agreement is ticked. */
    private RegistActivity registerScreen(String account, String code) throws Exception {
        RegistActivity screen = (RegistActivity) fromLogin(R.id.tvRegister);
        // A null image code means the captcha is solved correctly.
        askCode(screen, R.id.btnCode, account, null);
        // The code button disables once the send succeeds and its countdown starts, so the code is
        // on the server before codeOf reads it.
        waitFor(() -> !screen.findViewById(R.id.btnCode).isEnabled());
        // A given code replaces the one the server sent, which is how the wrong-code case is
        // built.
        type(screen, new int[]{R.id.etVerify, R.id.etPwd, R.id.etPwdDouble},
                code != null ? code : codeOf(account), "abc12345", "abc12345");
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        return screen;
    }

    /**
     * Searches only the top-level fragments the support FragmentManager holds now, not nested
     * child fragments; returns null when none matches.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void registerByPhoneAndByMail() throws Exception {
        // The same flow runs for a phone number and for a mail address; regtype is checked below
        // to follow the kind.
        for (String account : new String[]{"13800000002", "reg@mail.example"}) {
            RegistActivity screen = registerScreen(account, null);
            TextView btnCode = screen.findViewById(R.id.btnCode);
            // Right after sending, the button shows a number of seconds followed by s.
            assertTrue(btnCode.getText().toString().matches("\\d+s"));
            // Advances the main looper's clock by 60 seconds without real waiting, long enough for
            // the countdown to end and the button to reset.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals("获取验证码", btnCode.getText().toString());
            assertTrue(btnCode.isEnabled());
            click(screen.findViewById(R.id.registerBtn));
            waitFor(screen::isFinishing);
            // Registering is expected to start MainActivity with the isregister extra and with
            // RegisterDialogFragment showing.
            MainActivity main = (MainActivity) follow(nextStarted());
            assertTrue(main.getIntent().getBooleanExtra("isregister", false));
            assertTrue(fragment(main, RegisterDialogFragment.class).getDialog().isShowing());
            assertEquals(account.contains("@") ? "mail" : "phone", PreferencesHelper.find("regtype", null));
            assertNotNull(PreferencesHelper.find("token", null));
        }
    }

    @Test
    public void registerAndLoginScreensCheckTheirFields() throws Exception {
        RegistActivity screen = (RegistActivity) fromLogin(R.id.tvRegister);
        // With the account field empty the tap is refused by a toast before any dialog or request.
        click(screen.findViewById(R.id.btnCode));
        assertEquals("请输入手机号码或邮箱", ShadowToast.getTextOfLatestToast());
        // Seven digits with no @ fit neither account kind, so the format toast is expected.
        type(screen, new int[]{R.id.etPhone}, "1380000");
        click(screen.findViewById(R.id.btnCode));
        assertEquals("手机号或邮箱格式不对", ShadowToast.getTextOfLatestToast());

        int[] fields = {R.id.etPhone, R.id.etVerify, R.id.etPwd, R.id.etPwdDouble};
        // Each row holds the four field values and then the expected toast; the rows follow the
        // order in which the screen checks: empty fields, account format, matching passwords,
        // length under 6, and last the agreement, which is still unticked on this screen.
        String[][] cases = {
                {"", "", "", "", "请输入手机号码"},
                {"13800000003", "", "", "", "请输入验证码"},
                {"13800000003", "123456", "", "", "请输入密码"},
                {"13800000003", "123456", "abc123", "", "请再次输入密码"},
                {"1380000", "123456", "abc123", "abc123", "手机号或邮箱格式不对"},
                {"13800000003", "123456", "abc123", "abc124", "两次输入密码不一致"},
                {"13800000003", "123456", "abc12", "abc12", "密码长度不能小于6位"},
                {"13800000003", "123456", "abc123", "abc123", "请勾选同意用户协议"}};
        // Every row overwrites all four fields, so no value carries over from the previous row.
        for (String[] c : cases) {
            type(screen, fields, c);
            click(screen.findViewById(R.id.registerBtn));
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }

        LoginActivity login = start(LoginActivity.class);
        // The login screen has only the account and password fields; the third entry is the
        // expected toast.
        String[][] logins = {{"", "x", "请输入手机号或邮箱"}, {"abc", "x", "手机号或邮箱格式不对"},
                {"13800000003", "", "请输入密码"}};
        for (String[] c : logins) {
            type(login, new int[]{R.id.etPhone, R.id.etPwd}, c);
            click(login.findViewById(R.id.loginBtn));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        settle();
        // With no captcha ever fetched, none of these refusals reached the server.
        assertNull(server.lastCaptchaToken());
        assertFalse(login.isFinishing() || screen.isFinishing());
    }

    @Test
    public void aWrongCodeOrATakenAccountIsRefused() throws Exception {
        RegistActivity screen = (RegistActivity) fromLogin(R.id.tvRegister);
        // A wrong image code: the server's error toast follows, no SMS is recorded and the code
        // button stays enabled for another try.
        askCode(screen, R.id.btnCode, "13800000004", "????");
        waitToast("图形验证码错误");
        assertNull(server.lastSmsCode("13800000004"));
        assertTrue(screen.findViewById(R.id.btnCode).isEnabled());

        // Draws a six-digit code from 100000 to 999999 that differs from the SMS code recorded for
        // the number, if there is one.
        String code = null;
        while (code == null || code.equals(server.lastSmsCode("13800000004"))) {
            code = String.valueOf(100000 + (int) (Math.random() * 900000));
        }
        // registerScreen has a real code sent but types the drawn one.
        screen = registerScreen("13800000004", code);
        click(screen.findViewById(R.id.registerBtn));
        waitToast("验证码错误");
        assertFalse(screen.isFinishing());

        // The number is registered through requests first, so the screen's attempt meets a taken
        // account.
        register("13800000005", "abc12345");
        screen = registerScreen("13800000005", null);
        click(screen.findViewById(R.id.registerBtn));
        waitToast("该手机号已注册");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginSavesTheSessionAndRefreshesMine() throws Exception {
        // The account exists but no session is saved, so MineFragment shows its logged-out name.
        register("13800000006", "abc12345");
        MainActivity main = start(MainActivity.class);
        View mine = fragment(main, MineFragment.class).getView();
        assertEquals("请点击登录", shown(mine, R.id.tvName));
        click(mine.findViewById(R.id.ivUser));
        LoginActivity login = (LoginActivity) follow(nextStarted());

        // With a wrong password the screen stays open and no token is stored.
        type(login, new int[]{R.id.etPhone, R.id.etPwd}, "13800000006", "abc99999");
        click(login.findViewById(R.id.loginBtn));
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        assertNull(PreferencesHelper.find("token", null));

        // Only the password changes; the account typed above stays in its field.
        type(login, new int[]{R.id.etPwd}, "abc12345");
        click(login.findViewById(R.id.loginBtn));
        waitFor(login::isFinishing);
        assertNotNull(PreferencesHelper.find("token", null));
        assertNotNull(PreferencesHelper.find("userid", null));
        assertEquals("13800000006", PreferencesHelper.find("loginName", null));
        assertEquals("phone", PreferencesHelper.find("regtype", null));
        // The phone number appears with its middle four digits masked, 13800000006 becoming
        // 138****0006; waitFor because the name updates after the login screen has finished.
        waitFor(() -> "138****0006".equals(shown(mine, R.id.tvName)));
        assertEquals("签到领TB", shown(mine, R.id.tvSignIn));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        for (String account : new String[]{"13800000007", "forgot@mail.example"}) {
            // Submitting only creates the account; the wait consumes the intent for the activity
            // it starts, so that the next nextStarted returns the forgotten-password screen.
            click(registerScreen(account, null).findViewById(R.id.registerBtn));
            waitFor(() -> nextStarted() != null);
            ForgetPwdActivity screen = (ForgetPwdActivity) fromLogin(R.id.forgetTV);
            // This screen also takes the account in etPhone, while its code button is butGet.
            askCode(screen, R.id.butGet, account, null);
            waitFor(() -> !screen.findViewById(R.id.butGet).isEnabled());
            type(screen, new int[]{R.id.noteCode, R.id.etPwd, R.id.etTwicePwd}, codeOf(account), "new12345", "new12345");
            click(screen.findViewById(R.id.btnConfirm));
            waitToast("修改成功");
            assertTrue(screen.isFinishing());

            // The new password must log in, and on a fresh login screen the old one must be
            // refused.
            login(account, "new12345");
            LoginActivity old = start(LoginActivity.class);
            type(old, new int[]{R.id.etPhone, R.id.etPwd}, account, "abc12345");
            click(old.findViewById(R.id.loginBtn));
            waitToast("密码错误");
        }
    }

    @Test
    public void autoLoginOffersTheDailySignInOnce() throws Exception {
        // loginAs leaves a saved session, so MainActivity starts with an automatic login.
        loginAs("13800000008");
        MainActivity main = start(MainActivity.class);
        // The sign-in dialog appears only after the automatic login answers; settle then lets its
        // content requests finish.
        waitFor(() -> fragment(main, SignInDialogFragment.class) != null);
        settle();
        Dialog dialog = fragment(main, SignInDialogFragment.class).getDialog();
        View root = dialog.getWindow().getDecorView();
        // A new account starts at 0 days in a row, and the week list holds 7 entries beginning
        // with day 1.
        assertEquals("已连续0天", shown(root, R.id.tvContinuousDays));
        RecyclerView week = root.findViewById(R.id.recyclerView);
        assertEquals(7, week.getAdapter().getItemCount());
        assertNotNull(findText(week, "第1天"));
        View mine = fragment(main, MineFragment.class).getView();
        // The new account shows 50 TB for today before signing in; signing adds 1, which gives the
        // 51 checked below.
        waitFor(() -> "今日获取50TB".equals(shown(mine, R.id.tvTodayIntegral)));

        assertEquals("立即签到", shown(root, R.id.tvSignIn));
        click(root.findViewById(R.id.tvSignIn));
        // After the sign-in answer the button is disabled and the streak moves to 1.
        waitToast("今日已领取1TB");
        assertEquals("已签到", shown(root, R.id.tvSignIn));
        assertFalse(root.findViewById(R.id.tvSignIn).isEnabled());
        assertEquals("已连续1天", shown(root, R.id.tvContinuousDays));
        waitFor(() -> "今日获取51TB".equals(shown(mine, R.id.tvTodayIntegral)));
        assertEquals("今日已签到", shown(mine, R.id.tvSignIn));

        // a later start the same day: autologin answers signed, no dialog; the server refuses again
        PreferencesHelper.remove("signinstatus");
        // Removing the stored status first lets the wait below see the value this new automatic
        // login writes.
        MainActivity later = start(MainActivity.class);
        waitFor(() -> PreferencesHelper.find("signinstatus", false));
        settle();
        // Already signed in today, so no dialog opens on its own.
        assertNull(fragment(later, SignInDialogFragment.class));
        // Tapping the sign-in entry on MineFragment still opens the dialog, with its button
        // disabled.
        click(fragment(later, MineFragment.class).getView().findViewById(R.id.tvSignIn));
        View again = fragment(later, SignInDialogFragment.class).getDialog().getWindow().getDecorView();
        assertFalse(again.findViewById(R.id.tvSignIn).isEnabled());
        Answer<String> second = new Answer<String>() {
        };
        // Sends the sign-in request directly with the stored session, so the server's refusal of a
        // second sign-in the same day is checked apart from the screens.
        RequestUtils.addCheckInscore(PreferencesHelper.find("userid", null), PreferencesHelper.find("token", null), second);
        assertEquals("今日已签到", await(second).msg);
    }

    @Test
    public void anExpiredTokenDoesNotLogIn() throws Exception {
        loginAs("13800000009");
        // Makes the server refuse the saved token when MainActivity tries its automatic login.
        server.expireSessions();
        MainActivity main = start(MainActivity.class);
        waitToast("登录已过期，请重新登录");
        settle();
        // No sign-in dialog follows a failed automatic login.
        assertNull(fragment(main, SignInDialogFragment.class));
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        loginAs("13800000010");
        // Built directly instead of through start, so the test can pause and resume it like
        // leaving the screen and coming back; closeScreens does not close it, since it is not in
        // that list.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View mine = fragment(controller.get(), MineFragment.class).getView();
        click(mine.findViewById(R.id.rlytSettings));
        // The resume below is what must bring MineFragment's logged-out texts.
        controller.pause();
        SettingActivity setting = (SettingActivity) follow(nextStarted());
        assertEquals("退出登录", shown(setting.getWindow().getDecorView(), R.id.logoutTv));
        click(setting.findViewById(R.id.logoutTv));
        // Logging out finishes the screen and removes the token and userid from preferences.
        assertTrue(setting.isFinishing());
        assertNull(PreferencesHelper.find("token", null));
        assertNull(PreferencesHelper.find("userid", null));
        controller.resume();
        assertEquals("请点击登录", shown(mine, R.id.tvName));
        assertEquals("登录领TB", shown(mine, R.id.tvSignIn));
        // On a new SettingActivity with no session, the same item shows the login label instead of
        // the logout one.
        assertEquals("去登录", shown(start(SettingActivity.class).getWindow().getDecorView(), R.id.logoutTv));
    }
}
