/*
 * Follows other people's streams into the classroom. The teacher's camera replaces the placeholder
 * in the video strip, and other group students appear, are renamed and leave as tiles in the group
 * fragments. A second student signs in through Teacher.student and sets its profile through
 * Teaching. The teacher joins later only to observe the effect of the local tile's camera switch.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.seltenia.app.R;
import com.seltenia.app.activity.adapter.ClassVideoAdapter;
import com.seltenia.app.activity.fragment.SX_A_GroupFragment;
import com.seltenia.app.widget.SX_A_GroupItemView;

import org.junit.Test;

import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

public class PeopleStreamsTest extends ClassroomTestBase {

    @Test
    public void teacherCameraFillsTheStripAfterThePlaceholder() {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        teacher.courseState(MAIN, 1);
        enter();
        View placeholder = classroom.findViewById(R.id.layout_placeholder);
        // Before any teacher stream arrives, the placeholder is visible and holds at least one
        // child view.
        waitUntil(() -> placeholder.getVisibility() == View.VISIBLE && ((android.view.ViewGroup) placeholder).getChildCount() > 0);

        teacher.publishCamera(MAIN, true, true);
        ClassVideoAdapter strip = (ClassVideoAdapter) ((RecyclerView) classroom.findViewById(R.id.rcv_videos)).getAdapter();
        waitUntil(() -> placeholder.getVisibility() == View.GONE && strip.getData().size() > 0);
        // The strip's first entry is the teacher, named "Ms Li" because Teacher.enter sends that
        // name for the teacher role.
        assertEquals("Ms Li", strip.getData().get(0).getPublisher().getUserName());
    }

    @Test
    public void groupStudentsComeAndGoAsTilesAndATileMutesTheLocalStream() {
        enter();
        // The group A fragment lives in layout_group_a_layout and group B in layout_chat_room; the
        // student's own tile is the only one in A.
        SX_A_GroupFragment groupA = (SX_A_GroupFragment) classroom.getSupportFragmentManager().findFragmentById(R.id.layout_group_a_layout);
        SX_A_GroupFragment groupB = (SX_A_GroupFragment) classroom.getSupportFragmentManager().findFragmentById(R.id.layout_chat_room);
        waitUntil(() -> groupA.getLayout().getChildCount() == 1);

        Teacher lily = Teacher.student("13900000002", "abc123", "2001");
        lily.enter(MAIN);
        // The group endpoint puts Lily in room B, so her tile is expected in the group B fragment
        // once she publishes.
        assertEquals(MAIN + "B", lily.group(MAIN));
        lily.publishCamera(MAIN, true, true);
        waitUntil(() -> groupB.getLayout().getChildCount() == 1
                && "Lily".contentEquals(((SX_A_GroupItemView) groupB.getLayout().getChildAt(0)).getTv_name().getText()));
        SX_A_GroupItemView lilyTile = (SX_A_GroupItemView) groupB.getLayout().getChildAt(0);
        // A newly added tile starts with a total score of "0".
        assertEquals("0", lilyTile.getTv_score_all().getText().toString());
        // the profile may come as an object as well as JSON text
        Teaching.userProperty(MAIN, "2001", "user", Map.of("resultCode", 0, "data", Map.of("nickName", "Lily Li")));
        // The tile is renamed once the profile's nickName is set, even when the profile arrives as
        // an object.
        waitUntil(() -> "Lily Li".contentEquals(lilyTile.getTv_name().getText()));

        // the local tile's camera switch turns the camera of the local stream off
        teacher.enter(MAIN);
        SX_A_GroupItemView myTile = (SX_A_GroupItemView) groupA.getLayout().getChildAt(0);
        // The switch reads as selected while the camera is on; the click then turns it off.
        waitUntil(() -> myTile.getIc_video().isSelected());
        myTile.getIc_video().performClick();
        // Any stream event of 1001 without video passes, wherever it falls in the log.
        waitUntil(() -> teacher.events(MAIN).stream().anyMatch(e -> e.get("kind").getAsString().equals("stream")
                && e.getAsJsonObject("stream").get("userUuid").getAsString().equals("1001")
                && !e.getAsJsonObject("stream").get("hasVideo").getAsBoolean()));

        // When Lily exits, group B has no tiles left.
        lily.exit(MAIN);
        waitUntil(() -> groupB.getLayout().getChildCount() == 0);
    }
}
