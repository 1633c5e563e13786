/*
 * Checks command 66/2 moving the student's stream. The speak command, sent in the main room with
 * group room A as its account, removes the main-room stream and publishes audio only in the group
 * room; the close command moves it back as video without audio. removed mirrors HandUpTest.stream
 * and reads only the last event.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
import com.seltenia.app.R;

import org.junit.Test;

import java.util.List;

public class SpeakTest extends ClassroomTestBase {

    @Test
    public void speakMovesTheStreamIntoTheGroupRoomAndCloseMovesItBack() {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        enter();
        teacher.enter(MAIN + "A");
        // Before speaking, the main-room stream has video but no audio.
        waitUntil(() -> HandUpTest.stream(teacher.events(MAIN), true, false));

        // Result 0 starts speaking. The classroom confirms in the group room with a 66/2 command
        // whose result code is 3, and the speak icon is shown.
        teacher.command(MAIN, MAIN + "A", 66, 2, 0, "");
        waitUntil(() -> removed(teacher.events(MAIN)) && HandUpTest.stream(teacher.events(MAIN + "A"), false, true)
                && HandUpTest.command(teacher.commands(MAIN + "A"), 2, 3));
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.im_speak).getVisibility());

        // Result 2 ends speaking: the group-room stream is removed and the main-room stream
        // returns with video only.
        teacher.command(MAIN, MAIN + "A", 66, 2, 2, "");
        waitUntil(() -> removed(teacher.events(MAIN + "A")) && HandUpTest.stream(teacher.events(MAIN), true, false));
    }

    /** The last event of 1001's stream in the list removes it. */
    private static boolean removed(List<JsonObject> events) {
        JsonObject last = null;
        for (JsonObject event : events) {
            if ("stream".equals(event.get("kind").getAsString()) && "1001".equals(event.getAsJsonObject("stream").get("userUuid").getAsString())) {
                last = event;
            }
        }
        return last != null && last.get("removed").getAsBoolean();
    }
}
