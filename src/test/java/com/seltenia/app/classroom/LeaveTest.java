/*
 * Checks that a back press takes the student out of both the main room and group room A, as seen
 * in the teacher's event log for each room.
 */
package com.seltenia.app.classroom;

import org.junit.Test;

public class LeaveTest extends ClassroomTestBase {

    @Test
    public void backLeavesBothRoomsAndTheOthersSeeTheStudentGo() {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        enter();
        teacher.enter(MAIN + "A");
        classroom.onBackPressed();
        idle();
        // The activity is taken through pause, stop and destroy before waiting for the userOut
        // events in both rooms.
        controller.pause().stop().destroy();
        waitUntil(() -> EnterClassTest.has(teacher.events(MAIN), "userOut", "1001")
                && EnterClassTest.has(teacher.events(MAIN + "A"), "userOut", "1001"));
    }
}
