/*
 * Stand-in for the youth banner library's page-change animations (com.youth.banner, not served by
 * any registry). Written from the app's calls: only the default animation is used.
 */
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page-change animations for Banner.setBannerAnimation.
 */
public final class Transformer {

    /** The plain slide: pages move with the pager and are drawn as they are. */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    };

    private Transformer() {
    }
}
