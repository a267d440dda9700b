/*
 * Drives the app's launch path through the shared AppTestBase helpers: start an activity, take the
 * intent it starts next, follow that intent into a live screen, then click or read views there.
 * The first test chains splash, the welcome pager and the main tabs, then launches splash again
 * and expects it to go straight to the main screen. The second test taps every main tab and checks
 * which fragment's own text shows.
 */
package com.blockchain.bbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.blockchain.bbs.activity.MainActivity;
import com.blockchain.bbs.activity.SplashActivity;
import com.blockchain.bbs.activity.WelcomeActivity;

import org.junit.Test;

/** The start path, splash to welcome pages to the four-tab main screen. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsWelcomePagesThenMainAndLaterRunsGoStraightToMain() throws Exception {
        start(SplashActivity.class);
        Intent next = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        View welcome = follow(next).getWindow().getDecorView();
        ViewPager pages = welcome.findViewById(R.id.viewPager);
        // Two welcome pages; the next button is expected to be visible once the pager is on the
        // second one, index 1.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        View btnNext = welcome.findViewById(R.id.btnNext);
        assertEquals(View.VISIBLE, btnNext.getVisibility());
        click(btnNext);
        next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        View main = follow(next).getWindow().getDecorView();
        assertEquals("首页\n行情\n资讯\n我的\n", texts(main.findViewById(R.id.commonTabLayout)));

        // A second splash launch in the same test must skip the welcome pages and start
        // MainActivity directly.
        start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        MainActivity main = start(MainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.commonTabLayout);
        View group = main.findViewById(R.id.fragment_group);
        // a text only each fragment shows: home, market, news, mine
        String[] own = {"推荐资讯", "BCT市场", "快讯", "请点击登录"};
        // Walks from the last tab down to the first. After each click, all four marker texts are
        // checked, and only the one whose index equals the clicked tab may be found in the
        // fragment group.
        for (int i = 3; i >= 0; i--) {
            click(tabs.getChildAt(i));
            settle();
            for (int j = 0; j < 4; j++) {
                assertEquals(own[j], i == j, findText(group, own[j]) != null);
            }
        }
    }
}
