/*
 * Covers invitations and news ads end to end against the server. Accounts come from register() and
 * login() or loginAs(). publish(), adsOf() and reply() call RequestUtils directly and await the
 * answer, so ads and replies exist before any screen opens. Screens are then started and settled,
 * and their lists are read row by row through row() and column(). Balances are checked with
 * available(); every account these tests create starts with 50 available TB, which the sums below
 * build on.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.bbs.activity.CommentActivity;
import com.blockchain.bbs.activity.EditActivity;
import com.blockchain.bbs.activity.EditAdActivity;
import com.blockchain.bbs.activity.MyADActivity;
import com.blockchain.bbs.activity.NewsDetailActivity;
import com.blockchain.bbs.activity.RecommenderActivity;
import com.blockchain.bbs.activity.ShareRecomendCodeActivity;
import com.blockchain.bbs.bean.ADBean;
import com.blockchain.bbs.bean.IntegralBalanceBean;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.RequestUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Invitations, news ads and their replies. */
@Config(qualifiers = "w400dp-h1600dp")
public class InviteAdTest extends AppTestBase {

    /**
     * The article that every ad here is published under.
     */
    private static final String NEWS = "NI5b9300000000000000000001";

    // ------------------------------------------------------------ invitations

    @Test
    public void inviteShowsCodeCopiesLinkAndSharesPoster() throws Exception {
        // register returns the new account's LoginBean, which carries its invite code and invite
        // QR.
        LoginBean me = register("13800000001", "abc12345");
        login("13800000001", "abc12345");
        // Registering with me's code makes 13800000002 an invitee; the screen then counts one
        // invitee and an award sum of 20.
        assertNotNull(register("13800000002", "abc12345", me.getRecommendedCode()));
        ShareRecomendCodeActivity screen = start(ShareRecomendCodeActivity.class);
        settle();
        String code = me.getRecommendedCode();
        // The code is shown twice, on the page and on the poster.
        assertEquals(code, text(screen, R.id.tvRecommendCode));
        assertEquals(code, text(screen, R.id.tvShareRecommendCode));
        assertEquals("1", text(screen, R.id.tvRecommendNum));
        assertEquals("20", text(screen, R.id.tvRecommendAwardSum));
        // The poster names its owner by a phone number masked in the middle.
        assertEquals("138****0001的邀请码", text(screen, R.id.tvShareCodeBelong));
        // The QR image loads in the background; waitFor polls until the ImageView has a drawable.
        waitFor(() -> ((ImageView) screen.findViewById(R.id.ivRecommendCode)).getDrawable() != null);

        click(screen.findViewById(R.id.btnCopyRecommend));
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the invite link, the base URL plus /commune/invite/ plus the code, on the
        // clipboard, and the account's invite QR decodes to the same link.
        assertEquals(server.getBaseUrl() + "/commune/invite/" + code, clip.getPrimaryClip().getItemAt(0).getText());
        assertEquals(server.getBaseUrl() + "/commune/invite/" + code, qrText(me.getRecommendedQrCode()));
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // Granted before sharing, so the share path runs without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen.findViewById(R.id.ivBarRight));
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the share chooser.
        shadowOf(pick).clickOnItem(2);
        View poster = screen.findViewById(R.id.llytContent);
        // The last share is captured; its image is the poster view drawn into a bitmap of the same
        // size.
        Bitmap image = ((UMImage) ShareAction.getLastShared().getMedia()).asBitmap();
        assertEquals(View.VISIBLE, poster.getVisibility());
        assertEquals(poster.getWidth(), image.getWidth());
        assertEquals(poster.getHeight(), image.getHeight());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitedPeopleListTheAccountsRegisteredWithTheCode() throws Exception {
        LoginBean me = register("13800000001", "abc12345");
        login("13800000001", "abc12345");
        // Two accounts register with the code and a third without it; only the first two may
        // appear.
        assertNotNull(register("13800000002", "abc12345", me.getRecommendedCode()));
        assertNotNull(register("13800000003", "abc12345", me.getRecommendedCode()));
        register("13800000004", "abc12345");
        ShareRecomendCodeActivity share = start(ShareRecomendCodeActivity.class);
        settle();
        click(share.findViewById(R.id.tvShowMyRecommend));
        Activity people = follow(nextStarted());
        settle();
        String shown = texts(people.getWindow().getDecorView());
        // Both invitees appear with masked phones, and the empty view is absent.
        assertTrue(shown, shown.contains("138****0003\n") && shown.contains("138****0002\n"));
        assertFalse(shown, shown.contains("0004") || shown.contains("暂无数据"));
    }

    @Test
    public void noInvitedPeopleShowsTheEmptyView() throws Exception {
        LoginBean me = register("13800000001", "abc12345");
        login("13800000001", "abc12345");
        // Opened directly with the code extra rather than through the share screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommenderActivity.class)
                .putExtra("recommendCode", me.getRecommendedCode());
        Activity people = start(RecommenderActivity.class, intent);
        settle();
        // The empty view shows when nobody used the code.
        assertNotNull(findText(people.getWindow().getDecorView(), "暂无数据"));
    }

    // ------------------------------------------------------------ ads

    @Test
    public void publishAdTakesTheCostAndShowsItUnderTheArticle() throws Exception {
        loginAs("13800000001");
        ActivityController<NewsDetailActivity> article = openArticle();
        EditAdActivity edit = (EditAdActivity) leave(article, article.get().findViewById(R.id.llytPublishAD));
        // 2 TB per reply, 30 TB in total.
        fillAd(edit, "区块链课程限时免费", "2", "30");
        click(edit.findViewById(R.id.btnCommit));
        // Publishing is asynchronous; the screen finishes only after the server accepts.
        waitFor(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // 50 available less the 30 total leaves 20.
        assertEquals("20", available());
        // The article lists the new ad once its ads answer arrives.
        settle();
        assertNotNull(findText(article.get().findViewById(R.id.rvAD), "区块链课程限时免费"));
    }

    @Test
    public void publishRefusesEmptyFieldsAndAnAdOverTheBalance() throws Exception {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAdActivity.class).putExtra("newsId", NEWS);
        EditAdActivity edit = start(EditAdActivity.class, intent);
        // Checks run in order: body, unit price, total, then balance; a total of 60 exceeds the 50
        // available.
        String[][] cases = {{"", "1", "10", "请输入广告内容"}, {"广告", "", "10", "请输入广告单价"},
                {"广告", "1", "", "请输入用于发布广告总费用"}, {"广告", "1", "60", "TB余额不足"}};
        // Each case refills all three fields, so exactly one check fails.
        for (String[] c : cases) {
            fillAd(edit, c[0], c[1], c[2]);
            click(edit.findViewById(R.id.btnCommit));
            settle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(edit.isFinishing());
        // No refused case took anything.
        assertEquals("50", available());
    }

    @Test
    public void myAdsSortFilterAndDeleteRefundsWhatIsLeft() throws Exception {
        LoginBean me = register("13800000001", "abc12345");
        login("13800000001", "abc12345");
        // Three ads with totals 5, 20 and 10 at 1, 3 and 2 a reply; 50 less 35 leaves 15.
        publish(me, "甲", "1", "5");
        publish(me, "乙", "3", "20");
        publish(me, "丙", "2", "10");
        MyADActivity screen = start(MyADActivity.class);
        settle();
        // Before any sort, newest first: 10, 20, 5.
        assertEquals("10,20,5", column(screen, R.id.tvTotalCost));
        // The first price tap sorts totals ascending.
        click(screen.findViewById(R.id.tvSortADPrice));
        settle();
        assertEquals("5,10,20", column(screen, R.id.tvTotalCost));
        // each sort's answer is let in before the next tap, so answers can't cross
        for (int id : new int[]{R.id.tvSortADPrice, R.id.tvSortADPrice, R.id.tvSortADSinglePrice, R.id.tvSortADSinglePrice}) {
            click(screen.findViewById(id));
            settle();
        }
        assertEquals("3,2,1", column(screen, R.id.tvSinglePrice));

        // delete the 2-a-reply ad after one reply took 2 of its 10: 8 come back
        String adId = ((TextView) row(screen, 1).findViewById(R.id.tvAdId)).getText().toString();
        LoginBean other = register("13800000002", "abc12345");
        // The reply takes 2 of this ad's 10; the owner's available stays 15.
        reply(other, adId, "好");
        assertEquals("15", available());
        click(row(screen, 1).findViewById(R.id.tvDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvCommonConfirm));
        settle();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        // 15 plus the 8 left in the ad gives 23.
        assertEquals("23", available());
        // The deleted ad stays in its row, marked as taken down.
        assertEquals("正常,已下架,正常", column(screen, R.id.tvStatus));

        click(screen.findViewById(R.id.tvSaleDown));
        settle();
        // The taken-down filter shows one row with nothing left.
        assertEquals("0", column(screen, R.id.tvRemain));
        click(screen.findViewById(R.id.tvNorm));
        settle();
        // The normal filter shows the other two.
        assertEquals("正常,正常", column(screen, R.id.tvStatus));
        click(screen.findViewById(R.id.tvNorm));
        settle();
        // Tapping normal again drops the filter, and all three rows return.
        assertEquals(3, list(screen).getChildCount());
    }

    @Test
    public void anAdIsRefundedOnlyOnce() throws Exception {
        LoginBean me = register("13800000001", "abc12345");
        login("13800000001", "abc12345");
        publish(me, "甲", "1", "10");
        // Both screens load the same ad before either deletes it.
        MyADActivity first = start(MyADActivity.class);
        MyADActivity stale = start(MyADActivity.class);
        settle();
        // The first delete refunds; the stale screen's delete of the same ad is refused.
        for (MyADActivity screen : new MyADActivity[]{first, stale}) {
            click(row(screen, 0).findViewById(R.id.tvDelete));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tvCommonConfirm));
            settle();
        }
        assertEquals("该广告已下架", ShadowToast.getTextOfLatestToast());
        // 50 less 10, plus one refund of 10, gives 50, not 60.
        assertEquals("50", available());
    }

