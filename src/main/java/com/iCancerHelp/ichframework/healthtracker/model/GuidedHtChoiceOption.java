package com.iCancerHelp.ichframework.healthtracker.model;

import java.util.ArrayList;

/**
 * An option of a pick-list question, or one side of a boolean question, with the sub-questions
 * it leads to.
 */
public class GuidedHtChoiceOption {

    private String text;
    private ArrayList<HTQuestion> subQuestions;

    public String getText() {
        return text;
    }

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }
}
