/*
 * Plays the audio for an exercise's answer word through the RTE engine, but only when the answer
 * word type is null, empty or anything other than "english", and only when getUrlConnectionState
 * reports 200 for the audio URL.
 */
package com.seltenia.app.activity;

import android.text.TextUtils;

import com.caldemex.rte_lib.RteEngineImpl;

class PlayWordAudioRunnable implements Runnable {
    final BreakoutClassActivity activity;

    PlayWordAudioRunnable( BreakoutClassActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            //答案所对应的单词是中文?
            if((TextUtils.isEmpty(activity.exerciseProblemMng.exerciseProblem.getAnswerWordType()) ||
                    !activity.exerciseProblemMng.exerciseProblem.getAnswerWordType().equals("english"))){

                //判断是否有单词的答案对应的音频/
                if (activity.getUrlConnectionState(
                        activity.exerciseProblemMng.exerciseProblem.getWordAudio()) == 200) {
                    // Takes the first six digits of the millisecond clock; for a 13-digit value,
                    // this id changes only once every 10,000,000 ms, about 2.8 hours.
                    String questionId =
                            String.valueOf(System.currentTimeMillis()).substring(0, 6);
                    RteEngineImpl.INSTANCE.playEffect(
                            Integer.valueOf(questionId),
                            activity.exerciseProblemMng.exerciseProblem.getWordAudio());
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing exercise problem, is logged and swallowed so it
            // does not propagate out of run.
            activity.logger.info(activity.TAG + "  音频播放失败");
            e.printStackTrace();
        }
    }
}
