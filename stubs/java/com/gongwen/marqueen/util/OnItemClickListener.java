// Stand-in for the marquee library (com.gongwen.marqueen): the item click callback.
package com.gongwen.marqueen.util;

import android.view.View;

public interface OnItemClickListener<V extends View, E> {

    /**
     * The line showing when the marquee was tapped: its view, its data and its index in the
     * factory's data.
     */
    void onItemClickListener(V mView, E mData, int mPosition);
}
