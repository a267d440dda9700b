/*
 * Exercises the main screen against the server: the home tab's banner, notice marquee, paged news
 * list, shortcuts and scan, then the update offer and the About screen. tab() starts MainActivity
 * once per test, caches it in main and switches tabs through the tab layout; a test that logs in
 * clears main so the screen restarts under that account. started() drains recorded intents until
 * it finds one for the wanted class. pull() drags a refresh layout, and field() walks private
 * fields by reflection so a test can change the server's seeded data before the screen starts.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.bbs.activity.AboutUsActivity;
import com.blockchain.bbs.activity.LoginActivity;
import com.blockchain.bbs.activity.MainActivity;
import com.blockchain.bbs.activity.NewsDetailActivity;
import com.blockchain.bbs.activity.NoticeDetailActivity;
import com.blockchain.bbs.activity.ReadIncomeActivity;
import com.blockchain.bbs.activity.RealNameCertificateActivity;
import com.blockchain.bbs.activity.RechargeActivity;
import com.blockchain.bbs.activity.ShareRecomendCodeActivity;
import com.blockchain.bbs.activity.WithdrawActivity;
import com.blockchain.bbs.app.Key;
import com.blockchain.bbs.fragment.HomePagerFragment;
import com.blockchain.bbs.fragment.MineFragment;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** The home tab, notices, the scan, the update check and About. */
public class HomeTest extends AppTestBase {

    /**
     * Filled by tab(); while null, the next tab() call starts a new MainActivity.
     */
    private MainActivity main;

    /** The main screen after its first answers, and the root of one of its tabs. */
    private View tab(int index, Class<? extends Fragment> type) throws Exception {
        // Started only once per test; later calls reuse it, so state carries between tabs.
        if (main == null) {
            main = start(MainActivity.class);
            // Lets the startup requests answer before any tab is tapped.
            settle();
        }
        click(main.mCommonTabLayout.getChildAt(index));
        settle();
        // The fragment is found by type, not by position; the first match's root view is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // No fragment of that type means the tab did not show it.
        throw new AssertionError(type.getName());
    }

    /** The next started screen, skipping others; null when none of this type. */
    private Intent started(Class<?> type) {
        // Each nextStarted() call consumes one intent, so the intents skipped here are gone for
        // later calls.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            // Intents without a component, such as implicit actions, are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    private DialogFragment dialog(FragmentActivity screen) {
        // Both the update offer on the main screen and the one on About are found under the tag
        // "df"; null when neither is showing.
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("df");
    }

