/*
 * Exercises the problems the teacher pushes through Teaching. It checks the problem card's title,
 * options and countdown, a wrong first try that leaves one more chance, right answers scored by
 * the server along with the card they win, and a countdown that closes the card. problem() pushes
 * a problem and waits until the card is shown and counting. Answers are read back through
 * Teaching.answers, one entry for each answer the classroom submits.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seltenia.app.R;
import com.seltenia.app.adapter.AnswerTimeView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Exercise problems: the teacher's problem, the answers, the server's scores. */
@Config(qualifiers = "w960dp-h540dp-land")
public class ProblemsTest extends ClassroomTestBase {

    @Test
    public void problemIsShownAnsweredAgainAfterAWrongTryAndScoredByTheServer() {
        enterWithTeacher();
        // Problem p-501-1 shows the English word as its title, Chinese options and a 20s
        // countdown.
        problem("p-501-1");
        assertEquals("apple", text(R.id.exercise_problems_title));
        assertEquals("香蕉", text(R.id.answer_text_one));
        assertEquals("葡萄", text(R.id.answer_text_four));
        assertEquals("20s", text(R.id.exercise_problems_time));

        // The first option is wrong: one answer reaches the server, the toast offers one more
        // chance and the card stays up.
        view(R.id.exercise_problems_answer_one).performClick();
        waitUntil(() -> Teaching.answers(MAIN).size() == 1);
        assertEquals("回答错误，还有一次机会。", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.exercise_problems_layout).getVisibility());

        // The second try, made by tapping the option's text this time, is right: the server's +5
        // is shown and the card hides.
        view(R.id.answer_text_two).performClick();
        waitUntil(() -> Teaching.answers(MAIN).size() == 2 && "+5".equals(text(R.id.answer_score_text)));
        assertEquals(View.INVISIBLE, view(R.id.exercise_problems_layout).getVisibility());
        // the card the right answer won flies into the card list
        JsonObject result = Teaching.answers(MAIN).get(1).getAsJsonObject().getAsJsonObject("result");
        waitUntil(() -> ((ImageView) view(R.id.get_card_image)).getDrawable() != null);
        assertEquals("你获得了一张" + result.get("cardName").getAsString(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rightFirstTryShowsTheProblemsScoreAndTheCountdownClosesTheNext() {
        enterWithTeacher();
        // Problem p-501-2 is the reverse form, with English options and a Chinese title.
        problem("p-501-2");
        // english words on the options, the keyword's meaning as the title
        assertEquals("阅读", text(R.id.exercise_problems_title));
        assertEquals("reading", text(R.id.answer_text_two));

        // The +6 shows and the card hides at once on the click; the server's record of the answer
        // arrives later and carries the same 6.
        view(R.id.answer_img_two).performClick();
        assertEquals("+6", text(R.id.answer_score_text));
        assertEquals(View.INVISIBLE, view(R.id.exercise_problems_layout).getVisibility());
        waitUntil(() -> Teaching.answers(MAIN).size() == 1);
        assertEquals("6", Teaching.answers(MAIN).get(0).getAsJsonObject().getAsJsonObject("result").get("getStudentAnswerScore").getAsString());

        problem("p-501-1");
        // Advancing the main looper 21 seconds runs past the 20s countdown, which hides the card.
        // A click after that sends nothing, so the answer count stays at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.INVISIBLE, view(R.id.exercise_problems_layout).getVisibility());
        view(R.id.exercise_problems_answer_two).performClick();
        idle();
        assertEquals(1, Teaching.answers(MAIN).size());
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

    /**
     * Waits for both the card and its countdown, so each test's clicks and clock steps start from
     * a running timer.
     */
    private void problem(String id) {
        Teaching.problem(MAIN, id);
        waitUntil(() -> view(R.id.exercise_problems_layout).getVisibility() == View.VISIBLE
                && ((AnswerTimeView) view(R.id.exercise_problems_time)).isStarted());
    }
}
