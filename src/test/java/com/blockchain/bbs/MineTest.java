/*
 * Exercises the Mine tab, the personal info icon upload, the settings entries, and the login and
 * fund password screens against the test server. Each test logs in with inherited helpers
 * (loginAs, login, bindGoogle, sms, mail, totp), then taps real views. It compares the toast text
 * that submit() returns or the screen that assertOpens() sees start. uploadIcon() works the picker
 * dialog, answers the camera or gallery request with a PNG it writes itself, and waits until the
 * backend holds a non-empty icon. showsIcon() then waits for Glide to draw that icon. The static
 * MediaStoreProvider.galleryPath is set before the picker result is delivered.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.blockchain.bbs.activity.ChangeLoginPwdActivity;
import com.blockchain.bbs.activity.ChangePwdAuthSetting;
import com.blockchain.bbs.activity.FirstFundPwdActivity;
import com.blockchain.bbs.activity.GoogleVerCodeActivity;
import com.blockchain.bbs.activity.LoginActivity;
import com.blockchain.bbs.activity.LoginVerificationSettingsActivity;
import com.blockchain.bbs.activity.MainActivity;
import com.blockchain.bbs.activity.ModifyEmailActivity;
import com.blockchain.bbs.activity.ModifyFundPwdActivity;
import com.blockchain.bbs.activity.ModifyPhoneNumberActivity;
import com.blockchain.bbs.activity.PersonalInfoActivity;
import com.blockchain.bbs.activity.RealNameCertificateActivity;
import com.blockchain.bbs.activity.SettingActivity;
import com.blockchain.bbs.activity.ShareRecomendCodeActivity;
import com.blockchain.bbs.activity.WalletActivity;
import com.blockchain.bbs.app.AppEnter;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.eventbus.EventMsg;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The Mine tab, personal info, settings, the login and fund passwords. */
public class MineTest extends AccountScreens {

    @Test
    public void mineTab() throws Exception {
        // While logged out, each of the entries tapped below opens the login screen.
        View root = start(MainActivity.class).getWindow().getDecorView();
        click(findText(root, "我的"));
        assertOpens(findText(root, "请点击登录"), LoginActivity.class);
        assertOpens(root.findViewById(R.id.tvSignIn), LoginActivity.class);
        assertOpens(root.findViewById(R.id.rlytWallet), LoginActivity.class);

        loginAs("13800000001");
        // The day's points text and the masked phone number appear only once the user info has
        // loaded, so both are awaited before the logged-in entries are tapped.
        waitFor(() -> texts(root).contains("今日获取50TB") && findText(root, "138****0001") != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivAuth).getVisibility());
        assertOpens(root.findViewById(R.id.ivUser), PersonalInfoActivity.class);
        assertOpens(root.findViewById(R.id.rlytWallet), WalletActivity.class);
        assertOpens(root.findViewById(R.id.rlytRecommendCode), ShareRecomendCodeActivity.class);
        assertOpens(root.findViewById(R.id.rlytNameCertification), RealNameCertificateActivity.class);
        assertOpens(root.findViewById(R.id.rlytSettings), SettingActivity.class);

