/*
 * Central launcher for the app's screens. Each public start method builds an explicit Intent for
 * one Activity class, adds any arguments as extras under fixed string keys, and starts it from the
 * Activity that getActivity(), inherited from Basic, returns. getInstance creates one shared
 * instance lazily and reuses it. The receiving activities must read the same keys with the same
 * types, so renaming a key here or there breaks the hand-off without any compile error.
 */
package com.blockchain.bbs.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blockchain.bbs.R;
import com.blockchain.bbs.activity.AboutUsActivity;
import com.blockchain.bbs.activity.AcountSafeActivity;
import com.blockchain.bbs.activity.AdvancedAuthActivity;
import com.blockchain.bbs.activity.AdvancedAuthNextActivity;
import com.blockchain.bbs.activity.BillActivity;
import com.blockchain.bbs.activity.BtActivity;
import com.blockchain.bbs.activity.BtcActivity;
import com.blockchain.bbs.activity.ChangeLoginPwdActivity;
import com.blockchain.bbs.activity.ChangePwdAuthSetting;
import com.blockchain.bbs.activity.CoinActivity;
import com.blockchain.bbs.activity.CoinDetailActivity;
import com.blockchain.bbs.activity.CommentActivity;
import com.blockchain.bbs.activity.EditActivity;
import com.blockchain.bbs.activity.EditAdActivity;
import com.blockchain.bbs.activity.FirstFundPwdActivity;
import com.blockchain.bbs.activity.ForgetPwdActivity;
import com.blockchain.bbs.activity.GoogleVerCodeActivity;
import com.blockchain.bbs.activity.IntegralExchangeActivity;
import com.blockchain.bbs.activity.LoginActivity;
import com.blockchain.bbs.activity.LoginVerificationSettingsActivity;
import com.blockchain.bbs.activity.MainActivity;
import com.blockchain.bbs.activity.MinerFeeDescribeActivity;
import com.blockchain.bbs.activity.ModifyEmailActivity;
import com.blockchain.bbs.activity.ModifyFundPwdActivity;
import com.blockchain.bbs.activity.ModifyPhoneNumberActivity;
import com.blockchain.bbs.activity.MyADActivity;
import com.blockchain.bbs.activity.NewsDetailActivity;
import com.blockchain.bbs.activity.NicknameChangeActivity;
import com.blockchain.bbs.activity.NoticeDetailActivity;
import com.blockchain.bbs.activity.PersonalInfoActivity;
import com.blockchain.bbs.activity.PhoneAuthenticateActivity;
import com.blockchain.bbs.activity.PrimaryAuthActivity;
import com.blockchain.bbs.activity.ReadIncomeActivity;
import com.blockchain.bbs.activity.RealNameCertificateActivity;
import com.blockchain.bbs.activity.RechargeActivity;
import com.blockchain.bbs.activity.RecommenderActivity;
import com.blockchain.bbs.activity.RegistActivity;
import com.blockchain.bbs.activity.ReplyActivity;
import com.blockchain.bbs.activity.SettingActivity;
import com.blockchain.bbs.activity.ShareNewsActivity;
import com.blockchain.bbs.activity.ShareRecomendCodeActivity;
import com.blockchain.bbs.activity.TBActivity;
import com.blockchain.bbs.activity.VipLevelActivity;
import com.blockchain.bbs.activity.WalletActivity;
import com.blockchain.bbs.activity.WelcomeActivity;
import com.blockchain.bbs.activity.WithdrawActivity;
import com.blockchain.bbs.base.Basic;
import com.blockchain.bbs.bean.ADBean;
import com.blockchain.bbs.bean.CommentBean;
import com.blockchain.bbs.bean.NewsListBean;
import com.blockchain.bbs.bean.NoticeBean;
import com.blockchain.bbs.bean.QuotesBean;
import com.blockchain.bbs.bean.UpdateBean;

public class NavigationHelper extends Basic {

    /**
     * Stays null until the first getInstance call creates the shared helper.
     */
    private static NavigationHelper instance = null;

