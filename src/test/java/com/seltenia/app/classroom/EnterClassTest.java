/*
 * Checks how the classroom enters a class and how entry can fail. On entry the student joins the
 * main room and a group room whose uuid is the main room's with a letter appended, and the class
 * and team labels are filled in. Other users see the student arrive. Each failure case spoils the
 * auth token or clears the chosen class before the activity is built. The has helper scans a
 * client's event log by kind and user; LeaveTest reuses it.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.caldemex.common.old.base.network.RetrofitManager;
import com.google.gson.JsonObject;
import com.seltenia.app.R;
import com.seltenia.app.activity.BreakoutClassActivity;
import com.seltenia.app.cache.BPCourseCacheInst;
import com.seltenia.app.service.bean.response.CourseDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class EnterClassTest extends ClassroomTestBase {

    @Test
    public void enteringJoinsMainAndGroupRoomAndShowsClassAndTeam() {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        enter();

        // The student is placed in group A, so the media room uuid is MAIN plus "A".
        assertEquals(MAIN, classroom.getMainEduRoom().getRoomInfo().getRoomUuid());
        assertEquals(MAIN + "A", classroom.getMyMediaRoom().getRoomInfo().getRoomUuid());
        // The label joins the room name with a number in parentheses.
        assertEquals("拼读一班(50105)", ((TextView) classroom.findViewById(R.id.class_lessons_name)).getText().toString());
        waitUntil(() -> "Team A".contentEquals(((TextView) classroom.findViewById(R.id.tv_team_a)).getText()));
        assertEquals("Team B", ((TextView) classroom.findViewById(R.id.tv_team_b)).getText().toString());

        // the others see the student come in, with the camera stream the classroom publishes
        waitUntil(() -> has(teacher.events(MAIN), "userIn", "1001") && has(teacher.events(MAIN), "stream", "1001"));
        // A second client enters the group room as a student and sees 1001 as its first listed
        // user, which shows that the classroom's student is in that room.
        Teacher groupmate = new Teacher("2001", "student");
        assertEquals("1001", groupmate.enter(MAIN + "A").getAsJsonArray("users").get(0).getAsJsonObject().get("userUuid").getAsString());
    }

    @Test
    public void refusedGroupEndsTheClassroomWith808AndTheListShowsWhy() {
        // Every later request carries an expired token, so the group call is refused and the
        // classroom finishes with BreakoutClassActivity.RESULT_CODE.
        RetrofitManager.instance().addHeader("authToken", "expired");
        clickEnter();
        waitUntil(() -> classroom.isFinishing());

        assertEquals(BreakoutClassActivity.RESULT_CODE, shadowOf(classroom).getResultCode());
        // The classroom's result is handed to the class list through receiveResult; once handled,
        // the list shows a toast that names the function error and the expired login.
        shadowOf(myClasses).receiveResult(enterIntent, shadowOf(classroom).getResultCode(), shadowOf(classroom).getResultIntent());
        idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("功能出错") && toast.contains("登录已失效"));
    }

    @Test
    public void aTrialStudentEntersTheGroupRoom() {
        // Setting student type "1" on the first cached class and storing a new list back into the
        // cache makes the entry run as a trial student, who still lands in group room A.
        List<CourseDetail> classes = BPCourseCacheInst.INSTANCE.getMyClasses();
        classes.get(0).setStudentType("1");
        BPCourseCacheInst.INSTANCE.setMyClasses(new ArrayList<>(classes));
        enter();
        assertEquals(MAIN + "A", classroom.getMyMediaRoom().getRoomInfo().getRoomUuid());
    }

    @Test
    public void withoutAChosenClassTheClassroomSaysSoAndCloses() {
        // With no login class, creating the activity is enough for it to toast and finish; this
        // test builds its own controller and destroys it at the end.
        BPCourseCacheInst.INSTANCE.setLoginClass(null);
        controller = Robolectric.buildActivity(BreakoutClassActivity.class).create();
        idle();
        assertTrue(ShadowToast.showedToast("你需要选择课程。。。"));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    /**
     * Matches against each event's whole serialized text, so the user uuid is found at any nesting
     * depth once the kind matches. For example, a "stream" event whose stream object holds
     * "userUuid":"1001" satisfies has(events, "stream", "1001"). An empty list gives false.
     */
    static boolean has(List<JsonObject> events, String kind, String userUuid) {
        for (JsonObject event : events) {
            if (!kind.equals(event.get("kind").getAsString())) {
                continue;
            }
            String text = event.toString();
            if (text.contains("\"userUuid\":\"" + userUuid + "\"")) {
                return true;
            }
        }
        return false;
    }
}