    @Test
    public void anAdsRepliesPageAndANewReplyAppears() throws Exception {
        LoginBean owner = register("13800000001", "abc12345");
        publish(owner, "新品上市", "2", "30");
        String adId = adsOf(owner).get(0).getAdId();
        LoginBean someone = register("13900000000", "abc12345");
        // Eleven replies from one account: ten fill the first page and one goes to the next. Only
        // the first earns, so the ad drops from 30 to 28.
        for (int i = 0; i < 11; i++) {
            reply(someone, adId, "回复" + i);
        }
        loginAs("13800000002");
        ActivityController<NewsDetailActivity> article = openArticle();
        RecyclerView ads = article.get().findViewById(R.id.rvAD);
        // Tapping the first ad under the article opens its reply page.
        CommentActivity comments = (CommentActivity) leave(article, ads.getChildAt(0));
        settle();
        assertNotNull(findText(comments.getWindow().getDecorView(), "新品上市"));
        RecyclerView replies = comments.findViewById(R.id.rvComment);
        assertEquals(10, replies.getAdapter().getItemCount());
        // Pulling up loads the second page with the eleventh reply.
        pullUp((ViewGroup) comments.findViewById(R.id.smartRefreshLayout));
        settle();
        assertEquals(11, replies.getAdapter().getItemCount());

        click(comments.findViewById(R.id.tvEdit));
        // This user's first reply earns the unit price, 2.0 TB.
        send("我也想要", "回复广告成功获取2.0TB");
        assertNotNull(findText(replies, "我也想要"));
        // answering a reply names its author; a second reply by the same user earns nothing
        click(replies.getChildAt(1).findViewById(R.id.tvCommentNum));
        send("同问", "回复成功");
        // The answer is prefixed with the masked phone of the reply's author.
        assertNotNull(findText(replies, "回复139****0000：同问"));
        // 30, less 2 for someone's first of eleven, less 2 for this user's first, gives 26; the
        // second reply took nothing.
        assertEquals("26", adsOf(owner).get(0).getLastPrice().toPlainString());
    }

