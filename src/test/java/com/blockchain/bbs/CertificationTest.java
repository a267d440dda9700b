/*
 * Drives the real-name certification screens under Robolectric, each test logging in with its own
 * phone number so no two tests share an account. The hub screen shows two statuses, primary then
 * advanced, which status() joins for one comparison. Primary certification goes through primary(),
 * which fills the form, submits and settles. Advanced certification takes an ID-card front and
 * back, then a photo on the next screen; each photo is chosen in the chooser dialog that camera()
 * or gallery() answers. Balances are read back from the wallet through tb().
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blockchain.bbs.activity.AdvancedAuthActivity;
import com.blockchain.bbs.activity.AdvancedAuthNextActivity;
import com.blockchain.bbs.activity.PrimaryAuthActivity;
import com.blockchain.bbs.activity.RealNameCertificateActivity;
import com.blockchain.bbs.bean.IntegralBalanceBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.RequestUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Identity certification: its state, the primary and the advanced one. */
public class CertificationTest extends AppTestBase {

    /**
     * A number accepted as well formed; primaryChecksAndMalformedIdNumber sends one that differs
     * only in its last character, and that one is refused.
     */
    private static final String ID_NO = "110105199003071239";
    /**
     * Set again before each test and rewritten by gallery() before each pick, so the file exists
     * whenever the app reads it.
     */
    private static File galleryPhoto;

    @Before
    public void gallery() {
        // Kept in the app's own cache directory.
        galleryPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        // Handed to AppTestBase's mediaStore before any screen starts.
        mediaStore(galleryPhoto.getPath());
    }

