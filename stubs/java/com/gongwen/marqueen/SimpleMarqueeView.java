// Stand-in for the marquee library (com.gongwen.marqueen): a view that shows text lines one
// after another.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gongwen.marqueen.util.OnItemClickListener;

import java.util.List;

/**
 * Shows the factory's lines one at a time; startFlipping moves on to the next line every three
 * seconds, sliding it up from below. A tap reports the line showing.
 */
public class SimpleMarqueeView<E extends CharSequence> extends ViewFlipper {

    private SimpleMF<E> factory;
    private OnItemClickListener<TextView, E> onItemClickListener;

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getDisplayedChild();
                if (onItemClickListener != null && factory != null && position < factory.getData().size()) {
                    onItemClickListener.onItemClickListener((TextView) getCurrentView(), factory.getData().get(position), position);
                }
            }
        });
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Replaces the lines shown by the factory's current views, starting at the first.
     */
    public void setMarqueeFactory(SimpleMF<E> marqueeFactory) {
        if (factory != null && factory != marqueeFactory) {
            factory.attach(null);
        }
        factory = marqueeFactory;
        factory.attach(this);
        removeAllViews();
        List<TextView> views = factory.getMarqueeViews();
        for (TextView view : views) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (!views.isEmpty()) {
            setDisplayedChild(0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<TextView, E> itemClickListener) {
        onItemClickListener = itemClickListener;
    }
}
