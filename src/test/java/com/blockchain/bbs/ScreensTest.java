/*
 * Opens screens, fragments and dialogs under Robolectric and checks what they show and how they
 * react to input. Screens are launched through NavigationHelper and then followed. Fragments and
 * dialogs are attached to a host activity and allowed to settle before their views are read. Code
 * dialogs are driven through confirm, which reports either the latest toast or null once the
 * dialog has closed.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.bbs.activity.VipLevelActivity;
import com.blockchain.bbs.fragment.ChatFragment;
import com.blockchain.bbs.fragment.EmailCodeDialogFragment;
import com.blockchain.bbs.fragment.GraphDialogFragment;
import com.blockchain.bbs.fragment.SmsCodeDialogFragment;
import com.blockchain.bbs.helper.NavigationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screens, fragments and dialogs that the other tests don't show. */
public class ScreensTest extends AppTestBase {

    @Test
    public void standAloneScreensOpenFromNavigationHelper() throws Exception {
        start(VipLevelActivity.class);
        NavigationHelper nav = NavigationHelper.getInstance();
        // opens and shows are parallel arrays. Each launcher is run and the activity it started is
        // followed. Its visible texts, joined by newlines, must begin with the matching entry, so
        // the nickname screen must also show the name passed to it.
        Runnable[] opens = {nav::startVipLevelActivity, nav::startBtActivity, nav::startBtctActivity,
                nav::startAcountSafeActivity, nav::startPhoneAuthenticateActivity,
                nav::startMinerFeeDescribeActivity, () -> nav.startNicknameChangeActivity("老张")};
        String[] shows = {"会员等级\n会员等级说明", "BT", "BTC", "账户安全\n绑定手机\n未绑定", "手机认证\n获取验证码\n绑定",
                "矿工费\n什么是矿工费？", "修改昵称\n保存\n老张"};
        Activity screen = null;
        for (int i = 0; i < opens.length; i++) {
            opens[i].run();
            screen = follow(nextStarted());
            String text = texts(screen.getWindow().getDecorView());
            assertTrue(text, text.startsWith(shows[i]));
        }
        ((TextView) screen.findViewById(R.id.etNickName)).setText("");
        // After the loop, screen holds the nickname screen, the last one opened. Saving with the
        // field emptied is refused with a toast.
        click(screen.findViewById(R.id.tvBarRight));
        assertEquals("请输入用户名.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatFragmentShowsItsArticle() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment chat = ChatFragment.getInstance("聊天", null);
        // commitNow attaches the fragment synchronously, so its view exists for the lookups that
        // follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        assertEquals("正在开发中", ((TextView) chat.getView().findViewById(R.id.tv)).getText().toString());
        WebView web = chat.getView().findViewById(R.id.webView);
        // The article is loaded into the WebView as data with a base URL, which the shadow records
        // so its HTML can be searched.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Smart Valor将由当地金融服务标准协会(VQF)"));
    }

    @Test
    public void codeDialogsOpenWithTheirContent() throws Exception {
        FragmentActivity host = start(VipLevelActivity.class);
        // One Bundle, carrying both a phone number and a mail address, is given to both dialogs.
        Bundle args = new Bundle();
        args.putString("phone_number", "13800000001");
        args.putString("mailCode", "a@b.example");
        for (DialogFragment d : new DialogFragment[]{new SmsCodeDialogFragment(), new EmailCodeDialogFragment()}) {
            d.setArguments(args);
            d.show(host.getSupportFragmentManager(), "df");
            settle();
            View root = d.getDialog().getWindow().getDecorView();
            assertNotNull(findText(root, "验证码已发送，请注意查收"));
            TextView resend = root.findViewById(R.id.tvGetSmsCode);
            // Opening a dialog starts the resend countdown at once, so the button shows 59s and is
            // disabled.
            assertEquals("59s", resend.getText().toString());
            assertFalse(resend.isEnabled());
            // Confirming while the field is still empty is refused with a toast.
            click(root.findViewById(R.id.btnConfirm));
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
            d.dismiss();
        }
    }

    @Test
    public void codeDialogsHandOnOnlyACodeTheServerAccepts() throws Exception {
        FragmentActivity host = start(VipLevelActivity.class);
        String right = sendSms("13800000001");
        List<String> got = new ArrayList<>();
        Bundle args = new Bundle();
        args.putString("phone_number", "13800000001");
        SmsCodeDialogFragment sms = new SmsCodeDialogFragment();
        sms.setArguments(args);
        // The listener records each code a dialog hands on, so got grows by one entry for each
        // dialog that accepted a code, in order.
        sms.setListener(got::add);
        sms.show(host.getSupportFragmentManager(), "sms");
        settle();
        // A code other than the one sent is refused with a toast and leaves the dialog open. The
        // right code closes it, and only that code reached the listener.
        assertEquals("验证码错误", confirm(sms, other(right)));
        assertEquals(null, confirm(sms, right));
        assertEquals(Arrays.asList(right), got);

        GraphDialogFragment graph = new GraphDialogFragment();
        graph.setArguments(new Bundle());
        graph.setListener(got::add);
        graph.show(host.getSupportFragmentManager(), "graph");
        settle();
        final ImageView picture = graph.getDialog().findViewById(R.id.imCode);
        // The captcha picture loads asynchronously, so the test waits until a drawable is set.
        waitFor(() -> picture.getDrawable() != null);
        assertEquals("图形验证码错误", confirm(graph, "1111"));
        // the spent captcha gives way to a new one at a tap on its picture
        String spent = server.lastCaptchaToken();
        click(picture);
        // Waiting on the server's latest token rather than on the picture shows that a new captcha
        // was issued. Its text then answers it.
        waitFor(() -> !spent.equals(server.lastCaptchaToken()));
        settle();
        String text = server.captchaText(server.lastCaptchaToken());
        assertEquals(null, confirm(graph, text));
        assertEquals(text, got.get(1));
    }

    /** Types the code and confirms; the toast it brings, or null when the dialog closed. */
    private String confirm(DialogFragment dialog, String code) throws Exception {
        // Resetting first means a toast left over from an earlier step is not mistaken for this
        // one.
        ShadowToast.reset();
        ((TextView) dialog.getDialog().findViewById(R.id.etSmsCode)).setText(code);
        click(dialog.getDialog().findViewById(R.id.btnConfirm));
        settle();
        // A dialog that accepted the code has dismissed itself, so getDialog returns null.
        return dialog.getDialog() == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
