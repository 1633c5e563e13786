/*
 * Tests skill cards in the classroom, in a landscape 960×540 configuration. enterWith creates the
 * class room, signs in Lily's account, enters each given student, posts their group assignment and
 * then enters Tommy's app. Tommy uses cards by dragging them from the card bar with synthesized
 * touch events. Cards used on Tommy by others arrive in two ways: uses posts them through the
 * server API, and card sends room command 77. The card images and their count labels are siblings
 * in one layout; both are sorted by x position, so list index i means slot i for both.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenia.app.R;
import com.seltenia.app.adapter.AnswerTimeView;
import com.seltenia.app.widget.SX_A_GroupItemView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Skill cards: the student's cards, using one on a tile, and the cards others use on the student. */
@Config(qualifiers = "w960dp-h540dp-land")
public class CardsTest extends ClassroomTestBase {
    /**
     * Lily is student 2001 and, like 李天天 (2002), belongs to the account that Teaching.signInLily
     * signs in.
     */
    private final Teacher lily = new Teacher("2001", "student");
    /** 李天天, the other student of Lily's account. */
    private final Teacher tian = new Teacher("2002", "student");
    /**
     * Set by enterWith and sent with every server post these tests make for Lily's account.
     */
    private String lilyToken;

    @Test
    public void cardsFillTheListDraggedCardsAreUsedAndFramedBackAndCardsAreStolen() {
        enterWith(lily);
        // The nine slot counts, read left to right; their total at the start is 4.
        assertEquals(List.of("1", "0", "1", "2", "0", "0", "0", "0", "0"), counts());

        // The card in slot 3 cannot be used on Lily, who is in another group, so the only result
        // is this toast.
        drag(3, "Lily");
        assertEquals("不能对其他队伍使用减项卡", ShadowToast.getTextOfLatestToast());
        // Slot 2 works on Lily: its count drops to 0, and Lily's client receives command 77 naming
        // her (2001) and card 3.
        drag(2, "Lily");
        waitUntil(() -> "0".equals(counts().get(2)));
        // The card details travel as a JSON string inside the command's JSON, which is why the
        // matched fragments contain escaped quotes.
        waitUntil(() -> lily.commands(MAIN).stream().anyMatch(c -> c.contains("\"mainCommand\":77")
                && c.contains("usedCardStudentId\\\":\\\"2001") && c.contains("cardId\\\":\\\"3")));
        // the subtraction card on oneself: the server lists Tommy in the next problem, and a wrong option goes
        drag(3, "Tommy");
        // Slot 3 drops from 2 to 1.
        waitUntil(() -> "1".equals(counts().get(3)));

        // Lily frames the missile back: it arrives as the "card" user property and masks the next problem
        uses(lily, "8", "r-2001-8");
        // The next problem is sent only after the property has reached Tommy's local user in the
        // main room.
        waitUntil(() -> classroom.getMainEduRoom().getLocalUser().getUserInfo().getUserProperties().containsKey("card"));
        // One more idle lets tasks already queued by the property change run before the problem is
        // pushed.
        idle();
        problem("p-501-1");
        waitUntil(() -> view(R.id.exercise_problems_answer_mask_layout).getVisibility() == View.VISIBLE);
        assertEquals("苹果", ((TextView) view(R.id.answer_text_one)).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.exercise_problems_answer_four).getVisibility());

