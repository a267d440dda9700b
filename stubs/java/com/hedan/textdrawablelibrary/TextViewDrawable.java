// Stand-in for the library com.hedan.textdrawablelibrary: a TextView whose compound drawables
// are sized to go with its text.
package com.hedan.textdrawablelibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Each compound drawable, from the layout or set later, is drawn twice the text size high, its
 * width following its own proportions.
 */
public class TextViewDrawable extends TextView {

    public TextViewDrawable(Context context) {
        this(context, null);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fitDrawables();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(fit(left), fit(top), fit(right), fit(bottom));
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(fit(start), fit(top), fit(end), fit(bottom));
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        fitDrawables();
    }

    /**
     * Sizes the drawables already set (the layout's start/end ones are set without the methods
     * above).
     */
    private void fitDrawables() {
        Drawable[] relative = getCompoundDrawablesRelative();
        if (relative[0] != null || relative[2] != null) {
            setCompoundDrawablesRelative(relative[0], relative[1], relative[2], relative[3]);
        } else {
            Drawable[] d = getCompoundDrawables();
            setCompoundDrawables(d[0], d[1], d[2], d[3]);
        }
    }

    private Drawable fit(Drawable drawable) {
        if (drawable != null) {
            int height = Math.round(getTextSize() * 2);
            int width = height;
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                width = Math.round((float) height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
            }
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }
}
