/*
 * Checks that chat messages and teacher commands reach the classroom. Each test creates and enters
 * the main room, enters Tommy's app, then has the teacher or a student client act and waits for
 * the result. Chat from group room A and from the main room both appear in the chat fragment.
 * Command 66/5 moves the student from group room A to group room B, and command 66/6 shows a start
 * toast for 0 and an end toast for 3. chat() reads the fragment adapter's messages through
 * reflection.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertEquals;

import com.seltenia.app.activity.bean.msg.ChannelMsg;
import com.seltenia.app.activity.fragment.ChatRoomFragment;
import com.seltenia.app.base.BaseClassActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

public class ChatCommandsTest extends ClassroomTestBase {

    @Test
    public void chatOfTheGroupRoomAndOfTheTeacherShowsInTheChat() throws Exception {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        enter();
        Teacher lily = new Teacher("2001", "student");
        // Lily joins group room A, whose id is the main id with "A" appended, and chats there.
        lily.enter(MAIN + "A");
        lily.chat(MAIN + "A", "hi Tommy");
        teacher.chat(MAIN, "Good morning");
        waitUntil(() -> chat().size() == 2);
        List<String> texts = new ArrayList<>();
        for (ChannelMsg.ChatMsg msg : chat()) {
            texts.add(msg.getMessage());
        }
        // The texts are compared as a set, so the order in which the two messages arrive does not
        // matter.
        assertEquals(Set.of("hi Tommy", "Good morning"), new HashSet<>(texts));
    }

    @Test
    public void moveCommandTakesTheStudentToTheOtherGroupRoom() {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        enter();
        // The teacher enters room B first, so that Tommy's userIn shows up among its events.
        teacher.enter(MAIN + "B");
        teacher.command(MAIN, "1001", 66, 5, 0, "{\"from\":\"" + MAIN + "A\",\"to\":\"" + MAIN + "B\"}");
        // The move is done when the app's media room is B and the teacher has seen 1001 come into
        // B.
        waitUntil(() -> classroom.getMyMediaRoom() != null && (MAIN + "B").equals(classroom.getMyMediaRoom().getRoomInfo().getRoomUuid())
                && EnterClassTest.has(teacher.events(MAIN + "B"), "userIn", "1001"));
    }

    @Test
    public void chapterChallengeCommandsAreToasted() {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        enter();
        teacher.command(MAIN, "", 66, 6, 0, "");
        waitUntil(() -> "章节挑战开始".equals(ShadowToast.getTextOfLatestToast()));
        teacher.command(MAIN, "", 66, 6, 3, "");
        waitUntil(() -> "章节挑战结束".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The messages the classroom's chat fragment holds. */
    @SuppressWarnings("unchecked")
    private List<ChannelMsg.ChatMsg> chat() {
        try {
            Field fragmentField = BaseClassActivity.class.getDeclaredField("chatRoomFragment");
            fragmentField.setAccessible(true);
            Object fragment = fragmentField.get(classroom);
            Field adapterField = ChatRoomFragment.class.getDeclaredField("adapter");
            adapterField.setAccessible(true);
            Object adapter = adapterField.get(fragment);
            Field messages = adapter.getClass().getDeclaredField("messages");
            messages.setAccessible(true);
            // Copying the list means later adapter updates do not change what the caller is
            // checking.
            return new ArrayList<>((List<ChannelMsg.ChatMsg>) messages.get(adapter));
        } catch (ReflectiveOperationException e) {
            // A missing field or failed access fails the test as an assertion, not as an error.
            throw new AssertionError(e);
        }
    }
}
