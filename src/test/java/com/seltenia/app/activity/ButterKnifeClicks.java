package com.seltenia.app.activity;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife drops every click until the main looper has run the re-enabling that its last click
 * posted; a test that ended right after such a click leaves that undone for the tests after it.
 */
final class ButterKnifeClicks {
    private ButterKnifeClicks() {
    }

    static void enable() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
