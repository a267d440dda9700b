/*
 * Drives the news tab, flash news, an article with its comments and replies, reports, the reading
 * reward and sharing through real screens against the test server. The helpers at the end do the
 * shared work. newsTab() and page() reach a category's list, row() idles the looper before
 * fetching a laid-out row, and drag() sends synthetic touches to a SmartRefreshLayout to refresh
 * or load more. article() opens NewsDetailActivity for NEWS. comment(), advertise() and balance()
 * call RequestUtils directly with the logged-in token and user id, to seed or read data without
 * screens. The static Constants.CIRCLEBAR_PROGRESS carries reading progress between openings and
 * is cleared after each test.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.bbs.activity.CommentActivity;
import com.blockchain.bbs.activity.MainActivity;
import com.blockchain.bbs.activity.NewsDetailActivity;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.bean.IntegralBalanceBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.view.CircleProgressBar;
import com.blockchain.bbs.view.ExpandTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The news tab, flash news, an article with its comments and replies, report, the
 * reading reward and sharing, each through its screens against the backend stand-in.
 */
public class NewsTest extends AppTestBase {

    /**
     * The one article id that every test opens, comments on or advertises under; the server's seed
     * must contain it.
     */
    private static final String NEWS = "NI5b9300000000000000000001";

    @After
    public void resetReadingTimer() {
        // CIRCLEBAR_PROGRESS is static, so a value such as the 14 set in the reward test would
        // otherwise carry into the next test.
        Constants.CIRCLEBAR_PROGRESS = 0;
    }

