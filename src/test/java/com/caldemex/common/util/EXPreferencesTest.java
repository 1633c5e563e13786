/*
 * Checks two preference stores on the Android application context that EXTestBase supplies. The
 * static PreferenceManager, after init(app), writes to the app's default shared preferences and
 * picks its setter and getter by the runtime type of the value or the default. EXPreferencesUtil
 * instances read and write a store chosen by name. Each PreferenceManager test calls init(app)
 * before any put or get.
 */
package com.caldemex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldemex.common.EXTestBase;
import com.caldemex.common.old.base.PreferenceManager;

import org.junit.Test;

public class EXPreferencesTest extends EXTestBase {

    /** As the app keeps its "show the guide" flag: stored in the default preferences. */
    @Test
    public void preferenceManagerKeepsAFlag() {
        PreferenceManager.init(app);
        PreferenceManager.put("KEY_SP", true);

        // The flag is read back both through PreferenceManager and straight from the androidx
        // default preferences, so the test fails if it lands in any other file.
        assertTrue(PreferenceManager.get("KEY_SP", false));
        assertTrue(androidx.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("KEY_SP", false));
    }

    /** The value's type picks the setter, the default's type the getter; others are ignored. */
    @Test
    public void preferenceManagerTypes() {
        PreferenceManager.init(app);
        PreferenceManager.put("i", 7);
        PreferenceManager.put("s", "seven");
        PreferenceManager.put("f", 7.5f);
        // 7L << 40 is 7,696,581,394,432, far beyond int range, so a long kept as an int would come
        // back changed.
        PreferenceManager.put("l", 7L << 40);
        PreferenceManager.put("d", 7.0d);

        assertEquals(Integer.valueOf(7), PreferenceManager.get("i", 0));
        assertEquals("seven", PreferenceManager.get("s", ""));
        assertEquals(Float.valueOf(7.5f), PreferenceManager.get("f", 0f));
        assertEquals(Long.valueOf(7L << 40), PreferenceManager.get("l", 0L));
        // A double matches no setter or getter: put stores nothing, as the contains check shows,
        // and get answers null.
        assertNull(PreferenceManager.get("d", 1.0d));
        assertFalse(androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).contains("d"));
        // A null default carries no type, so even an existing string key yields null.
        assertNull(PreferenceManager.get("s", null));
    }

    /** Each name is its own file. */
    @Test
    public void preferencesUtilKeepsValuesPerName() {
        EXPreferencesUtil cache = new EXPreferencesUtil(app, "BPUserCache");
        cache.putString("phone", "13800000000");
        cache.putBoolean("remember", true);
        cache.putLong("uid", 42L);

        // A second instance with the same name sees the first one's writes.
        EXPreferencesUtil again = new EXPreferencesUtil(app, "BPUserCache");
        assertEquals("13800000000", again.getString("phone", null));
        assertTrue(again.getBoolean("remember", false));
        assertEquals(42L, again.getLong("uid", 0));
        assertNull(new EXPreferencesUtil(app, "Other").getString("phone", null));
    }
}
