/*
 * Drives the classroom through a course start and end that the teacher sets on the cloud, and
 * checks the not-started label, the class timer and the closing notice. The teacher creates and
 * enters the main room before the student enters, so each state change reaches a classroom that is
 * already in the room.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.TimeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CourseStateTest extends ClassroomTestBase {

    @Test
    public void startRunsTheTimerAndEndShowsTheNoticeAndClosesTheClass() {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        enter();
        TextView notStarted = classroom.findViewById(R.id.tv_class_not_start);
        TimeView timer = classroom.findViewById(R.id.tv_class_time);
        waitUntil(() -> notStarted.getVisibility() == View.VISIBLE);

        // State 1 starts the course. The timer is read just after the start, so the pattern
        // accepts only the first ten seconds, 00:00 to 00:09.
        teacher.courseState(MAIN, 1);
        waitUntil(() -> notStarted.getVisibility() == View.INVISIBLE && timer.isStarted());
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("00:0[0-9]"));

        // State 2 ends the course. The notice dialog shows the end-of-class text, and by then the
        // timer has stopped.
        teacher.courseState(MAIN, 2);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(com.caldemex.common.R.id.ex_message_tv)).getText().toString().contains("课程已下课"));
        assertFalse(timer.isStarted());
        // The classroom finishes when the notice's positive button is clicked; idle runs the
        // queued work before the finishing check.
        dialog.findViewById(com.caldemex.common.R.id.ex_positive_layout).performClick();
        idle();
        assertTrue(classroom.isFinishing());
    }
}