    @Test
    public void stateDecidesWhatTheScreenOffers() throws Exception {
        loginAs("13800000001");
        RealNameCertificateActivity hub = hub();
        // A new account reads unverified on both lines.
        assertEquals("未认证\n未认证", status(hub));
        click(hub.findViewById(R.id.advancedAuth));
        // Advanced before primary is refused with a toast and starts no screen, so nextStarted()
        // stays null.
        assertEquals("请先完成初级认证", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        click(hub.findViewById(R.id.primaryAuth));
        // The primary button, by contrast, opens the primary form.
        assertEquals(PrimaryAuthActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void primaryCertificationAwardsPoints() throws Exception {
        loginAs("13800000002");
        PrimaryAuthActivity screen = primary("张三", ID_NO);
        assertEquals("认证成功，您已获得20TB", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // A pass is stored in preferences as real_validate = 1.
        assertEquals(1, PreferencesHelper.find("real_validate", 0));
        assertEquals("已认证\n未认证", status(hub()));
        // The wallet total now includes the 20 TB named in the toast.
        assertEquals("70", tb().getTotalAivilable().toPlainString());
    }

    @Test
    public void advancedCertificationGoesUnderReview() throws Exception {
        loginAs("13800000003");
        primary("张三", ID_NO);
        RealNameCertificateActivity hub = hub();
        click(hub.findViewById(R.id.advancedAuth));
        // follow() turns the recorded intent into a running screen; the cast checks that the
        // advanced button led to AdvancedAuthActivity.
        AdvancedAuthActivity auth = (AdvancedAuthActivity) follow(nextStarted());
        click(auth.findViewById(R.id.cardFont));
        // Front by camera and back (below) by gallery, so both ways of filling a card are covered.
        camera(auth, Activity.RESULT_OK);
        click(auth.findViewById(R.id.cardReverse));
        gallery(auth, Activity.RESULT_OK);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ivFont).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ivBack).getVisibility());
        click(auth.findViewById(R.id.affirmInfo));
        AdvancedAuthNextActivity last = (AdvancedAuthNextActivity) follow(nextStarted());
        click(last.findViewById(R.id.tvAddPic));
        camera(last, Activity.RESULT_OK);
        click(last.findViewById(R.id.affirmInfo));
        // The upload answer has to arrive before the toast and the finishing screens can be
        // checked.
        settle();
        assertEquals("图片上传成功，正在审核中，请稍后！", ShadowToast.getTextOfLatestToast());
        // Success closes both the photo screen and the ID-card screen beneath it.
        assertTrue(last.isFinishing() && auth.isFinishing());
        // A new hub, since the old one still shows the status it loaded before the upload.
        hub = hub();
        assertEquals("已认证\n审核中", status(hub));
        click(hub.findViewById(R.id.advancedAuth));
        // While under review, the advanced button only shows a toast.
        assertEquals("正在审核中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void primaryChecksAndMalformedIdNumber() throws Exception {
        loginAs("13800000004");
        PrimaryAuthActivity screen = start(PrimaryAuthActivity.class);
        // Checks run in order: name, then ID number, then the promise checkbox; each tap below
        // fills one more field and gets the next message.
        click(screen.findViewById(R.id.affirmInfo));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.realName)).setText("张三");
        click(screen.findViewById(R.id.affirmInfo));
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.idCard)).setText(ID_NO);
        click(screen.findViewById(R.id.affirmInfo));
        assertEquals("请勾选承诺", ShadowToast.getTextOfLatestToast());
        // primary() ticks the box, so only the format check is left; the form stays open and
        // nothing is recorded.
        screen = primary("张三", "110105199003071230");
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("未认证\n未认证", status(hub()));
    }

    @Test
    public void certificationAskedTwice() throws Exception {
        loginAs("13800000005");
        primary("张三", ID_NO);
        click(hub().findViewById(R.id.primaryAuth));
        // After a pass, the hub shows a toast instead of opening the form again.
        assertEquals("您已通过初级认证", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // The form, reached directly with another person's data, is refused with a toast; the
        // total stays 70, so the 20 TB were paid only once.
        primary("李四", "440304198511225675");
        assertEquals("您已完成实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals("70", tb().getTotalAivilable().toPlainString());
    }

    @Test
    public void missingOrDeletedPhotoIsNotSubmitted() throws Exception {
        loginAs("13800000006");
        primary("张三", ID_NO);
        AdvancedAuthActivity auth = start(AdvancedAuthActivity.class);
        // Submit checks the front photo before the back.
        click(auth.findViewById(R.id.affirmInfo));
        assertEquals("请上传您的身份证正面照", ShadowToast.getTextOfLatestToast());
        click(auth.findViewById(R.id.cardFont));
        camera(auth, Activity.RESULT_OK);
        click(auth.findViewById(R.id.affirmInfo));
        assertEquals("请上传您的身份证反面照", ShadowToast.getTextOfLatestToast());
        click(auth.findViewById(R.id.cardReverse));
        camera(auth, Activity.RESULT_OK);
        // Deleting the front thumbnail makes the front missing again even though the back is set.
        click(auth.findViewById(R.id.ivFontDelete));
        click(auth.findViewById(R.id.affirmInfo));
        assertEquals("请上传您的身份证正面照", ShadowToast.getTextOfLatestToast());
        // The last screen is opened directly with two file names, skipping the ID-card step.
        Intent intent = new Intent(auth, AdvancedAuthNextActivity.class)
                .putExtra("fontPath", "front.jpg").putExtra("backPath", "back.jpg");
        AdvancedAuthNextActivity last = (AdvancedAuthNextActivity) follow(intent);
        click(last.findViewById(R.id.tvAddPic));
        camera(last, Activity.RESULT_OK);
        // The selfie is taken and then deleted, so submitting finds no photo and the advanced
        // status stays unverified.
        click(last.findViewById(R.id.ivImgDelete));
        click(last.findViewById(R.id.affirmInfo));
        settle();
        assertEquals("请上传您的照片", ShadowToast.getTextOfLatestToast());
        assertEquals("已认证\n未认证", status(hub()));
    }

    @Test
    public void galleryNeedsNoCameraAndCancelUploadsNothing() throws Exception {
        loginAs("13800000007");
        // With only storage granted, the chooser's gallery item still opens the picker; the
        // cancelled pick leaves the card empty.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdvancedAuthActivity auth = start(AdvancedAuthActivity.class);
        click(auth.findViewById(R.id.cardFont));
        gallery(auth, Activity.RESULT_CANCELED);
        // With the camera also granted, a cancelled shot writes no file, because camera() skips
        // photo(), and no thumbnail appears.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(auth.findViewById(R.id.cardFont));
        camera(auth, Activity.RESULT_CANCELED);
        assertEquals(View.GONE, auth.findViewById(R.id.ivFont).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.cardFont).getVisibility());
        AdvancedAuthNextActivity last = start(AdvancedAuthNextActivity.class);
        click(last.findViewById(R.id.tvAddPic));
        camera(last, Activity.RESULT_CANCELED);
        assertEquals(View.GONE, last.findViewById(R.id.ivImg).getVisibility());
        // No cancellation raises any toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraNeedsItsOwnGrant() throws Exception {
        loginAs("13800000008");
        // Both screens that take photos, each with the control that opens its chooser.
        cameraNeedsItsGrant(start(AdvancedAuthActivity.class), R.id.cardFont);
        cameraNeedsItsGrant(start(AdvancedAuthNextActivity.class), R.id.tvAddPic);
    }

    private RealNameCertificateActivity hub() throws Exception {
        RealNameCertificateActivity hub = start(RealNameCertificateActivity.class);
        // The hub asks the server for the status; settling lets that answer in before the text is
        // read.
        settle();
        return hub;
    }

    private static String status(Activity hub) {
        // Primary status first and advanced second, joined by a newline, e.g. "已认证\n审核中".
        return ((TextView) hub.findViewById(R.id.tvRealNameStatus)).getText() + "\n"
                + ((TextView) hub.findViewById(R.id.advancedCode)).getText();
    }

    private PrimaryAuthActivity primary(String name, String idNo) throws Exception {
        PrimaryAuthActivity screen = start(PrimaryAuthActivity.class);
        ((TextView) screen.findViewById(R.id.realName)).setText(name);
        ((TextView) screen.findViewById(R.id.idCard)).setText(idNo);
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        click(screen.findViewById(R.id.affirmInfo));
        // Lets the certification answer arrive; callers then check the toast and whether the
        // screen finished.
        settle();
        return screen;
    }

    private IntegralBalanceBean tb() throws Exception {
        Answer<IntegralBalanceBean> balance = new Answer<IntegralBalanceBean>() {
        };
        // Uses the userid and token that login stored in preferences; await blocks until the
        // wallet answers.
        RequestUtils.queryWalletBalance(PreferencesHelper.find("userid", null), PreferencesHelper.find("token", null),
                balance);
        return await(balance).value;
    }

    /** Picks "拍照" in the open chooser; unless cancelled, the camera writes into the file the app named. */
    private void camera(Activity screen, int result) throws Exception {
        // Item 0 of the chooser is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        // The capture intent must carry EXTRA_OUTPUT, the file the app reads the picture from.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        if (result == Activity.RESULT_OK) {
            // Only on success is a real JPEG written at the output URI's path, as a camera would
            // write it before returning.
            photo(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        }
        // The camera returns no data intent; the app relies on the file it named.
        shadowOf(screen).receiveResult(shot.intent, result, null);
        settle();
    }

    /** Picks "相册" in the open chooser; the gallery answers with a photo of the media store. */
    private void gallery(Activity screen, int result) throws Exception {
        // Item 1 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        photo(galleryPhoto);
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // The answer carries a content URI under the external images collection, for the app to
        // resolve through the media store.
        shadowOf(screen).receiveResult(pick.intent, result, new Intent().setData(uri));
        settle();
    }

    private static void photo(File file) throws Exception {
        // mkdirs because the target folder may not exist yet.
        file.getParentFile().mkdirs();
        // A 64 by 40 RGB image, all black as a new BufferedImage starts, encoded as a real JPEG so
        // the app can decode it.
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}