    /**
     * Creates the helper on first use and returns that same object on every later call.
     */
    public static NavigationHelper getInstance() {
        if (null == instance) {
            instance = new NavigationHelper();
        }
        return instance;
    }

    /**
     * The public launchers route through this wrapper, so a change here, such as adding Intent
     * flags, reaches them all; startLoginActivity adds its own transition afterwards.
     */
    private void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * The result is delivered to this Activity's onActivityResult, tagged with requestCode.
     */
    private void startActivityForResult(Activity context, Intent intent, int requestCode) {
        context.startActivityForResult(intent, requestCode);
    }


    public void startWelcomeActivity() {
        Intent i = new Intent(getActivity(), WelcomeActivity.class);
        startActivity(getActivity(), i);
    }

    /**
     * Sends no "isregister" extra, so MainActivity falls back to whatever default it reads that
     * key with.
     */
    public void startMainActivity() {
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(getActivity(), i);
    }

    public void startMainActivity(boolean isRegister) {
        Intent i = new Intent(getActivity(), MainActivity.class);
        // The key is all lowercase, unlike most keys here, and must match MainActivity's lookup
        // exactly.
        i.putExtra("isregister", isRegister);
        startActivity(getActivity(), i);
    }

    public void startLoginActivity() {
        Intent i = new Intent(getActivity(), LoginActivity.class);
        startActivity(getActivity(), i);
        // overridePendingTransition must follow startActivity on the same Activity: fade_bottom_in
        // animates the incoming login screen and fade_anim_no the outgoing one.
        getActivity().overridePendingTransition(R.anim.fade_bottom_in, R.anim.fade_anim_no);
    }

    public void startRegistActivity() {
        Intent i = new Intent(getActivity(), RegistActivity.class);
        startActivity(getActivity(), i);
    }

    public void startForgetPwdActivity() {
        Intent i = new Intent(getActivity(), ForgetPwdActivity.class);
        startActivity(getActivity(), i);
    }

    public void startSettingActivity() {
        Intent i = new Intent(getActivity(), SettingActivity.class);
        startActivity(getActivity(), i);
    }

    public void startWalletActivity() {
        Intent i = new Intent(getActivity(), WalletActivity.class);
        startActivity(getActivity(), i);
    }

    public void startNewsDetailActivity(String newsId, int likeNum) {
        Intent i = new Intent(getActivity(), NewsDetailActivity.class);
        i.putExtra("newsId", newsId);
        // likeNum travels as an int; reading it on the other side with a different type, such as
        // getLongExtra, returns that getter's default value instead.
        i.putExtra("likeNum", likeNum);
        startActivity(getActivity(), i);
    }

    public void startNoticeDetailActivity(NoticeBean noticeBean) {
        Intent i = new Intent(getActivity(), NoticeDetailActivity.class);
        // The bean is passed whole, so NoticeBean must be Serializable or Parcelable for this
        // putExtra overload to apply; the same holds for every bean extra in this class.
        i.putExtra("noticeBean", noticeBean);
        startActivity(getActivity(), i);
    }

    public void startPhoneAuthenticateActivity() {
        Intent i = new Intent(getActivity(), PhoneAuthenticateActivity.class);
        startActivity(getActivity(), i);
    }

    public void startRealNameCertificateActivity() {
        Intent i = new Intent(getActivity(), RealNameCertificateActivity.class);
        startActivity(getActivity(), i);
    }

    public void startRechargeActivity() {
        Intent i = new Intent(getActivity(), RechargeActivity.class);
        startActivity(getActivity(), i);
    }

    public void startWithdrawActivity(String coinAddress) {
        Intent i = new Intent(getActivity(), WithdrawActivity.class);
        // The withdraw screen is given the address only; no coin name is sent with it.
        i.putExtra("coinAddress", coinAddress);
        startActivity(getActivity(), i);
    }

    public void startBillActivity(String coinName) {
        Intent i = new Intent(getActivity(), BillActivity.class);
        // Uses the same "coinName" key as startCoinActivity, so both screens can share the lookup
        // code.
        i.putExtra("coinName", coinName);
        startActivity(getActivity(), i);
    }

