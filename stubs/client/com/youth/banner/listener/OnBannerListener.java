/*
 * Stand-in for the youth banner library's tap listener (com.youth.banner, not served by any
 * registry). Written from the app's calls.
 */
package com.youth.banner.listener;

/**
 * Told when the user taps the banner's current image.
 */
public interface OnBannerListener {

    /** @param position index of the tapped image in the list given to Banner.setImages */
    void OnBannerClick(int position);
}
