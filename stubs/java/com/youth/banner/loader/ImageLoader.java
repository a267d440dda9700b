// Stand-in for the image banner library (com.youth.banner 1.x): the image loader a Banner uses.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes the view for one banner page and puts the page's image into it.
 */
public abstract class ImageLoader {

    /**
     * Shows the image at `path` (whatever the caller put in the banner's list) in `imageView`.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
