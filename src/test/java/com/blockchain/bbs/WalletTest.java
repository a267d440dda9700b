/*
 * Exercises the wallet, coin, bill, recharge, withdraw, TB points, exchange and reading-income
 * screens against the test backend held in AppTestBase's server field. Each test logs a phone user
 * in and sets up that account's balances directly through RequestUtils calls: certify, exchange,
 * read and sign-in, each awaited through an Answer callback. It then starts a screen, lets pending
 * work settle and reads the views. The asserted amounts follow from the backend's points: 50 TB on
 * registration, 20 for primary certification, 1 for sign-in, 5 per news read, and 0.1 BCT per TB
 * exchanged.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.bbs.activity.BillActivity;
import com.blockchain.bbs.activity.CoinActivity;
import com.blockchain.bbs.activity.IntegralExchangeActivity;
import com.blockchain.bbs.activity.LoginActivity;
import com.blockchain.bbs.activity.MinerFeeDescribeActivity;
import com.blockchain.bbs.activity.ReadIncomeActivity;
import com.blockchain.bbs.activity.RealNameCertificateActivity;
import com.blockchain.bbs.activity.RechargeActivity;
import com.blockchain.bbs.activity.TBActivity;
import com.blockchain.bbs.activity.WalletActivity;
import com.blockchain.bbs.activity.WithdrawActivity;
import com.blockchain.bbs.bean.IntegralBalanceBean;
import com.blockchain.bbs.bean.MyPurseBean;
import com.blockchain.bbs.bean.ReadRepeatBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.RequestUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet and the points. */
public class WalletTest extends AppTestBase {

    private static final String MOBILE = "13900000001";