    public void startPersonalInfoActivity() {
        Intent i = new Intent(getActivity(), PersonalInfoActivity.class);
        startActivity(getActivity(), i);
    }

    public void startShareRecomendCodeActivity() {
        Intent i = new Intent(getActivity(), ShareRecomendCodeActivity.class);
        startActivity(getActivity(), i);
    }

    public void startShareNewsActivity(NewsListBean.NewsBean newsBean) {
        Intent i = new Intent(getActivity(), ShareNewsActivity.class);
        // The key "newsbean" is all lowercase, unlike "newsId" used for news detail.
        i.putExtra("newsbean", newsBean);
        startActivity(getActivity(), i);
    }

    public void startAcountSafeActivity() {
        Intent i = new Intent(getActivity(), AcountSafeActivity.class);
        startActivity(getActivity(), i);
    }

    public void startReadIncomeActivity() {
        Intent i = new Intent(getActivity(), ReadIncomeActivity.class);
        startActivity(getActivity(), i);
    }

    public void startVipLevelActivity() {
        Intent i = new Intent(getActivity(), VipLevelActivity.class);
        startActivity(getActivity(), i);
    }

    public void startAboutUsActivity(UpdateBean updateBean) {
        Intent i = new Intent(getActivity(), AboutUsActivity.class);
        // The key uses an underscore, "update_bean", unlike the camel-case keys elsewhere.
        i.putExtra("update_bean", updateBean);
        startActivity(getActivity(), i);
    }

    public void startMinerFeeDescribeActivity() {
        Intent i = new Intent(getActivity(), MinerFeeDescribeActivity.class);
        startActivity(getActivity(), i);
    }

    public void startNicknameChangeActivity(String nickname) {
        Intent i = new Intent(getActivity(), NicknameChangeActivity.class);
        // The current nickname goes along under "nickname" for the change screen.
        i.putExtra("nickname", nickname);
        startActivity(getActivity(), i);
    }

    /**
     * Despite the "Btct" in its name, this opens BtcActivity.
     */
    public void startBtctActivity() {
        Intent i = new Intent(getActivity(), BtcActivity.class);
        startActivity(getActivity(), i);
    }

    public void startBtActivity() {
        Intent i = new Intent(getActivity(), BtActivity.class);
        startActivity(getActivity(), i);
    }

    public void startChangeLoginPwdActivity() {
        Intent i = new Intent(getActivity(), ChangeLoginPwdActivity.class);
        startActivity(getActivity(), i);
    }

    public void startModifyPhoneNumberActivity() {
        Intent i = new Intent(getActivity(), ModifyPhoneNumberActivity.class);
        startActivity(getActivity(), i);
    }

    public void startRecommenderActivity(String recommendCode) {
        Intent i = new Intent(getActivity(), RecommenderActivity.class);
        // The code is passed as a plain String under "recommendCode".
        i.putExtra("recommendCode", recommendCode);
        startActivity(getActivity(), i);
    }

    public void startGoogleVerCodeActivity() {
        Intent i = new Intent(getActivity(), GoogleVerCodeActivity.class);
        startActivity(getActivity(), i);
    }

    public void startLoginVerificationSettingsActivity() {
        Intent i = new Intent(getActivity(), LoginVerificationSettingsActivity.class);
        startActivity(getActivity(), i);

    }

    /**
     * Opens the fund-password screen, ModifyFundPwdActivity, which is separate from the
     * login-password change in startChangeLoginPwdActivity.
     */
    public void startModifyPwdActivity() {
        Intent i = new Intent(getActivity(), ModifyFundPwdActivity.class);
        startActivity(getActivity(), i);
    }

    public void startPrimaryAuthActivity() {
        Intent i = new Intent(getActivity(), PrimaryAuthActivity.class);
        startActivity(getActivity(), i);
    }

    public void startAdvancedAuthActivity() {
        Intent i = new Intent(getActivity(), AdvancedAuthActivity.class);
        startActivity(getActivity(), i);
    }

