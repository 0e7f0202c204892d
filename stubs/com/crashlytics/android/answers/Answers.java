/* Stand-in for the Answers analytics kit: each logged event is written to Logcat (tag "Answers"). */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) { log("logCustom", event); }
    public void logShare(ShareEvent event) { log("logShare", event); }
    public void logLevelStart(LevelStartEvent event) { log("logLevelStart", event); }
    public void logLevelEnd(LevelEndEvent event) { log("logLevelEnd", event); }

    private static void log(String call, AnswersEvent<?> event) {
        Log.i("Answers", call + ": " + event);
    }
}
