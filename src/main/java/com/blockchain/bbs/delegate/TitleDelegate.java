/*
 * Wraps the title bar views found under a root view. The back button finishes the activity that
 * owns the clicked view's context, and the setters fill the title and show the right-side text or
 * image, which share one click listener. Each of the four ids is looked up once in the constructor
 * and used without a null check, so the root must contain all of them.
 */
package com.blockchain.bbs.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.AbstractSimpleActivity;

/**
 * The title bar of layout_title.xml: back button, title, and a right text or image.
 */
public class TitleDelegate {

    private final ImageView leftBtn;
    private final TextView tvBarTitle;
    private final TextView tvBarRight;
    private final ImageView ivBarRight;

    /**
     * 在 Activity 中查找标题栏，返回键关闭该 Activity
     */
    public TitleDelegate(AbstractSimpleActivity activity) {
        // The decor view is the window's top view, so the bar is found wherever it sits in the
        // activity's layout.
        this(activity.getWindow().getDecorView());
    }

    /**
     * 在根视图中查找标题栏，返回键关闭宿主 Activity
     */
    public TitleDelegate(View root) {
        leftBtn = root.findViewById(R.id.left_btn);
        tvBarTitle = root.findViewById(R.id.tvBarTitle);
        tvBarRight = root.findViewById(R.id.tvBarRight);
        ivBarRight = root.findViewById(R.id.ivBarRight);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activityOf(v.getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Unwraps ContextWrapper layers until an Activity turns up, e.g. a ContextThemeWrapper around
     * an activity yields that activity; a context with no activity beneath it gives null, and the
     * back button then does nothing.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(String title) {
        tvBarTitle.setText(title);
    }

    public void setRightText(String text) {
        tvBarRight.setText(text);
        // Made visible only here, so the right text keeps the layout's visibility until a text is
        // set.
        tvBarRight.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧文字和图片的点击
     */
    public void setRightOnClick(View.OnClickListener listener) {
        tvBarRight.setOnClickListener(listener);
        ivBarRight.setOnClickListener(listener);
    }

    public void setRightDrawable(int drawableRes) {
        ivBarRight.setImageResource(drawableRes);
        ivBarRight.setVisibility(View.VISIBLE);
    }

    public void hideLeftBtn() {
        leftBtn.setVisibility(View.GONE);
    }
}
