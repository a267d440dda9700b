// Stand-in for the image banner library (com.youth.banner 1.x): the page click callback.
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * A page was tapped; position is its index in the list given to setImages.
     */
    void OnBannerClick(int position);
}
