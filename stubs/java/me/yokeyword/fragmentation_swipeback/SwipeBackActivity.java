// Stand-in for me.yokeyword.fragmentation_swipeback.SwipeBackActivity (Fragmentation swipe-back
// library): an AppCompatActivity that keeps the swipe-back flag and routes the back key through
// onBackPressedSupport(). No swipe gesture.
package me.yokeyword.fragmentation_swipeback;

import android.support.v7.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {

    private boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * True while at most one fragment is on the back stack: then a swipe closes the activity
     * rather than a fragment.
     */
    public boolean swipeBackPriority() {
        return getSupportFragmentManager().getBackStackEntryCount() <= 1;
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * Back key: pops the fragment back stack, or finishes the activity when it is empty.
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
