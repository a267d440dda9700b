// Stand-in for the marquee library (com.gongwen.marqueen): the factory that turns text items
// into the marquee's lines.
package com.gongwen.marqueen;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one single-line TextView per data item. setData replaces the items; a marquee that
 * already uses this factory shows the new lines at once.
 */
public class SimpleMF<E extends CharSequence> {

    private final Context context;
    private final List<E> data = new ArrayList<>();
    private final List<TextView> views = new ArrayList<>();
    private SimpleMarqueeView<E> marqueeView;

    public SimpleMF(Context context) {
        this.context = context;
    }

    public void setData(List<E> datas) {
        data.clear();
        views.clear();
        if (datas != null) {
            data.addAll(datas);
        }
        for (E item : data) {
            TextView textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            textView.setText(item);
            views.add(textView);
        }
        if (marqueeView != null) {
            marqueeView.setMarqueeFactory(this);
        }
    }

    List<E> getData() {
        return data;
    }

    List<TextView> getMarqueeViews() {
        return views;
    }

    void attach(SimpleMarqueeView<E> view) {
        marqueeView = view;
    }
}
