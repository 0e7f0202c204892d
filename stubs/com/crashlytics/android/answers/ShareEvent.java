/* Stand-in for Answers' ShareEvent. */
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent putMethod(String method) {
        return put("method", method);
    }
}
