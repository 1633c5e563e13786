/*
 * Covers raising a hand. The classroom sends a 66/1 command to both the main and group rooms, the
 * teacher's reply (a command sent as chat) decides what follows, and with no reply the hand-up
 * lapses. handUp() sets up the rooms and confirms the dialog. command and stream read the
 * teacher's view of chat commands and stream events, and SpeakTest reuses both.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.seltenia.app.R;
import com.seltenia.app.activity.widget.RotateButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HandUpTest extends ClassroomTestBase {
    /**
     * Set by handUp() and read by each test's wait conditions.
     */
    private RotateButton handUp;

    /** Enters with the teacher in both rooms, and hands up through the confirm dialog. */
    private void handUp() {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        enter();
        // The teacher also enters group room A, so the commands the classroom sends there can be
        // read back.
        teacher.enter(MAIN + "A");
        handUp = classroom.findViewById(R.id.im_hand_up);
        handUp.performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The button stays disabled while the hand-up is pending.
        assertFalse(handUp.isEnabled());
        waitUntil(() -> command(teacher.commands(MAIN), 1, -1) && command(teacher.commands(MAIN + "A"), 1, -1));
    }

    @Test
    public void acceptedHandUpPublishesCameraAndMicAndCloseTurnsTheMicOff() {
        handUp();
        // A reply to 66/1 with result 0 grants the hand-up, and the student's stream then carries
        // both camera and mic.
        teacher.command(MAIN, "1001", 66, 1, 0, "同意");
        waitUntil(() -> stream(teacher.events(MAIN), true, true));

        // Result 2 closes it: the stream keeps video but drops audio, the button is enabled again
        // and the local hand-up status returns to 0.
        teacher.command(MAIN, "1001", 66, 1, 2, "关闭");
        waitUntil(() -> stream(teacher.events(MAIN), true, false) && handUp.isEnabled() && classroom.getLocalHandUpStatus() == 0);
    }

    @Test
    public void refusedHandUpShowsTheTeachersWordsAndFreesTheButton() {
        handUp();
        // Result 1 refuses the hand-up; its msg text appears as a toast and the button is freed.
        teacher.command(MAIN, "1001", 66, 1, 1, "请稍等");
        waitUntil(() -> handUp.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请稍等"));
    }

    @Test
    public void noReplyWithinFiveSecondsCancelsTheHandUp() {
        handUp();
        // With no reply, the classroom cancels on its own: it sends 66/1 with result code 0 to the
        // main room and re-enables the button.
        waitUntil(() -> handUp.isEnabled() && command(teacher.commands(MAIN), 1, 0));
    }

    /** A 66/sub command of student 1001 with this result code (-1: none set) among the commands. */
    static boolean command(List<String> commands, int sub, int resultCode) {
        for (String command : commands) {
            JsonObject req = new com.google.gson.Gson().fromJson(command, JsonObject.class);
            if ("1001".equals(req.get("account").getAsString()) && req.get("mainCommand").getAsInt() == 66
                    && req.get("subCommand").getAsInt() == sub
                    && (resultCode < 0 ? !req.has("resultCode") : req.has("resultCode") && req.get("resultCode").getAsInt() == resultCode)) {
                return true;
            }
        }
        return false;
    }

    /** The last event of 1001's stream in the list has video and audio so. */
    static boolean stream(List<JsonObject> events, boolean video, boolean audio) {
        JsonObject last = null;
        for (JsonObject event : events) {
            if ("stream".equals(event.get("kind").getAsString()) && "1001".equals(event.getAsJsonObject("stream").get("userUuid").getAsString())) {
                last = event;
            }
        }
        return last != null && !last.get("removed").getAsBoolean()
                && last.getAsJsonObject("stream").get("hasVideo").getAsBoolean() == video
                && last.getAsJsonObject("stream").get("hasAudio").getAsBoolean() == audio;
    }
}