    // ------------------------------------------------------------ helpers

    /** Writes in the EditActivity the app just opened and sends it. */
    private void send(String text, String toast) throws Exception {
        // The EditActivity was started by the tap made before this call.
        EditActivity edit = (EditActivity) follow(nextStarted());
        ((TextView) edit.findViewById(R.id.etContent)).setText(text);
        click(edit.findViewById(R.id.tvSend));
        // Sending is asynchronous; the screen finishes once the server answers, and only then is
        // the toast read.
        waitFor(edit::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Lets the refreshed reply list in.
        settle();
    }

    private void publish(LoginBean who, String body, String price, String total) throws Exception {
        Answer<String> done = new Answer<String>() {
        };
        RequestUtils.addAdvertisement(who.getToken(), who.getUserId(), NEWS, price, total, body, "false", done);
        // The awaited answer's code must be 200, so the ad exists before the test goes on.
        assertEquals(200, await(done).code);
    }

    private List<ADBean> adsOf(LoginBean who) throws Exception {
        Answer<List<ADBean>> mine = new Answer<List<ADBean>>() {
        };
        // Called with three empty strings; callers use element 0, since each owner here has one
        // ad.
        RequestUtils.getAdvertisements(who.getToken(), who.getUserId(), "", "", "", mine);
        return await(mine).value;
    }

    private void reply(LoginBean who, String adId, String text) throws Exception {
        Answer<String> done = new Answer<String>() {
        };
        // The reply is sent with null in the parameter after its text.
        RequestUtils.replyAdvertisement(who.getToken(), who.getUserId(), adId, text, null, done);
        assertEquals(200, await(done).code);
    }

    private ActivityController<NewsDetailActivity> openArticle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsId", NEWS);
        // Built through a controller rather than start(), so leave() can pause it.
        ActivityController<NewsDetailActivity> article = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        settle();
        return article;
    }

