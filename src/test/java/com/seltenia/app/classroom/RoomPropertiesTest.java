/*
 * Sets main-room properties through Teaching and checks what the classroom shows for each. Groups
 * give the team names, textMaskSwitch the mask, audioSwitch the video strip, board info the
 * whiteboard, record state a chat note and gameData a game launch. Properties are set while the
 * classroom is already in the room, and each check waits for the UI to catch up. lastChatMessage
 * reaches the chat through reflection on the activity's chatRoomFragment field and the fragment's
 * adapter field.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenia.app.R;
import com.seltenia.app.activity.fragment.ChatRoomFragment;
import com.seltenia.app.base.BaseClassActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The main room's properties as the teacher sets them, and the game they launch. */
@Config(qualifiers = "w960dp-h540dp-land")
public class RoomPropertiesTest extends ClassroomTestBase {

    @Test
    public void teamsMaskVideoStripWhiteboardAndReplayLinkFollowTheRoomProperties() {
        enterWithTeacher();
        // Lions holds 1001, so its name goes to the team A label and Tigers to team B.
        Teaching.roomProperty(MAIN, "groups", List.of(
                Map.of("roomUuid", MAIN + "A", "roomName", "Lions", "members", List.of("1001")),
                Map.of("roomUuid", MAIN + "B", "roomName", "Tigers", "members", List.of())));
        // "YES" shows the picture mask layout.
        Teaching.roomProperty(MAIN, "textMaskSwitch", "YES");
        // Status "NO" hides the video strip (GONE); "YES" later shows it again.
        Teaching.roomProperty(MAIN, "audioSwitch", Map.of("status", "NO"));
        // Board info with an id and a token shows the whiteboard and its page control.
        Teaching.roomProperty(MAIN, "board", Map.of("info", Map.of("boardId", "b-50105", "boardToken", "wb-token")));
        // Record state 0 posts the note that recording has ended and the replay can be watched, as
        // the last chat row.
        Teaching.roomProperty(MAIN, "record", Map.of("state", 0));
        waitUntil(() -> view(R.id.white_board_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.page_control_view).getVisibility());
        waitUntil(() -> "本节课已结束录制，可在课程回放中观看".equals(lastChatMessage()));
        assertEquals("Lions", text(R.id.tv_team_a));
        assertEquals("Tigers", text(R.id.tv_team_b));
        assertEquals(View.VISIBLE, view(R.id.bp_picture_mask_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.rcv_videos).getVisibility());

        // Turning both switches back shows the strip and hides the mask.
        Teaching.roomProperty(MAIN, "textMaskSwitch", "NO");
        Teaching.roomProperty(MAIN, "audioSwitch", Map.of("status", "YES"));
        waitUntil(() -> view(R.id.rcv_videos).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.bp_picture_mask_layout).getVisibility());
    }

    @Test
    public void gameDataBeginLaunchesTheGameOnce() {
        enterWithTeacher();
        // Earlier starts are cleared so that only the game launch can be seen next.
        shadowOf(classroom).clearNextStartedActivities();
        // gameData is passed as JSON text. Status begin starts UnityActivity, and its gameData
        // extra carries the game id under the key "Gameid".
        Teaching.roomProperty(MAIN, "gameData", "{\"status\":\"begin\",\"gameId\":\"g7\",\"bookId\":\"1\",\"chapter\":\"3\",\"section\":\"2\"}");
        waitUntil(() -> shadowOf(classroom).peekNextStartedActivity() != null);
        Intent game = shadowOf(classroom).getNextStartedActivity();
        assertEquals("com.unity3d.player.UnityActivity", game.getComponent().getClassName());
        assertTrue(game.getStringExtra("gameData").contains("\"Gameid\":\"g7\""));

        // A later property change must not launch the game again. Waiting for the mask first
        // ensures that change was handled before checking that nothing new started.
        Teaching.roomProperty(MAIN, "textMaskSwitch", "YES");
        waitUntil(() -> view(R.id.bp_picture_mask_layout).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(classroom).getNextStartedActivity());
    }

    private void enterWithTeacher() {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        enter();
    }

    private View view(int id) {
        return classroom.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The text of the chat's last row, bound as the chat list binds it. */
    @SuppressWarnings("unchecked")
    private String lastChatMessage() {
        try {
            Field fragment = BaseClassActivity.class.getDeclaredField("chatRoomFragment");
            fragment.setAccessible(true);
            Field adapterField = ChatRoomFragment.class.getDeclaredField("adapter");
            adapterField.setAccessible(true);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapterField.get(fragment.get(classroom));
            int last = adapter.getItemCount() - 1;
            if (last < 0) {
                return null;
            }
            RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(classroom), adapter.getItemViewType(last));
            adapter.bindViewHolder(row, last);
            return ((TextView) row.itemView.findViewById(R.id.tv_content)).getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