        uses(lily, "6", "r-2001-6");
        waitUntil(() -> ShadowToast.getTextOfLatestToast().endsWith("被盗取一张"));
        // The total was 4 at the start. Using slot 2 leaves 3, using slot 3 leaves 2, and the
        // stolen card leaves 1.
        assertEquals(1, counts().stream().mapToInt(Integer::parseInt).sum());
    }

    @Test
    public void missileMasksThreeProblemsAndTortoiseThreeSeconds() {
        enterWith(lily);
        // The missile masks exactly the next three problems; the fourth one shows unmasked.
        card(lily, "Lily", "3", "飞弹卡");
        for (int i = 0; i < 3; i++) {
            problem("p-501-1");
            assertEquals(View.VISIBLE, view(R.id.exercise_problems_answer_mask_layout).getVisibility());
        }
        problem("p-501-1");
        assertEquals(View.GONE, view(R.id.exercise_problems_answer_mask_layout).getVisibility());

        card(lily, "Lily", "5", "乌龟卡");
        problem("p-501-1");
        assertEquals(View.VISIBLE, view(R.id.exercise_problems_answer_mask_layout).getVisibility());
        // The tortoise mask is gone within 3.5 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.GONE, view(R.id.exercise_problems_answer_mask_layout).getVisibility());
    }

    @Test
    public void aTeammatesSubtractionRemovesOneWrongOptionOnEveryProblemWhileItLasts() {
        // 李天天 is put into group A, Lily into B, and Tommy then into 李天天's group
        enterWith(tian, lily);
        // 李天天 first records the use of card 4 with the server, then announces it in the room with
        // command 77.
        uses(tian, "4", "r-2002-4");
        card(tian, "李天天", "4", "减项卡");
        problem("p-501-1");
        // The subtraction removes the first option: its view is GONE while the other three stay
        // visible.
        assertEquals("香蕉", ((TextView) view(R.id.answer_text_one)).getText().toString());
        assertEquals(List.of(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE), List.of(view(R.id.exercise_problems_answer_one).getVisibility(),
                view(R.id.exercise_problems_answer_two).getVisibility(), view(R.id.exercise_problems_answer_three).getVisibility(),
                view(R.id.exercise_problems_answer_four).getVisibility()));
        // The effect lasts onto the following problem.
        problem("p-501-2");
        assertEquals(View.GONE, view(R.id.exercise_problems_answer_one).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.exercise_problems_answer_two).getVisibility());
    }

    /** The students of Lily's account enter and are put into groups in this order, then Tommy's app enters. */
    private void enterWith(Teacher... students) {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        // Signs in Lily's account on the server; the returned token authorizes the group posts
        // below.
        lilyToken = Teaching.signInLily();
        for (Teacher student : students) {
            student.enter(MAIN);
            // Students are posted one by one, in the order given, and this order decides which
            // group each one joins.
            Teaching.post("course/group", "{\"roomId\":\"" + MAIN + "\",\"userId\":\"" + student.uuid + "\"}", lilyToken);
        }
        // Tommy's app enters only after every group assignment has been posted.
        enter();
        // Waits for one tile per student plus Tommy's own, so three tiles for two students, and
        // for all nine count labels.
        waitUntil(() -> tiles(classroom.getWindow().getDecorView(), new ArrayList<>()).size() == students.length + 1 && counts().size() == 9);
    }

    /** The app of a student of Lily's account uses a card of theirs on Tommy (postUserUseCard). */
    private void uses(Teacher from, String cardId, String recordId) {
        // The target is always Tommy, student 1001, and the lesson is the main room.
        String body = "{\"cardId\":\"" + cardId + "\",\"cardRecordId\":\"" + recordId + "\",\"fromStudentId\":\"" + from.uuid + "\",\"toStudentId\":\"1001\",\"classLessonId\":\"" + MAIN + "\"}";
        // A resultCode of 0 means the server accepted the use; any other value fails the test
        // here.
        assertEquals(0, Teaching.post("course/postUserUseCard", body, lilyToken).get("resultCode").getAsInt());
    }

    /** The student's app tells the room (command 77/1) it used a card on Tommy. */
    private void card(Teacher from, String name, String cardId, String cardName) {
        // The payload names the sender as the card's user and Tommy (1001) as its target.
        from.command(MAIN, from.uuid, 77, 1, 0, "{\"usingCardStudentId\":\"" + from.uuid + "\",\"usedCardStudentId\":\"1001\",\"usingCardStudentName\":\"" + name + "\","
                + "\"usedCardStudentName\":\"Tommy\",\"cardName\":\"" + cardName + "\",\"cardId\":\"" + cardId + "\"}");
        // The null check is needed because no toast may have been shown yet.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("使用了" + cardName));
    }

    private void problem(String id) {
        AnswerTimeView time = classroom.findViewById(R.id.exercise_problems_time);
        // Stopping the timer first makes isStarted a sign that this problem arrived, not an
        // earlier one.
        time.stop();
        Teaching.problem(MAIN, id);
        waitUntil(time::isStarted);
    }

    private View view(int id) {
        return classroom.findViewById(id);
    }

    /** Drags the card of the slot from the card bar onto the tile of the student of that name. */
    private void drag(int slot, String name) {
        View card = cards().get(slot);
        SX_A_GroupItemView target = null;
        for (SX_A_GroupItemView tile : tiles(classroom.getWindow().getDecorView(), new ArrayList<>())) {
            // The last tile whose name matches is chosen. The name has to belong to a tile, or
            // target stays null.
            target = name.contentEquals(tile.getTv_name().getText()) ? tile : target;
        }
        int[] from = new int[2];
        card.getLocationInWindow(from);
        int[] to = new int[2];
        target.getLocationInWindow(to);
        // The touch starts at the centre of the card, in window coordinates, and ends at the
        // centre of the target tile.
        float x = from[0] + card.getWidth() / 2f;
        float y = from[1] + card.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling after ACTION_DOWN lets the drag begin; MOVE and UP follow at 100 ms and 200 ms
        // from the down time.
        idle();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE,
                to[0] + target.getWidth() / 2f, to[1] + target.getHeight() / 2f, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP,
                to[0] + target.getWidth() / 2f, to[1] + target.getHeight() / 2f, 0));
        idle();
    }

    /** The cards of the card bar that can be dragged, slot by slot. */
    private List<ImageView> cards() {
        List<ImageView> cards = new ArrayList<>();
        ViewGroup layer = classroom.findViewById(R.id.image_layout);
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof ImageView) {
                cards.add((ImageView) layer.getChildAt(i));
            }
        }
        // Sorting by x turns the list index into the slot number, counted from the left.
        cards.sort(Comparator.comparing(View::getX));
        return cards;
    }

    /** The counts shown on the card bar, slot by slot. */
    private List<String> counts() {
        List<TextView> labels = new ArrayList<>();
        ViewGroup layer = classroom.findViewById(R.id.image_layout);
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof TextView) {
                labels.add((TextView) layer.getChildAt(i));
            }
        }
        // Uses the same x ordering as cards(), so counts().get(i) is the count for cards().get(i).
        labels.sort(Comparator.comparing(View::getX));
        List<String> counts = new ArrayList<>();
        labels.forEach(label -> counts.add(label.getText().toString()));
        return counts;
    }

    /**
     * Walks the view tree depth first, adding each group tile into the given list, and returns
     * that same list.
     */
    private static List<SX_A_GroupItemView> tiles(View view, List<SX_A_GroupItemView> list) {
        if (view instanceof SX_A_GroupItemView) {
            list.add((SX_A_GroupItemView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tiles(((ViewGroup) view).getChildAt(i), list);
        }
        return list;
    }
}