    /**
     * Two image paths are passed as separate String extras; the receiver must read "fontPath" and
     * "backPath" by those exact spellings.
     */
    public void startAdvancedAuthNextActivity(String fontPath, String backPath) {
        Intent i = new Intent(getActivity(), AdvancedAuthNextActivity.class);
        i.putExtra("fontPath", fontPath);
        i.putExtra("backPath", backPath);
        startActivity(getActivity(), i);
    }

    public void startFirstFundPwdActivity() {
        Intent i = new Intent(getActivity(), FirstFundPwdActivity.class);
        startActivity(getActivity(), i);
    }

    /**
     * Opens ModifyEmailActivity, although the method name gives no screen name.
     */
    public void startEmail() {
        Intent i = new Intent(getActivity(), ModifyEmailActivity.class);
        startActivity(getActivity(), i);
    }

    public void startTBActivity() {
        Intent i = new Intent(getActivity(), TBActivity.class);
        startActivity(getActivity(), i);
    }

    public void startCoinActivity(String coinName) {
        Intent i = new Intent(getActivity(), CoinActivity.class);
        i.putExtra("coinName", coinName);
        startActivity(getActivity(), i);
    }

    public void startIntegralExchangeActivity(String tbNum) {
        Intent i = new Intent(getActivity(), IntegralExchangeActivity.class);
        // The key uses an underscore, "tb_num", and the value is a String even though it names a
        // number.
        i.putExtra("tb_num", tbNum);
        startActivity(getActivity(), i);
    }

    /**
     * This overload sends no "reUserId", so EditActivity's getStringExtra for that key returns
     * null; use the three-argument form to reply to a specific user.
     */
    public void startEditActivity(String editType, String newsId) {
        Intent i = new Intent(getActivity(), EditActivity.class);
        i.putExtra("editType", editType);
        i.putExtra("newsId", newsId);
        startActivity(getActivity(), i);

    }

    public void startEditActivity(String editType, String newsId, String reUserId) {
        Intent i = new Intent(getActivity(), EditActivity.class);
        i.putExtra("editType", editType);
        i.putExtra("newsId", newsId);
        // The extra third value is what separates this overload from the two-argument one.
        i.putExtra("reUserId", reUserId);
        startActivity(getActivity(), i);

    }

    public void startReplyActivity(CommentBean.CommentListBean commentListBean) {
        Intent i = new Intent(getActivity(), ReplyActivity.class);
        // The whole comment entry goes across, so ReplyActivity gets its fields without fetching
        // them again.
        i.putExtra("commentListBean", commentListBean);
        startActivity(getActivity(), i);
    }

    public void startEditAdActivity(String newsId) {
        Intent i = new Intent(getActivity(), EditAdActivity.class);
        // Reuses the "newsId" key from the news screens for the ad editor.
        i.putExtra("newsId", newsId);
        startActivity(getActivity(), i);
    }

    public void startCommentActivity(ADBean adBean) {
        Intent i = new Intent(getActivity(), CommentActivity.class);
        // The ad bean goes to CommentActivity under "adBean".
        i.putExtra("adBean", adBean);
        startActivity(getActivity(), i);
    }

    public void startMyADActivity() {
        Intent i = new Intent(getActivity(), MyADActivity.class);
        startActivity(getActivity(), i);
    }

    public void startChangePwdAuth() {
        // The target class is ChangePwdAuthSetting, whose name lacks the usual Activity suffix.
        Intent i = new Intent(getActivity(), ChangePwdAuthSetting.class);
        startActivity(getActivity(), i);
    }

    /**
     * The parameter order, marketTag then marketType then quotesBean, differs from the order the
     * extras are put; the order does not matter, but the keys mix styles: "market_tag" uses an
     * underscore and "marketType" camel case.
     */
    public void startCoinDetailActivity(String marketTag, String marketType, QuotesBean quotesBean) {
        Intent i = new Intent(getActivity(), CoinDetailActivity.class);
        i.putExtra("quotesBean", quotesBean);
        i.putExtra("marketType", marketType);
        i.putExtra("market_tag", marketTag);
        startActivity(getActivity(), i);
    }
}
