/*
 * Stand-in for the youth banner library's image loader hook (com.youth.banner, not served by any
 * registry). Written from the app's calls: the app supplies the loader, the Banner asks it for each
 * page's view and to show each image in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the banner's page views.
 */
public interface ImageLoaderInterface {

    /** Shows the image at path (whatever was given to Banner.setImages) in the page's view. */
    void displayImage(Context context, Object path, View imageView);

    /** The view for one page; null lets the Banner use a plain ImageView. */
    View createImageView(Context context);
}