        // another screen changed the user: the event shows it
        Activity info = start(PersonalInfoActivity.class);
        // The icon is uploaded from a separate PersonalInfoActivity; the main screen learns of the
        // change only through the event posted next.
        uploadIcon(info, 1);
        // Posting "refresh_userinfo" on the default EventBus is what makes the Mine tab reload;
        // showsIcon() then waits on the main screen's ivUser.
        EventBus.getDefault().post(new EventMsg("refresh_userinfo"));
        showsIcon(root);
    }

    @Test
    public void personalInfoNewIcon() throws Exception {
        loginAs("13800000002");
        Activity info = open(start(SettingActivity.class), R.id.rlytInfo);
        waitFor(() -> findText(info.getWindow().getDecorView(), "138****0002") != null);
        String icon = uploadIcon(info, 0);
        // The stored icon is a URL served by the test server, so it starts with that server's base
        // URL.
        assertTrue(icon, icon.startsWith(server.getBaseUrl()));
    }

    /**
     * Picks a photo for the icon row from the camera (0) or the gallery (1);
     * returns the icon the backend then keeps.
     */
    private String uploadIcon(Activity info, int source) throws Exception {
        // Both permissions are granted up front so the picker does not stop at a permission
        // request; iconCameraNeedsItsOwnGrant covers the missing grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // This is the gallery photo's path in the cache dir; the camera branch replaces it with
        // the path the camera was asked to write.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        mediaStore(null);
        click(info.findViewById(R.id.rlytUserIcon));
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is "拍照", which is why source 0 means the camera and 1 the gallery.
        assertEquals("拍照", shadowOf(choose).getItems()[0].toString());
        shadowOf(choose).clickOnItem(source);
        // This is the request the chosen item started for a result; the answer to it is delivered
        // later with receiveResult.
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        // The gallery answer carries this content URI; galleryPath, set below, is the path of the
        // file written here.
        Intent result = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        if (source == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            // a cancelled camera uploads nothing
            shadowOf(info).receiveResult(asked, Activity.RESULT_CANCELED, null);
            // settle() lets the activity handle the cancelled result; the user's icon must still
            // be empty afterwards.
            settle();
            assertEquals("", me().getUserIcon());
            // The camera is expected to write to the EXTRA_OUTPUT URI it was given, so the PNG
            // goes to that path and the OK result carries no data (result = null).
            photo = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            result = null;
        }
        MediaStoreProvider.galleryPath = photo.getPath();
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64×64 PNG is written, so the screen finds a decodable image at the path
            // whichever source was chosen.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered only after the file exists, so the screen can read the photo
        // when it handles the result.
        shadowOf(info).receiveResult(asked, Activity.RESULT_OK, result);
        // The upload has finished once the backend's user record holds a non-empty icon.
        waitFor(() -> !me().getUserIcon().isEmpty());
        showsIcon(info.getWindow().getDecorView());
        return me().getUserIcon();
    }

    @Test
    public void iconCameraNeedsItsOwnGrant() throws Exception {
        loginAs("13800000007");
        cameraNeedsItsGrant(start(PersonalInfoActivity.class), R.id.rlytUserIcon);
    }

    /** Waits until the icon view shows a picture Glide loaded (its frames need the clock to run). */
    private void showsIcon(View root) throws Exception {
        ImageView icon = (ImageView) root.findViewById(R.id.ivUser);
        waitFor(() -> {
            // Each poll advances the main looper's clock by 100 ms so Glide's posted frames can
            // run; waitFor repeats the poll until the drawable is a GlideDrawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return icon.getDrawable() instanceof GlideDrawable;
        });
    }

    @Test
    public void settingsEntries() throws Exception {
        SettingActivity out = start(SettingActivity.class);
        // Logged out, the settings screen offers "去登录", and the password entry leads to the login
        // screen.
        assertNotNull(findText(out.getWindow().getDecorView(), "去登录"));
        assertOpens(out.findViewById(R.id.rlytUpdatePwd), LoginActivity.class);

        loginAs("13800000003");
        SettingActivity in = start(SettingActivity.class);
        assertOpens(in.findViewById(R.id.rlytUpdatePwd), ChangeLoginPwdActivity.class);
        assertOpens(in.findViewById(R.id.rlytBindPhone), ModifyPhoneNumberActivity.class);
        assertOpens(in.findViewById(R.id.modifyEmail), ModifyEmailActivity.class);
        // This user has no fund password yet, so the entry opens FirstFundPwdActivity;
        // fundPassword shows that the same entry opens ModifyFundPwdActivity once a password is
        // set.
        assertOpens(in.findViewById(R.id.modifyFundPwd), FirstFundPwdActivity.class);
        assertOpens(in.findViewById(R.id.googleVerificationCode), GoogleVerCodeActivity.class);
        // Each tap on this entry opens a popup, and each popup offers one of the two screens
        // checked, so the entry is tapped once per screen.
        click(in.findViewById(R.id.loginVerificationSettings));
        assertOpens(popup().findViewById(R.id.loginModifSet), LoginVerificationSettingsActivity.class);
        click(in.findViewById(R.id.loginVerificationSettings));
        assertOpens(popup().findViewById(R.id.modifPwdSet), ChangePwdAuthSetting.class);

        // with an authenticator bound the entry offers to unbind it, then to bind anew
        bindGoogle(() -> server.lastSmsCode("13800000003"));
        // After an authenticator is bound with an SMS code, choosing phoneGoogle sets the
        // account's auth method to "PAG".
        click(start(ChangePwdAuthSetting.class).findViewById(R.id.phoneGoogle));
        holds(LoginBean::getAuthMethod, "PAG");
        // With an authenticator bound, this entry opens a popup whose googleAuth item unbinds it
        // and then opens the bind screen.
        click(in.findViewById(R.id.googleVerificationCode));
        // Toasts are reset before the tap, so the toast checked next is the unbind's "解除成功".
        ShadowToast.reset();
        assertOpens(popup().findViewById(R.id.googleAuth), GoogleVerCodeActivity.class);
        assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", me().getGoogleAuthkey());
        // After unbinding, the auth method and the login method both fall back to "P", and the
        // stored key is empty.
        holds(LoginBean::getAuthMethod, "P");
        holds(LoginBean::getLoginMethod, "P");

        // Logging out through the settings screen leaves AppEnter reporting no login.
        click(in.findViewById(R.id.logoutTv));
        assertFalse(AppEnter.isLogin());
    }

    private View popup() {
        // The latest popup window shown anywhere in the app, as recorded by the application's
        // shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void changeLoginPassword() throws Exception {
        loginAs("13800000004");
        Activity screen = open(start(SettingActivity.class), R.id.rlytUpdatePwd);
        assertEquals("短信验证码", text(screen, R.id.authCodeHint));
        // New passwords that differ are rejected with "两次密码不一致" before any code is checked.
        fillPasswords(screen, PWD, "new12345", "new54321");
        assertEquals("两次密码不一致", submit(screen, R.id.butAmend));
        // Matching new passwords plus a valid SMS code still fail on the wrong old password, with
        // "原密码错误".
        fillPasswords(screen, "wrong123", "new12345", "new12345");
        type(screen, R.id.authCode, sms(screen, R.id.butSend, "13800000004"));
        assertEquals("原密码错误", submit(screen, R.id.butAmend));
        // Only the old password is corrected; the new passwords and the code typed before are kept
        // for the last submit.
        type(screen, R.id.oldPwd, PWD);
        assertEquals("修改成功", submit(screen, R.id.butAmend));
        login("13800000004", "new12345"); // the login screen closes only on success
    }

    @Test
    public void changeLoginPasswordByMailAndGoogle() throws Exception {
        loginAsMail("four@mail.example");
        // bindGoogle returns the authenticator's secret, which totp() later turns into the code
        // entered at the Google field.
        String secret = bindGoogle(() -> server.lastMailCode("four@mail.example"));
        // Choosing emailGoogle sets the auth method to "EAG", so the change screen asks for a mail
        // code and then a Google code.
        click(start(ChangePwdAuthSetting.class).findViewById(R.id.emailGoogle));
        holds(LoginBean::getAuthMethod, "EAG");
        Activity screen = start(ChangeLoginPwdActivity.class);
        assertEquals("邮箱验证码", text(screen, R.id.authCodeHint));
        fillPasswords(screen, PWD, "new12345", "new12345");
        type(screen, R.id.authCode, mail(screen, R.id.butSend, "four@mail.example"));
        // With a mail code but no Google code, the submit is rejected with "请输入谷歌验证码".
        assertEquals("请输入谷歌验证码", submit(screen, R.id.butAmend));
        type(screen, R.id.googleCode, totp(secret, 0));
        assertEquals("修改成功", submit(screen, R.id.butAmend));
        login("four@mail.example", "new12345");
    }

    private static void fillPasswords(Activity screen, String old, String pwd, String again) {
        type(screen, R.id.oldPwd, old);
        type(screen, R.id.newPwd, pwd);
        type(screen, R.id.newAgian, again);
    }

    @Test
    public void fundPassword() throws Exception {
        loginAs("13800000006");
        Activity first = open(start(SettingActivity.class), R.id.modifyFundPwd);
        type(first, R.id.newFundPwd, "12345");
        type(first, R.id.againFundPwd, "12345");
        assertEquals("两次密码不一致", submit(first, R.id.butAmend));
        // setFundPwd gives this user the fund password "123456" that the change screen below
        // starts from.
        setFundPwd("13800000006", "123456");

        Activity change = open(start(SettingActivity.class), R.id.modifyFundPwd);
        // Once a fund password exists, the same settings entry opens ModifyFundPwdActivity instead
        // of FirstFundPwdActivity.
        assertTrue(change instanceof ModifyFundPwdActivity);
        type(change, R.id.oldFundPwd, "12345");
        // A five-digit old password is refused with the six-digit prompt before anything is sent.
        assertEquals("请输入6位数旧密码", submit(change, R.id.butAmend));
        type(change, R.id.oldFundPwd, "123456");
        type(change, R.id.newFundPwd, "654321");
        type(change, R.id.agianFundPwd, "654321");
        type(change, R.id.authCode, sms(change, R.id.butSend, "13800000006"));
        assertEquals("修改成功", submit(change, R.id.butAmend));
    }
}
