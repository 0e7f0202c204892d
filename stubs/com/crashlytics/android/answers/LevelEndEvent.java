/* Stand-in for Answers' LevelEndEvent. */
package com.crashlytics.android.answers;

public class LevelEndEvent extends AnswersEvent<LevelEndEvent> {
    public LevelEndEvent putLevelName(String levelName) {
        return put("levelName", levelName);
    }

    public LevelEndEvent putScore(Number score) {
        return put("score", score);
    }
}