    @Test
    public void walletListsPursesAndOpensThem() throws Exception {
        loginAs(MOBILE);
        certify();
        // Certification brings TB to 70. Exchanging 20 TB at 0.1 then gives 2.00 BCT and leaves 50
        // TB, the figure checked next.
        exchange("20", "2.00");
        WalletActivity wallet = start(WalletActivity.class);
        settle();
        RecyclerView list = wallet.findViewById(R.id.recyclerView);
        assertEquals("50", text(wallet, R.id.tvTBNum));
        // Purse rows come in a fixed coin order, and only BCT holds a non-zero amount.
        assertEquals("BCT 2,ORB 0,PIX 0,GLD 0", purses(list));
        click(wallet.findViewById(R.id.cbWatch));
        assertEquals("******", text(wallet, R.id.tvTotalAssets));
        // Hiding zero-balance coins leaves just BCT 2, while the TB row stays visible.
        click(wallet.findViewById(R.id.cbHintCoin));
        assertEquals("BCT 2", purses(list));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.rlytTB).getVisibility());
        click(wallet.findViewById(R.id.cbHintCoin));
        ((TextView) wallet.findViewById(R.id.etSearch)).setText("o");
        // The search "o" keeps only ORB, the one coin code containing that letter in either case,
        // and the TB row is hidden.
        assertEquals("ORB 0", purses(list));
        assertEquals(View.GONE, wallet.findViewById(R.id.rlytTB).getVisibility());
        ((TextView) wallet.findViewById(R.id.etSearch)).setText("");
        // Clearing the search has to bring the TB row back before it can be clicked.
        settle();
        click(wallet.findViewById(R.id.rlytTB));
        started(TBActivity.class);
        row(list, "ORB");
        CoinActivity coin = (CoinActivity) follow(nextStarted());
        settle();
        // ORB holds nothing, so its coin screen shows the title with total, available and frozen
        // all at 0.
        assertEquals("ORB资产 0 0 0", text(coin, R.id.tvTitle) + " " + text(coin, R.id.tvTotalAssets) + " "
                + text(coin, R.id.tvAvailable) + " " + text(coin, R.id.tvFreeze));
        click(coin.findViewById(R.id.rlytBill));
        // The bill screen learns which coin to list from the coinName extra.
        assertEquals("ORB", nextStarted().getStringExtra("coinName"));
        click(coin.findViewById(R.id.llytRecharge));
        assertEquals("正在开发，敬请期待", ShadowToast.getTextOfLatestToast());
        click(coin.findViewById(R.id.llytWithDraw));
        // Primary certification alone does not allow withdrawal; confirming this dialog opens
        // real-name certification.
        confirm("需要完成高级认证才能提现！");
        started(RealNameCertificateActivity.class);
        // With the saved level set to 3, withdraw passes the certification check and reaches the
        // in-development toast.
        PreferencesHelper.save("real_validate", 3);
        click(coin.findViewById(R.id.llytWithDraw));
        assertEquals(coin.getString(R.string.be_in_development), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds fourteen TB bills. They are registration 50, certification 20 (listed under the
     * registration type), sign-in 1, ten reads of 5 and the exchange of −20. That makes one page
     * of ten plus a second page of four.
     */
    @Test
    public void billsLoadToTheLastPage() throws Exception {
        loginAs(MOBILE);
        certify();
        Answer<String> signIn = new Answer<String>() {
        };
        // Sign-in adds the 1 TB bill later expected at index 11.
        RequestUtils.addCheckInscore(user(), token(), signIn);
        await(signIn);
        read(1, 10);
        exchange("20", "2.00");
        TBActivity tb = start(TBActivity.class);
        click(tb.findViewById(R.id.rlytBill));
        BillActivity bills = (BillActivity) follow(nextStarted());
        settle();
        RecyclerView list = bills.findViewById(R.id.recyclerView);
        // The first page holds 10 bills, newest first, so the exchange comes first.
        assertEquals(10, data(list).size());
        assertEquals("积分 兑换 -20", bill(list, 0));
        // Load more appends the last four: index 10 is the oldest read, 11 sign-in, 12
        // certification and 13 registration.
        pull(list, false);
        assertEquals(14, data(list).size());
        assertEquals("积分 阅读 5", bill(list, 10));
        assertEquals("积分 签到 1", bill(list, 11));
        assertEquals("积分 注册 50", bill(list, 13));
        // A further load-more at the end finds nothing new, so the list stays at 14.
        pull(list, false);
        assertEquals(14, data(list).size());
        // Pulling down refreshes the list back to the first page of 10.
        pull(list, true);
        assertEquals(10, data(list).size());

        // Opened for BCT, the list shows the exchange's +2 credit as its first bill.
        bills = (BillActivity) follow(new Intent(tb, BillActivity.class).putExtra("coinName", "BCT"));
        settle();
        assertEquals("BCT 兑换 2", bill(bills.findViewById(R.id.recyclerView), 0));
    }

    @Test
    public void rechargeShowsAndCopiesTheAddress() throws Exception {
        loginAs(MOBILE);
        Answer<IntegralBalanceBean> purse = new Answer<IntegralBalanceBean>() {
        };
        RequestUtils.purseBalance(user(), token(), "BCT", purse);
        String address = await(purse).value.getPurseAddress();
        // The purse address comes straight from the backend, and its QR image must decode to the
        // same text.
        assertEquals(address, qrText(purse.value.getPurseAddressQrcode()));
        RechargeActivity recharge = start(RechargeActivity.class);
        final ImageView code = recharge.findViewById(R.id.ivAddressCode);
        // The code image arrives asynchronously, so the test polls until the ImageView has a
        // drawable.
        waitFor(() -> code.getDrawable() != null);
        assertEquals(address, text(recharge, R.id.tvCoinAddress));
        click(recharge.findViewById(R.id.btnCopyAddress));
        // Copying puts the address in the clipboard's first clip item and shows a toast.
        assertEquals(address, clipboard(recharge).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawTakesAnAddressAndSays() throws Exception {
        loginAs(MOBILE);
        WithdrawActivity screen = (WithdrawActivity) follow(new Intent(RuntimeEnvironment.getApplication(),
                WithdrawActivity.class).putExtra("coinAddress", "0xfeed"));
        settle();
        assertEquals("0xfeed", text(screen, R.id.tvCoinAddress));
        // Tapping the address opens a dialog whose scan button starts CaptureActivity for a
        // result.
        click(screen.findViewById(R.id.tvCoinAddress));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's codedContent extra replaces the shown address with the scanned one.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "0xbeef"));
        assertEquals("0xbeef", text(screen, R.id.tvCoinAddress));
        click(screen.findViewById(R.id.tvCustomize));
        started(MinerFeeDescribeActivity.class);
        ((TextView) screen.findViewById(R.id.etCoinSum)).setText("1");
        // Even with an amount of 1 entered, sending only reports that withdrawal is not supported.
        click(screen.findViewById(R.id.btnSend));
        assertEquals("暂不支持提币，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tbPointsShowTodayIncomeOrZero() throws Exception {
        loginAs(MOBILE);
        ActivityController<TBActivity> controller = Robolectric.buildActivity(TBActivity.class).setup();
        TBActivity tb = controller.get();
        settle();
        // Total, available, frozen and today's TB: 50 TB registered today and nothing frozen.
        assertEquals("50 50 0 50", text(tb, R.id.tvTotalAssets) + " " + text(tb, R.id.tvAvailable) + " "
                + text(tb, R.id.tvFreeze) + " " + text(tb, R.id.tvTodayIntegral));
        // Backdating the account by a day moves its 50 TB out of today. Pause and resume let the
        // screen reload; today's income then shows 0, and no error toast appears.
        server.backdate(MOBILE, 1);
        controller.pause().resume();
        settle();
        assertEquals("50 0", text(tb, R.id.tvTotalAssets) + " " + text(tb, R.id.tvTodayIntegral));
        assertNull(ShadowToast.getTextOfLatestToast());
        click(tb.findViewById(R.id.llytExchange));
        started(IntegralExchangeActivity.class);
    }

    @Test
    public void exchangeMovesTbToBct() throws Exception {
        loginAs(MOBILE);
        certify();
        IntegralExchangeActivity screen = start(IntegralExchangeActivity.class);
        settle();
        // The rate text comes from the backend. The 70 TB is registration's 50 plus
        // certification's 20.
        assertEquals("1TB等于0.1BCT", text(screen, R.id.tvRate));
        assertEquals("70", text(screen, R.id.tvTotalAssets));
        // a number begun with its point is no number yet: the other field stays empty
        ((TextView) screen.findViewById(R.id.etExchangeTBNum)).setText(".");
        assertEquals("", text(screen, R.id.etIntegralNum));
        ((TextView) screen.findViewById(R.id.etIntegralNum)).setText(".");
        assertEquals("", text(screen, R.id.etExchangeTBNum));
        ((TextView) screen.findViewById(R.id.etExchangeTBNum)).setText("30");
        // 30 TB at 0.1 fills the BCT field with 3.00, to two decimals.
        assertEquals("3.00", text(screen, R.id.etIntegralNum));
        click(screen.findViewById(R.id.btnExchange));
        confirm("确定兑换吗？");
        settle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // After the confirmed exchange, TB drops from 70 to 40 and both input fields clear.
        assertEquals("40", text(screen, R.id.tvTotalAssets));
        assertEquals("", text(screen, R.id.etExchangeTBNum) + text(screen, R.id.etIntegralNum));
        MyPurseBean purse = purse();
        // BCT is the first purse entry, and the backend agrees: 40 TB available and BCT 3.
        MyPurseBean.PurseBean bct = purse.getPurse().get(0);
        assertEquals("40 BCT 3", purse.getWallet().getTotalAivilable() + " " + bct.getSubAccountType() + " "
                + bct.getTotalAivilable());
    }

    @Test
    public void exchangeWithoutTheRateSaysWhatFailed() throws Exception {
        loginAs(MOBILE);
        certify();
        // With the backend stopped before the screen starts, the screen opens without a rate.
        // Resetting the toasts drops any load failure, so the toast checked comes from the
        // exchange attempt.
        server.stop();
        IntegralExchangeActivity screen = start(IntegralExchangeActivity.class);
        settle();
        ShadowToast.reset();
        click(screen.findViewById(R.id.btnExchange));
        confirm("确定兑换吗？");
        settle();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSmallCoinBalanceShowsInPlainDigits() throws Exception {
        loginAs(MOBILE);
        certify();
        // 0.000001 TB at 0.1 gives 0.0000001 BCT. BigDecimal's toString would print this as 1E-7,
        // so plain digits are asserted in both the purse list and the coin screen.
        exchange("0.000001", "0.0000001");
        WalletActivity wallet = start(WalletActivity.class);
        settle();
        RecyclerView list = wallet.findViewById(R.id.recyclerView);
        assertNotNull(findText(list, "0.0000001"));
        row(list, "BCT");
        CoinActivity coin = (CoinActivity) follow(nextStarted());
        settle();
        assertEquals("0.0000001", text(coin, R.id.tvTotalAssets));
    }

    @Test
    public void exchangeIsCappedAtTheBalanceAndNeedsCertification() throws Exception {
        loginAs(MOBILE);
        IntegralExchangeActivity screen = start(IntegralExchangeActivity.class);
        settle();
        ((TextView) screen.findViewById(R.id.etExchangeTBNum)).setText("100");
        // 100 TB exceeds the 50 held: a toast appears, the field is capped at 50, and BCT becomes
        // 5.00.
        assertEquals("您的TB不足", ShadowToast.getTextOfLatestToast());
        assertEquals("50 5.00", text(screen, R.id.etExchangeTBNum) + " " + text(screen, R.id.etIntegralNum));
        ShadowToast.reset();
        ((TextView) screen.findViewById(R.id.etIntegralNum)).setText("9");
        // 9 BCT would need 90 TB, so the BCT field falls back to the 5.00 the balance allows.
        assertEquals("您的TB不足", ShadowToast.getTextOfLatestToast());
        assertEquals("5.00", text(screen, R.id.etIntegralNum));
        // Without certification, the exchange dialog asks for real-name certification, and the
        // backend balance stays at 50.
        click(screen.findViewById(R.id.btnExchange));
        confirm("需要完成实名认证才能兑换！");
        started(RealNameCertificateActivity.class);
        assertEquals("50", purse().getWallet().getTotalAivilable().toPlainString());
    }

    @Test
    public void readIncomeShowsTodaysReading() throws Exception {
        // Logged out, the screen shows its login prompt, whose link leads to LoginActivity.
        ReadIncomeActivity out = start(ReadIncomeActivity.class);
        assertEquals(View.VISIBLE, out.findViewById(R.id.tvUnLoginTxt).getVisibility());
        click(out.findViewById(R.id.tvUnLogin));
        started(LoginActivity.class);
        loginAs(MOBILE);
        ActivityController<ReadIncomeActivity> controller = Robolectric.buildActivity(ReadIncomeActivity.class).setup();
        ReadIncomeActivity in = controller.get();
        settle();
        RecyclerView list = in.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, in.findViewById(R.id.llytUnLogin).getVisibility());
        assertEquals("0.0TB", text(in, R.id.tvReadTotalIncome));
        assertEquals(0, data(list).size());
        // One read, a one-day backdate, then a second read. After resume, the total counts both
        // reads (10.0TB), but the list holds only today's +5TB.
        read(1, 1);
        server.backdate(MOBILE, 1);
        read(2, 1);
        controller.pause().resume();
        settle();
        assertEquals("10.0TB", text(in, R.id.tvReadTotalIncome));
        assertEquals(1, data(list).size());
        assertNotNull(findText(list, "+5TB"));
        // Show detail reveals the rules text, and the check-wallet link opens WalletActivity.
        click(in.findViewById(R.id.tvShowDetail));
        assertEquals(View.VISIBLE, in.findViewById(R.id.llytContentRemark).getVisibility());
        assertTrue(text(in, R.id.contentRemark).startsWith("1. 登录后阅读资讯"));
        click(in.findViewById(R.id.tvCheckWallet));
        started(WalletActivity.class);
    }

    /**
     * Reads the saved login token; it is null when nothing is saved.
     */
    private static String token() {
        return PreferencesHelper.find("token", null);
    }

    /**
     * Reads the saved user id, null when nothing is saved; it is passed alongside the token in
     * every request.
     */
    private static String user() {
        return PreferencesHelper.find("userid", null);
    }

    private void started(Class<? extends Activity> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ClipboardManager clipboard(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * The unchecked cast assumes each list here is backed by a BaseQuickAdapter, and it returns
     * that adapter's data rather than its views.
     */
    @SuppressWarnings("unchecked")
    private static <T> java.util.List<T> data(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    private static String purses(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (MyPurseBean.PurseBean p : WalletTest.<MyPurseBean.PurseBean>data(list)) {
            // Joins "COIN amount" pairs with commas, e.g. "BCT 2,ORB 0".
            out.append(out.length() > 0 ? "," : "").append(p.getSubAccountType()).append(' ')
                    .append(p.getTotalAivilable());
        }
        return out.toString();
    }

    /** A bill row as shown: coin, type, amount. */
    private static String bill(RecyclerView list, int index) {
        // Data row i sits at adapter position i + 1, so the scroll target and the holder lookup
        // both add one.
        list.scrollToPosition(index + 1);
        // With no window to lay it out, the list is measured and laid out at a fixed 480×800. This
        // creates the holder just scrolled to.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(index + 1).itemView;
        return ((TextView) row.findViewById(R.id.tvCoinName)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvCoinType)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvCoinSum)).getText();
    }

    /** Taps the purse row of this coin. */
    private void row(RecyclerView list, String coin) {
        // Clicks the parent of the text that names the coin, taken to be the purse row.
        click((View) findText(list, coin).getParent());
    }

    /** A pull down at the top (refresh) or up at the bottom (load more). */
    private void pull(RecyclerView list, boolean down) throws Exception {
        // Scrolls to the first or last item so the drag starts with the list at that edge.
        list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
        settle();
        // Touches go to the list's parent, the layout expected to turn drags into refresh or load
        // more.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        // A 1000 px drag from mid-height, downward to refresh or upward to load more, with events
        // 10 ms apart.
        float to = down ? y + 1000 : y - 1000;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
        // Settling lets the triggered request and its list update finish before the caller
        // asserts.
        settle();
    }

    private static void confirm(String message) {
        // Checks the latest dialog's message, then presses its confirm button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tvCommonMsg)).getText().toString());
        dialog.findViewById(R.id.tvCommonConfirm).performClick();
    }

    private MyPurseBean purse() throws Exception {
        Answer<MyPurseBean> purse = new Answer<MyPurseBean>() {
        };
        // Fetches every purse of the user, with an empty coin filter, straight from the backend.
        RequestUtils.getPurseWalletBalance(token(), user(), "", "true", purse);
        return await(purse).value;
    }

    /** Primary certification as PrimaryAuthActivity sends and saves it (20 TB). */
    private void certify() throws Exception {
        Answer<String> done = new Answer<String>() {
        };
        // Sends a fixed name and ID number for primary certification.
        RequestUtils.banckAuthEnticate(token(), user(), "张三", "110105199003071239", done);
        await(done);
        // The request updates the backend account, while the level the screens check locally is
        // saved separately as 1.
        PreferencesHelper.save("real_validate", 1);
    }

    private void exchange(String tb, String bct) throws Exception {
        Answer<String> done = new Answer<String>() {
        };
        // Both amounts go with a fixed rate of 0.1, and a 200 code means the exchange went
        // through.
        RequestUtils.TB2BCT(token(), user(), tb, bct, "0.1", done);
        assertEquals(200, await(done).code);
    }

    /** Reads count news from the first on, each rewarded once (5 TB). */
    private void read(int first, int count) throws Exception {
        for (int i = first; i < first + count; i++) {
            Answer<ReadRepeatBean> done = new Answer<ReadRepeatBean>() {
            };
            // Each id is the prefix plus i zero-padded to 20 digits. For example, i = 1 gives
            // NI5b93 followed by nineteen zeros and a 1, so each read is a distinct item.
            RequestUtils.getReadIntegral(token(), user(),
                    String.format("NI5b93%020d", i), done);
            assertEquals(200, await(done).code);
        }
    }
}
