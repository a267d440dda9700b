package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.blockchain.bbs.activity.LoginActivity;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.HttpHelper;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.CommonUtil;

import org.json.JSONObject;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.BackendServer;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Base of the app's tests: a fresh backend stand-in for each test, with the app pointed at it
 * through the bbs.server setting, and the host's part of running screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer();
        server.start();
        System.setProperty("bbs.server", server.getBaseUrl());
        // Static state of the app outlives a test while the clock starts again: forget it.
        Field last = AppUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1000000L);
        CommonUtil.ins().setLoginBean(null);
    }

    @After
    public void stopServer() {
        closeScreens();
        System.clearProperty("bbs.server");
        server.stop();
    }

    /** A request's answer, as the app's callbacks get it. Subclass it anonymously: new Answer<X>() {}. */
    protected abstract static class Answer<T> extends HttpCallBack<T> {
        public volatile boolean done;
        public T value;
        public int code;
        public String msg;

        protected Answer() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onSuccess(Call call, Response response, T t) {
            value = t;
            code = 200;
            done = true;
        }

        @Override
        protected void onEror(Call call, int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }
    }

    protected <T> Answer<T> await(final Answer<T> answer) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.done;
            }
        });
        return answer;
    }

    /** An image code solved as a user reads it: {text, token}. */
    protected String[] captcha() throws Exception {
        Answer<String> image = new Answer<String>() {
        };
        RequestUtils.getCaptcha(image);
        String token = new JSONObject(await(image).value).getString("captchaToken");
        return new String[]{server.captchaText(token), token};
    }

    /** A code that is not this one. */
    protected static String other(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Registers a phone account through the app's requests, as RegistActivity sends them. */
    protected LoginBean register(String mobile, String password) throws Exception {
        return register(mobile, password, null);
    }

    /** The same, with the invitation code of the account that invited it. */
    protected LoginBean register(String mobile, String password, String recommendedCode) throws Exception {
        String smsCode = sendSms(mobile);
        Answer<LoginBean> account = new Answer<LoginBean>() {
        };
        RequestUtils.register(mobile, AppUtil.md5("PASSWORD_SALT_PLACEHOLDER" + password),
                smsCode, recommendedCode, Constants.REGTYPE_PHONE, null, account);
        return await(account).value;
    }

    /** Sends a registration SMS code to this phone, its image code solved; returns the code. */
    protected String sendSms(String mobile) throws Exception {
        String[] code = captcha();
        Answer<String> sms = new Answer<String>() {
        };
        RequestUtils.getSMSCode(mobile, code[0], code[1], Constants.REGISTERED, sms);
        await(sms);
        return server.lastSmsCode(mobile);
    }

    /** Logs in through the login screen; the session is then saved where the app saves it. */
    protected void login(String account, String password) throws Exception {
        final LoginActivity screen = start(LoginActivity.class);
        ((TextView) screen.findViewById(R.id.etPhone)).setText(account);
        ((TextView) screen.findViewById(R.id.etPwd)).setText(password);
        click(screen.findViewById(R.id.loginBtn));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** A new phone account, logged in. */
    protected void loginAs(String mobile) throws Exception {
        register(mobile, "abc12345");
        login(mobile, "abc12345");
    }

    /** Screens left open would keep their timers and event subscriptions into later tests. */
    protected void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** Runs the main looper until the condition holds; answers arrive from OkHttp's threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** Lets the answers of the calls in flight arrive, and what they post run. */
    protected void settle() throws Exception {
        Field field = HttpHelper.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(HttpHelper.getInstance())).dispatcher();
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; i < 30 || calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap: time passes first, so AppUtil.isFastClick lets it through. */
    protected void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** The next activity the app asked to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that an intent the app sent names. */
    @SuppressWarnings("unchecked")
    protected Activity follow(Intent intent) throws Exception {
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Every text the view tree shows, in order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The visible view showing exactly this text, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The device's media store, as far as the camera and gallery intents use it: a camera file's
     * scan keeps its path; the gallery's pick is the photo at galleryPath.
     */
    public static class MediaStoreProvider extends ContentProvider {
        static String galleryPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{galleryPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts the media store in place; the gallery then picks the photo at this path. */
    protected static void mediaStore(String galleryPath) {
        MediaStoreProvider.galleryPath = galleryPath;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The app holds just these permissions (the host grants every one the manifest asks for). */
    protected static void grant(String... permissions) {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(app).requestedPermissions = permissions;
    }

    /**
     * Picks "拍照" in the chooser that this view opens while the app holds no permission. An answer
     * that grants storage but not the camera, and one cut short with no results, start nothing.
     */
    protected void cameraNeedsItsGrant(Activity screen, int opener) {
        grant();
        click(screen.findViewById(opener));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        screen.onRequestPermissionsResult(2, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        screen.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals("此功能无法正常使用", ShadowToast.getTextOfLatestToast());
    }

    /** What a QR reader gets from the picture at this address. */
    protected static String qrText(String url) throws Exception {
        BufferedImage image = ImageIO.read(new URL(url));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }
}