    /** A tap on the article that opens the next screen; the article pauses (its reading timer stops). */
    private Activity leave(ActivityController<NewsDetailActivity> article, View tap) throws Exception {
        click(tap);
        // Paused after the tap and before the next screen is followed.
        article.pause();
        return follow(nextStarted());
    }

    private static void fillAd(Activity edit, String body, String price, String total) {
        ((TextView) edit.findViewById(R.id.etContent)).setText(body);
        ((TextView) edit.findViewById(R.id.etSinglePrice)).setText(price);
        ((TextView) edit.findViewById(R.id.etTotalCost)).setText(total);
    }

    /** The logged-in user's available TB, as the wallet answers. */
    private String available() throws Exception {
        Answer<IntegralBalanceBean> b = new Answer<IntegralBalanceBean>() {
        };
        RequestUtils.queryWalletBalance(PreferencesHelper.find("userid", null), PreferencesHelper.find("token", null), b);
        return await(b).value.getAvailableAivilable().toPlainString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    private static View row(Activity screen, int i) {
        // getChildAt indexes attached views, not adapter positions, so a row must be laid out; the
        // tall screen set by @Config leaves room for the few rows used here.
        return list(screen).getChildAt(i);
    }

    private static String column(Activity screen, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            // One TextView per row, joined with commas, e.g. "10,20,5".
            out.append(i > 0 ? "," : "").append(((TextView) row(screen, i).findViewById(id)).getText());
        }
        return out.toString();
    }

    /** A user's pull up at the bottom of a refresh layout. */
    private void pullUp(ViewGroup layout) {
        // Scrolls the content to its end first, so the drag loads more instead of scrolling.
        layout.getChildAt(0).scrollBy(0, 100000);
        float d = layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The finger moves from 300 dp up to 150 dp, with a small first step; events come 10 ms
        // apart.
        float[] ys = {300 * d, 280 * d, 150 * d, 150 * d};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 10 * d, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
