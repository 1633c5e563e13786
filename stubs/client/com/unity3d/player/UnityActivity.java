/*
 * Stand-in for the Unity game player's screen (com.unity3d.player, the game engine, not served by
 * any registry). Plain, written from the app's calls: instead of a game it shows the "gameData"
 * launch data (a JSON text) it was started with; Back leaves it. Data that is not JSON is shown as
 * it came and reported through UnityCrashReportUtilInst.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game screen.
 */
public class UnityActivity extends Activity {

    /** The intent extra holding the game's launch data. */
    private static final String EXTRA_GAME_DATA = "gameData";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gameData = getIntent().getStringExtra(EXTRA_GAME_DATA);
        String shown = gameData == null ? "" : gameData;
        if (gameData != null) {
            try {
                shown = new JSONObject(gameData).toString(2);
            } catch (JSONException e) {
                UnityCrashReportUtilInst.INSTANCE.report(e);
            }
        }

        TextView text = new TextView(this);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.BLACK);
        text.setText(shown);
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(text);
        setContentView(scroll);
    }
}
