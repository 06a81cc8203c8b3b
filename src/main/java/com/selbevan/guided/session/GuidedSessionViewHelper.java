package com.selbevan.guided.session;

import android.content.Context;

import com.selbevan.guided.session.questionsviews.QuestionViewHelper;

/**
 * Builds the view of a guided-session question by its type.
 */
public class GuidedSessionViewHelper extends QuestionViewHelper {

    public GuidedSessionViewHelper(Context ctx) {
        super(ctx);
    }
}
