package com.iCancerHelp.ichframework.healthtracker.model;

import java.util.ArrayList;

/**
 * A body part of a body question and the sub-questions it leads to.
 */
public class GuidedHtBodyChoices {

    private String bodyPart;
    private ArrayList<HTQuestion> subQuestions;

    public String getBodyPart() {
        return bodyPart;
    }

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }
}
