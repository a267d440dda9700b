// Stand-in for the sticky header library com.gavin.com.library: group headers for a vertical
// RecyclerView list.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gavin.com.library.listener.GroupListener;

/**
 * Leaves room above the first row of each group and draws the group's name there. The header of
 * the group at the top of the list stays pinned until the next group's header pushes it up.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    private final GroupListener groupListener;
    private final int groupHeight;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(GroupListener groupListener, int groupBackground, int groupHeight) {
        this.groupListener = groupListener;
        this.groupHeight = groupHeight;
        backgroundPaint.setColor(groupBackground);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(groupHeight * 0.5f);
    }

    private String groupName(int position) {
        return position < 0 ? null : groupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        return position == 0 || !TextUtils.equals(groupName(position), groupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || groupName(position) == null) {
            return;
        }
        if (isFirstInGroup(position)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        float sideMargin = 10 * parent.getResources().getDisplayMetrics().density;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = groupName(position);
            if (name == null || (i != 0 && !isFirstInGroup(position))) {
                continue;
            }
            // The header's bottom edge: at the row's top, but not above the list's top (pinned).
            int bottom = Math.max(groupHeight + parent.getPaddingTop(), child.getTop());
            // The last row of a group pushes its pinned header up.
            if (position + 1 < itemCount && !TextUtils.equals(name, groupName(position + 1))
                    && child.getBottom() < bottom) {
                bottom = child.getBottom();
            }
            c.drawRect(left, bottom - groupHeight, right, bottom, backgroundPaint);
            float baseline = bottom - groupHeight / 2f - (metrics.ascent + metrics.descent) / 2;
            c.drawText(name, left + sideMargin, baseline, textPaint);
        }
    }

    public static class Builder {
        private final GroupListener groupListener;
        private int groupBackground = Color.LTGRAY;
        private int groupHeight = 120;

        private Builder(GroupListener groupListener) {
            this.groupListener = groupListener;
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setGroupBackground(int background) {
            groupBackground = background;
            return this;
        }

        /**
         * The header height in pixels.
         */
        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public StickyDecoration build() {
            return new StickyDecoration(groupListener, groupBackground, groupHeight);
        }
    }
}