    /** A finger dragging the refresh layout down (refresh) or, at the end of its content, up (load more). */
    static void pull(View layout, boolean down) {
        // The drag starts in the middle of the layout and moves 150 dp; e.g. a 600-pixel-tall
        // layout at density 2 goes from y 300 to 600 when pulling down, or to 0 when pulling up.
        float x = layout.getWidth() / 2f, from = layout.getHeight() / 2f;
        float to = from + (down ? 1 : -1) * 150 * layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Two moves, then a release at the end point, each event 20 ms after the last.
        float[] ys = {from, (from + to) / 2, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0));
        }
    }

    /** A field of an object; field(server, "store", "seed", …) reaches the stand-in's operator data. */
    static Object field(Object of, String... names) throws Exception {
        for (String name : names) {
            // getDeclaredField sees only fields declared on the object's own class, not inherited
            // ones, and throws NoSuchFieldException when the name is missing.
            Field f = of.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // Each name steps one level deeper, e.g. server, then store, then seed, then version.
            of = f.get(of);
        }
        return of;
    }

    @Test
    public void bannerAndNoticeOpenTheirScreens() throws Exception {
        View home = tab(0, HomePagerFragment.class);
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // Three banner pages; the first two open the invitation screen and the third the reading
        // income screen.
        assertEquals(3, pager.getAdapter().getCount());
        Class<?>[] targets = {ShareRecomendCodeActivity.class, ShareRecomendCodeActivity.class, ReadIncomeActivity.class};
        // each page as the banner built it, tapped in turn
        List<?> pages = (List<?>) field(pager.getAdapter(), "pages");
        for (int page = 0; page < 3; page++) {
            ImageView image = (ImageView) pages.get(page);
            // Each page's image must already be loaded.
            assertNotNull(image.getDrawable());
            click(image);
            assertNotNull(started(targets[page]));
        }

        ViewGroup marquee = home.findViewById(R.id.simpleMarqueeView);
        assertEquals(3, marquee.getChildCount());
        // The first marquee row shows the title and the body separated by four spaces.
        assertEquals("系统维护公告    本周六凌晨2:00至4:00进行系统维护，期间部分功能暂停使用。",
                ((TextView) marquee.getChildAt(0)).getText().toString());
        click(marquee);
        Activity notice = follow(started(NoticeDetailActivity.class));
        String shown = texts(notice.getWindow().getDecorView());
        for (String s : new String[]{"公告", "系统维护公告", "2024-06-19 18:00:00", "运营团队", "本周六凌晨2:00至4:00进行系统维护，期间部分功能暂停使用。"}) {
            assertTrue(shown, shown.contains(s + "\n"));
        }
    }

    @Test
    public void newsPagesRefreshAndReadMarks() throws Exception {
        View home = tab(0, HomePagerFragment.class);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        View refresh = home.findViewById(R.id.refreshLayout);
        // The first page holds ten news items.
        assertEquals(10, list.getAdapter().getItemCount());
        ((NestedScrollView) ((ViewGroup) refresh).getChildAt(0)).scrollTo(0, 100000);
        pull(refresh, false);
        settle();
        // The second page adds three, for 13 in all.
        assertEquals(13, list.getAdapter().getItemCount());
        // the last page was reached: another pull adds nothing
        pull(refresh, false);
        settle();
        assertEquals(13, list.getAdapter().getItemCount());

        // Position 12 is the last of the 13.
        click(list.findViewHolderForAdapterPosition(12).itemView);
        settle();
        Intent detail = started(NewsDetailActivity.class);
        assertEquals("NI5b9300000000000000000013", detail.getStringExtra("newsId"));
        TextView title = list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.tvTitle);
        // An opened item's title turns grey (0xFF999999) as its read mark.
        assertEquals(0xFF999999, title.getCurrentTextColor());

        ((NestedScrollView) ((ViewGroup) refresh).getChildAt(0)).scrollTo(0, 0);
        pull(refresh, true);
        settle();
        // A refresh replaces the list with the first page: 10 items, not the earlier 13 plus 10.
        assertEquals(10, list.getAdapter().getItemCount());
        // the notices are shown once each after a refresh
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.simpleMarqueeView)).getChildCount());
    }

    @Test
    public void shortcutsOpenTheirScreensOrSayInDevelopment() throws Exception {
        View home = tab(0, HomePagerFragment.class);
        // Logged out, both recharge and scan lead to login.
        click(home.findViewById(R.id.tvRecharge));
        assertNotNull(started(LoginActivity.class));
        click(home.findViewById(R.id.tvScan));
        assertNotNull(started(LoginActivity.class));
        click(home.findViewById(R.id.tvMore));
        // More expands the shortcut grid and its label switches.
        assertEquals("收起", ((TextView) home.findViewById(R.id.tvMore)).getText().toString());
        click(home.findViewById(R.id.rlytDAOVote));
        assertEquals("功能开发中，敬请期待", ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.btnMore));
        // The more button hides the first fragment and shows the third.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isHidden());
        assertFalse(main.getSupportFragmentManager().getFragments().get(2).isHidden());

        loginAs("13800000061");
        // Cleared so tab() starts a new main screen under the logged-in account.
        main = null;
        home = tab(0, HomePagerFragment.class);
        click(home.findViewById(R.id.tvRecharge));
        assertNotNull(started(RechargeActivity.class));
        // This new account has no advanced certification, so withdrawing opens a dialog rather
        // than the withdraw screen.
        click(home.findViewById(R.id.tvWithDraw));
        // CommonDialog: confirm goes to the certification
        View dialogRoot = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialogRoot, "需要完成高级认证才能提现！"));
        click(findText(dialogRoot, "去认证"));
        assertNotNull(started(RealNameCertificateActivity.class));
    }

    @Test
    public void scanOpensWithdrawWithTheAddressAndCancelDoesNothing() throws Exception {
        loginAs("13800000062");
        View home = tab(0, HomePagerFragment.class);
        String address = "0x3f5ce5fbfe3e9af3971dd833d26ba9b5c936f0be";
        // A cancelled scan first, then a confirmed address, on the same home tab.
        for (boolean cancel : new boolean[]{true, false}) {
            click(home.findViewById(R.id.tvScan));
            Intent scan = started(CaptureActivity.class);
            Activity scanner = follow(scan);
            // The scanner's content root; its first child holds the text box typed into below.
            ViewGroup box = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
            if (cancel) {
                scanner.onBackPressed();
            } else {
                ((EditText) box.getChildAt(0)).setText(address);
                click(findText(box, "确定"));
            }
            // Robolectric does not pass results between activities, so the scanner's result code
            // and intent are handed to the main screen here.
            shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            Intent withdraw = started(WithdrawActivity.class);
            if (cancel) {
                // A cancelled scan opens no withdraw screen.
                assertNull(withdraw);
            } else {
                Activity screen = follow(withdraw);
                // The scanned text arrives as the coin address.
                assertEquals(address, ((TextView) screen.findViewById(R.id.tvCoinAddress)).getText().toString());
            }
        }
    }

    @Test
    public void updateDownloadsTheApkAndTheSignatureCheckRefusesIt() throws Exception {
        tab(0, HomePagerFragment.class);
        // The update offer appears as soon as the home tab opens, with no tap.
        View offer = dialog(main).getDialog().getWindow().getDecorView();
        assertNotNull(findText(offer, "最新版本：1.1.0"));
        click(offer.findViewById(R.id.btnUpdateConfirm));
        // The download runs in the background; waitFor polls until the check's refusal toast
        // appears.
        waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        File apk = new File(Key.IMGPATH, "bbs.apk");
        // The file holds exactly the bytes the server served, so the download finished before the
        // check refused it.
        assertEquals("placeholder package 1.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // No VIEW intent was started, so no installer opened the refused package.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateOffer() throws Exception {
        View mine = tab(3, MineFragment.class);
        // The dot on the Mine tab marks the newer version.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ivNewVersion).getVisibility());
        click(mine.findViewById(R.id.rlytAboutUs));
        AboutUsActivity about = (AboutUsActivity) follow(started(AboutUsActivity.class));
        settle();
        View root = about.getWindow().getDecorView();
        assertNotNull(findText(root, "关于我们"));
        // The app reports 1.0 while 1.1.0 is offered.
        assertNotNull(findText(root, "版本号: 1.0"));
        // The update button on About opens the same offer, as a dialog on the About screen.
        click(findText(root, "立即更新(V1.1.0)"));
        assertNotNull(findText(dialog(about).getDialog().getWindow().getDecorView(), "最新版本：1.1.0"));
    }

    @Test
    public void noNewerVersionAndNoNotices() throws Exception {
        // Both edits, the version code and the cleared notices, have to happen before tab() starts
        // the main screen, which loads this data.
        Object version = field(server, "store", "seed", "version");
        Field code = version.getClass().getDeclaredField("versionCode");
        code.setAccessible(true);
        // With the seeded version code set to 1, no update is offered, as the assertions below
        // show.
        code.setInt(version, 1);
        ((List<?>) field(server, "store", "seed", "notices")).clear();

        View home = tab(0, HomePagerFragment.class);
        assertNull(dialog(main));
        ViewGroup marquee = home.findViewById(R.id.simpleMarqueeView);
        // With no notices the marquee is empty, and tapping it starts nothing.
        assertEquals(0, marquee.getChildCount());
        click(marquee);
        assertNull(started(NoticeDetailActivity.class));

        View mine = tab(3, MineFragment.class);
        assertEquals(View.GONE, mine.findViewById(R.id.ivNewVersion).getVisibility());
        click(mine.findViewById(R.id.rlytAboutUs));
        Activity about = follow(started(AboutUsActivity.class));
        // About hides its update button as well.
        assertEquals(View.GONE, about.findViewById(R.id.tvUpdate).getVisibility());
    }
}
