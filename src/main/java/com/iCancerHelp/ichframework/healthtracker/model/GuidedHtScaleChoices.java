package com.iCancerHelp.ichframework.healthtracker.model;

import java.util.ArrayList;

/**
 * A range of a scale question (both ends inclusive) and the sub-questions it leads to.
 */
public class GuidedHtScaleChoices {

    private double min;
    private double max;
    private ArrayList<HTQuestion> subQuestions;

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public ArrayList<HTQuestion> getSubQuestionList() {
        return subQuestions;
    }
}