    @Test
    public void newsTabPagesEachCategoryAndMarksOpenedItems() throws Exception {
        View news = newsTab();
        assertEquals("推荐\n快讯\n行业\n技术\n", texts(news.findViewById(R.id.slidingTabLayout)));
        RecyclerView list = page(news, 0);
        // The first page holds 10 items, one load more brings 13, and a further load adds none. A
        // refresh goes back to the first page's 10.
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore(list);
        waitFor(count(list, 13));
        loadMore(list);
        settle();
        assertEquals("the last page adds nothing", 13, list.getAdapter().getItemCount());
        refresh(list);
        waitFor(count(list, 10));

        click(row(list, 0));
        Intent open = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NEWS, open.getStringExtra("newsId"));
        // The opened row's title turns #999999, while row 1, never opened, keeps #333333.
        assertEquals(Color.parseColor("#999999"), ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), ((TextView) row(list, 1).findViewById(R.id.tvTitle)).getCurrentTextColor());

        click(findText(news.findViewById(R.id.slidingTabLayout), "行业"));
        // page() asserts the pager's current item is 2, so the "行业" tap must have switched the
        // page before this call.
        RecyclerView industry = page(news, 2);
        assertEquals(3, industry.getAdapter().getItemCount());
        assertTrue(texts(industry).startsWith("数字资产行业上半年回顾\n"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void flashNewsGroupsByDayExpandsAndSharesAsPicture() throws Exception {
        loginAs("13800000007");
        View news = newsTab();
        click(findText(news.findViewById(R.id.slidingTabLayout), "快讯"));
        RecyclerView list = page(news, 1);
        StringBuilder heads = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // A row gets 'H' when the item decoration reserves space above it, i.e. a day header.
            // "H-H--H-" means the seven rows fall into days of 2, 3 and 2 items.
            heads.append(list.getLayoutManager().getTopDecorationHeight(row(list, i)) > 0 ? 'H' : '-');
        }
        assertEquals("a header over each day", "H-H--H-", heads.toString());
        ExpandTextView content = row(list, 0).findViewById(R.id.tvContent);
        // Flash content starts collapsed at 3 lines; a tap lifts the limit to Integer.MAX_VALUE.
        assertEquals(3, content.getMaxLines());
        click(content);
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());

        // the grant of the storage permission that the fragment asks for when it lacks it comes
        // to the activity as 65538; it downloads no offered update
        ShadowToast.reset();
        ((Activity) list.getContext()).onRequestPermissionsResult(65538,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        // After the grant is handled, no toast has been shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        click(row(list, 1).findViewById(R.id.tvShare));
        // The share tap on row 1 starts a share screen, which follow() launches; its texts begin
        // with that item's time and title.
        View sheet = follow(nextStarted()).getWindow().getDecorView();
        assertTrue(texts(sheet).startsWith("2024-06-20 08:30:00\n社区币BCT全网算力创新高\n"));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llytCode).getVisibility());
        click(sheet.findViewById(R.id.wxFriendCircle));
        ShareAction shared = ShareAction.getLastShared();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared.getPlatform());
        assertEquals("分享资讯", shared.getText());
        // The shared image is a bitmap exactly the size of the card view llytShareView, i.e. a
        // picture of that card.
        Bitmap picture = ((UMImage) shared.getMedia()).asBitmap();
        View card = sheet.findViewById(R.id.llytShareView);
        assertEquals(card.getWidth(), picture.getWidth());
        assertEquals(card.getHeight(), picture.getHeight());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articleShowsItsDetailAndASecondLikeTakesItBack() throws Exception {
        loginAs("13800000001");
        NewsDetailActivity article = article();
        String shown = texts(article.getWindow().getDecorView());
        assertTrue(shown, shown.contains("社区积分新规：阅读满16秒即可领取奖励\n社区小编\n责任编辑：研究院\n"));
        assertTrue(shown, shown.contains("2024-06-20 18:00:00"));
        String html = shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The article HTML's image tags carry the style shown and a src that starts with the test
        // server's base URL.
        assertTrue(html, html.contains("<img style=\"display:;max-width:100%;\" src=\"" + server.getBaseUrl()));
        assertTrue(html, html.contains("每篇资讯每人限领一次"));

        TextView count = article.findViewById(R.id.tvLikeNum);
        click(article.findViewById(R.id.llytLike));
        waitFor(toast("已点赞"));
        // The first like shows "1". The second takes it back to "0" and hides the count. The third
        // likes again, and a fresh opening shows "1" with the pressed icon.
        assertEquals("1", count.getText().toString());
        click(article.findViewById(R.id.llytLike));
        waitFor(toast("取消点赞"));
        assertEquals("0", count.getText().toString());
        assertEquals(View.GONE, count.getVisibility());
        click(article.findViewById(R.id.llytLike));
        waitFor(toast("已点赞"));
        NewsDetailActivity again = article();
        assertEquals("1", ((TextView) again.findViewById(R.id.tvLikeNum)).getText().toString());
        ImageView icon = again.findViewById(R.id.ivLike);
        assertEquals(R.drawable.icon_zan_pre, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentsPageToTheLastTakeLikesAndTheArticleAdsOpen() throws Exception {
        loginAs("13800000002");
        // Twelve comments are posted through the API before the article opens, so its comment list
        // pages as 10 plus 2, newest first.
        for (int i = 1; i <= 12; i++) {
            comment("评论" + i);
        }
        advertise();

        NewsDetailActivity article = article();
        RecyclerView comments = article.findViewById(R.id.rvComment);
        waitFor(count(comments, 10));
        // The reply header counts all 12 comments even though only the first page of 10 is shown.
        assertEquals("回复(12)", ((TextView) article.findViewById(R.id.tvReplyNum)).getText().toString());
        assertTrue(texts(row(comments, 0)).contains("评论12\n"));
        loadMore(comments);
        waitFor(count(comments, 12));
        assertTrue(texts(row(comments, 11)).contains("评论1\n"));
        loadMore(comments);
        settle();
        assertEquals("the last page adds nothing", 12, comments.getAdapter().getItemCount());

        // The like on a comment toggles the same way as the article's: "1" after the first tap,
        // "0" after the second.
        click(row(comments, 0).findViewById(R.id.tvLikeNum));
        waitFor(toast("已点赞"));
        assertEquals("1", ((TextView) row(comments, 0).findViewById(R.id.tvLikeNum)).getText().toString());
        click(row(comments, 0).findViewById(R.id.tvLikeNum));
        waitFor(toast("取消点赞"));
        assertEquals("0", ((TextView) row(comments, 0).findViewById(R.id.tvLikeNum)).getText().toString());

        RecyclerView ads = article.findViewById(R.id.rvAD);
        // Tapping the ad posted by advertise() opens CommentActivity, which shows the ad's text.
        click(row(ads, 0));
        Intent open = nextStarted();
        assertEquals(CommentActivity.class.getName(), open.getComponent().getClassName());
        View adScreen = follow(open).getWindow().getDecorView();
        assertNotNull(findText(adScreen, "广告正文"));
    }

    @Test
    public void commentAndRepliesArePostedAndAppear() throws Exception {
        loginAs("13800000003");
        NewsDetailActivity article = article();
        click(article.findViewById(R.id.tvEdit));
        Activity edit = follow(nextStarted());
        TextView input = edit.findViewById(R.id.etContent);
        click(edit.findViewById(R.id.tvSend));
        // An empty send is refused with a toast, and the edit screen stays open.
        waitFor(toast("请输入评论内容"));
        assertFalse(edit.isFinishing());
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 301; i++) {
            longText.append('字');
        }
        input.setText(longText);
        // 301 characters are set, but the field keeps only 300, and the counter reads "300/300".
        assertEquals(300, input.length());
        assertEquals("300/300", ((TextView) edit.findViewById(R.id.tvTextNum)).getText().toString());
        input.setText("写得好");
        click(edit.findViewById(R.id.tvSend));
        waitFor(toast("评论成功"));
        assertTrue(edit.isFinishing());
        RecyclerView comments = article.findViewById(R.id.rvComment);
        waitFor(count(comments, 1));
        assertEquals("回复(1)", ((TextView) article.findViewById(R.id.tvReplyNum)).getText().toString());

        click(row(comments, 0));
        Activity reply = follow(nextStarted());
        View screen = reply.getWindow().getDecorView();
        RecyclerView replies = reply.findViewById(R.id.rvComment);
        waitFor(() -> texts(replies).contains("暂无数据"));
        // The reply screen is headed by the comment's masked author and its text.
        assertTrue(texts(screen).contains("138****0003\n写得好\n"));
        post(findText(screen, "写评论..."), "同意");
        waitFor(() -> texts(replies).contains("同意\n"));
        // Replying to a reply prefixes "回复" with the masked name, and the first reply's count
        // rises to "1".
        post(row(replies, 0).findViewById(R.id.tvCommentNum), "补充一句");
        waitFor(count(replies, 2));
        assertTrue(texts(row(replies, 1)).contains("回复138****0003：补充一句\n"));
        assertEquals("1", ((TextView) row(replies, 0).findViewById(R.id.tvCommentNum)).getText().toString());

        // opened again, the comment heads its reply screen with its own count of replies
        RecyclerView again = article().findViewById(R.id.rvComment);
        // On a fresh opening the comment's reply screen reports its own 2 replies in tvAdComment.
        waitFor(count(again, 1));
        click(row(again, 0));
        assertEquals("2", ((TextView) follow(nextStarted()).findViewById(R.id.tvAdComment)).getText().toString());
    }

    @Test
    public void aReportIsSentOnceWithTheChosenReason() throws Exception {
        loginAs("13800000004");
        comment("一条评论");
        NewsDetailActivity article = article();
        RecyclerView comments = article.findViewById(R.id.rvComment);
        waitFor(count(comments, 1));
        report(article, row(comments, 0).findViewById(R.id.tvReport), R.id.rbGarbage);
        waitFor(toast("举报成功"));
        // The second report on the same comment is refused even with a different reason.
        report(article, row(comments, 0).findViewById(R.id.tvReport), R.id.rbTort);
        waitFor(toast("您已举报过该内容"));
    }

    /** The reader here comes back with 14 of the 16 seconds already read. */
    @Test
    public void readingRewardIsCreditedOncePerArticle() throws Exception {
        loginAs("13800000005");
        // The expected balance is the current one plus the 5-point reward.
        BigDecimal rewarded = balance().add(BigDecimal.valueOf(5));
        // Set before the article opens, so only about 2 of the 16 seconds remain to be read.
        Constants.CIRCLEBAR_PROGRESS = 14;
        article();
        // The reward toast uses a custom view, so its texts are read from that view rather than
        // from the toast's text.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && texts(ShadowToast.getLatestToast().getView()).equals("+5\n阅读积分奖励\n"));
        assertEquals(rewarded, balance());
        closeScreens();

        ShadowToast.reset();
        // Set to 14 again so the second opening also starts 2 seconds short.
        Constants.CIRCLEBAR_PROGRESS = 14;
        NewsDetailActivity again = article();
        // A real-time sleep longer than the 2 remaining seconds, since the reading timer is
        // checked on a thread that real time drives.
        Thread.sleep(4500);
        settle();
        assertNull("no second reward", ShadowToast.getLatestToast());
        // The second opening pays nothing, and the progress stays at 14 instead of reaching 16.
        assertEquals(14, ((CircleProgressBar) again.findViewById(R.id.circleBar)).getProgress());
        assertEquals(rewarded, balance());
    }

    /** A reader who stopped scrolling holds the count; leaving then ends the timer's thread. */
    @Test
    public void leavingAPausedArticleEndsItsTimer() throws Exception {
        loginAs("13800000006");
        // The thread set before opening lets the loop below pick out only threads the article
        // started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        article();
        // Seven seconds of main-looper time pass with no scrolling, then real time passes, so the
        // timer is running while the count holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Thread.sleep(2500);
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number, which is how the
            // article's timer thread is picked out.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        assertEquals(1, timers.size());
        closeScreens();
        // After the screens close, the timer thread must end within 3 seconds of joining.
        timers.get(0).join(3000);
        assertFalse(timers.get(0).isAlive());
    }

    /** A list scrolled while its refresh is on the way binds no row that is gone. */
    @Test
    public void scrollingWhileANewsPageRefreshes() throws Exception {
        View news = newsTab();
        RecyclerView recommend = page(news, 0);
        refresh(recommend);
        // The scroll comes right after the refresh starts, before its response; the wait confirms
        // the refresh lands on 10 rows without a failed bind.
        recommend.scrollBy(0, 600);
        waitFor(count(recommend, 10));
        click(findText(news.findViewById(R.id.slidingTabLayout), "快讯"));
        RecyclerView flash = page(news, 1);
        // The flash page's row count before the refresh is the count the refresh is expected to
        // restore.
        int rows = flash.getAdapter().getItemCount();
        refresh(flash);
        flash.scrollBy(0, 600);
        waitFor(count(flash, rows));
    }

    /** A refresh of the replies that fails leaves none of the old rows on screen. */
    @Test
    public void aFailedRefreshShowsNoOldReplies() throws Exception {
        loginAs("13800000008");
        comment("一条评论");
        advertise();
        NewsDetailActivity article = article();
        RecyclerView comments = article.findViewById(R.id.rvComment);
        waitFor(count(comments, 1));
        List<RecyclerView> lists = new ArrayList<>();
        // Two reply screens are opened, one from a comment and one from an ad, and each gets a
        // reply "同意".
        for (View opener : new View[]{row(comments, 0), row(article.findViewById(R.id.rvAD), 0)}) {
            click(opener);
            Activity screen = follow(nextStarted());
            RecyclerView replies = screen.findViewById(R.id.rvComment);
            post(findText(screen.getWindow().getDecorView(), "写评论..."), "同意");
            waitFor(() -> texts(replies).contains("同意\n"));
            lists.add(replies);
        }
        // With the server stopped, each refresh below fails.
        server.stop();
        for (RecyclerView replies : lists) {
            refresh(replies);
            settle();
            // The extra 100 ms of looper time lets the failure toast be posted before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
            assertFalse(texts(replies).contains("同意"));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The news tab of the main screen, its categories loaded. */
    private View newsTab() throws Exception {
        // The "资讯" bottom tab is found by its label; the news view is the sliding tab layout's
        // parent.
        View root = start(MainActivity.class).getWindow().getDecorView();
        settle();
        click(findText(root.findViewById(R.id.commonTabLayout), "资讯"));
        View news = (View) root.findViewById(R.id.slidingTabLayout).getParent();
        ViewPager pager = news.findViewById(R.id.viewPager);
        // The pager gets its adapter only once the categories have loaded.
        waitFor(() -> pager.getAdapter() != null);
        return news;
    }

    /** The list of the news tab's page, its first items loaded. */
    private RecyclerView page(View news, int index) throws Exception {
        ViewPager pager = news.findViewById(R.id.viewPager);
        // page() does not switch pages itself; the caller must have selected index already.
        assertEquals(index, pager.getCurrentItem());
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView()
                .findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private View row(RecyclerView list, int position) {
        // Idling the looper first lets a pending layout run, so the holder exists; assertNotNull
        // names the missing row on failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static Callable<Boolean> count(RecyclerView list, int n) {
        return () -> list.getAdapter().getItemCount() == n;
    }

    private void loadMore(View list) throws Exception {
        // A load more drags upward at the bottom and fails at once if the layout did not start
        // loading.
        SmartRefreshLayout layout = drag(list, -1);
        assertTrue("load more started", layout.isLoading());
    }

    private void refresh(View list) throws Exception {
        drag(list, 1);
    }

    /** Scrolls the content to its end and drags a finger on: down (1) at the top, up (-1) at the bottom. */
    private SmartRefreshLayout drag(View list, int direction) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View layout = list;
        // Climbs from the list to the enclosing SmartRefreshLayout, scrolling each scrollable view
        // on the way to the end the drag starts from.
        while (!(layout instanceof SmartRefreshLayout)) {
            // For direction 1, canScrollVertically(-1) is true while the view can still scroll up,
            // and scrollBy(0, −100000) takes it to the top; for −1 it goes to the bottom.
            if (layout.canScrollVertically(-direction)) {
                layout.scrollBy(0, -direction * 100000);
            }
            layout = (View) layout.getParent();
        }
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 20 px below the layout's top and an upward one 20 px above its
        // bottom.
        float y = direction > 0 ? 20 : layout.getHeight() - 20;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Positions step 100 px per event, capped after two steps. For direction 1 the y
            // values are 20, 120, 220, 220 at times t, t+20, t+40, t+60.
            float at = y + direction * Math.min(i, 2) * 100;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 40, at, 0));
        }
        return (SmartRefreshLayout) layout;
    }

    private NewsDetailActivity article() throws Exception {
        // The article is opened with the same "newsId" extra the list row sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsId", NEWS);
        NewsDetailActivity article = start(NewsDetailActivity.class, intent);
        // The title being filled shows the article's detail has loaded.
        waitFor(() -> ((TextView) article.findViewById(R.id.tvNewsTitle)).length() > 0);
        settle();
        return article;
    }

    /** Taps the view that opens the edit sheet, writes the text and sends it. */
    private void post(View opener, String text) throws Exception {
        assertNotNull("nothing to tap", opener);
        click(opener);
        Activity edit = follow(nextStarted());
        ((TextView) edit.findViewById(R.id.etContent)).setText(text);
        click(edit.findViewById(R.id.tvSend));
        // The edit screen finishes only after a successful send, so this also waits for the post.
        waitFor(edit::isFinishing);
    }

    private void report(FragmentActivity screen, View tap, int reason) throws Exception {
        click(tap);
        // The report dialog is a DialogFragment under the tag "df"; choosing a reason brings up a
        // confirmation dialog, and "确定" sends the report.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("df");
        click(dialog.getDialog().findViewById(reason));
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(confirm, "确定举报该条信息吗？"));
        click(findText(confirm, "确定"));
    }

    private static Callable<Boolean> toast(String text) {
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static String token() {
        // The token saved in preferences at login, read for the direct API calls below.
        return PreferencesHelper.find("token", null);
    }

    private static String userId() {
        return PreferencesHelper.find("userid", null);
    }

    private void comment(String text) throws Exception {
        Answer<String> posted = new Answer<String>() {
        };
        // The comment goes straight to the API with the logged-in user's token and id, and the
        // answer's value must be "true".
        RequestUtils.newsDetailComment(token(), userId(), NEWS, text, posted);
        assertEquals("true", await(posted).value);
    }

    /** An ad of the user's under the article. */
    private void advertise() throws Exception {
        Answer<String> ad = new Answer<String>() {
        };
        RequestUtils.addAdvertisement(token(), userId(), NEWS, "1", "10", "广告正文", "", ad);
        // The ad goes straight to the API, and the answer must carry code 200.
        assertEquals(200, await(ad).code);
    }

    private BigDecimal balance() throws Exception {
        Answer<IntegralBalanceBean> b = new Answer<IntegralBalanceBean>() {
        };
        RequestUtils.queryWalletBalance(userId(), token(), b);
        // Reads the wallet's available balance through the API, as the reward test compares it.
        return await(b).value.getAvailableAivilable();
    }
}
