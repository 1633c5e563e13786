/*
 * Follows scores on the signed-in student's tile and on the team A total. A teacher ADD plays
 * frames on the tile and raises the totals, a right answer to a problem adds the server's score
 * and a rank, and a SUB lowers the total. tile() finds the tile by searching the window's whole
 * view tree.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltenia.app.R;
import com.seltenia.app.adapter.AnswerTimeView;
import com.seltenia.app.widget.SX_A_GroupItemView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Scores: the teacher's score on a student's tile, the student's and the teams' scores. */
@Config(qualifiers = "w960dp-h540dp-land")
public class ScoresTest extends ClassroomTestBase {

    @Test
    public void teachersScorePlaysOnTheTileAndTheScoresShowLastTotalRankAndTeams() {
        teacher.createRoom(MAIN, "拼读一班");
        teacher.enter(MAIN);
        enter();
        // The tile appears some time after entry, so the test waits for it before reading it.
        waitUntil(() -> tile(classroom.getWindow().getDecorView()) != null);
        SX_A_GroupItemView tile = tile(classroom.getWindow().getDecorView());
        View frames = tile.findViewById(R.id.bp_gif_iv);

        // ADD 3 from zero makes the total, the last score and team A all 3. The frames view shows
        // with a background and then hides again.
        Teaching.score(MAIN, "1001", 3, "ADD");
        waitUntil(() -> frames.getVisibility() == View.VISIBLE && frames.getBackground() != null);
        waitUntil(() -> "3".equals(text(tile.getTv_score_all())));
        assertEquals("3", text(tile.getTv_score_one()));
        assertEquals("3", text(classroom.findViewById(R.id.tv_team_a_score)));
        waitUntil(() -> frames.getVisibility() == View.GONE);

        Teaching.problem(MAIN, "p-501-1");
        waitUntil(() -> ((AnswerTimeView) classroom.findViewById(R.id.exercise_problems_time)).isStarted());
        // The right answer adds 10: the total becomes 3 + 10 = 13, the last score 10, the rank 1
        // and team A 13.
        classroom.findViewById(R.id.answer_text_two).performClick();
        waitUntil(() -> "13".equals(text(tile.getTv_score_all())));
        assertEquals("10", text(tile.getTv_score_one()));
        assertEquals("排名 1", text(tile.getTv_age()));
        waitUntil(() -> "13".equals(text(classroom.findViewById(R.id.tv_team_a_score))));

        // SUB 2 brings the total from 13 to 11, and the frames play again.
        Teaching.score(MAIN, "1001", 2, "SUB");
        waitUntil(() -> frames.getVisibility() == View.VISIBLE && frames.getBackground() != null);
        waitUntil(() -> "11".equals(text(tile.getTv_score_all())));
        assertNotNull(frames.getBackground());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** The tile of the signed-in student (the only student in the class). */
    private static SX_A_GroupItemView tile(View view) {
        if (view instanceof SX_A_GroupItemView) {
            return (SX_A_GroupItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SX_A_GroupItemView tile = tile(((ViewGroup) view).getChildAt(i));
            if (tile != null) {
                return tile;
            }
        }
        return null;
    }
}
