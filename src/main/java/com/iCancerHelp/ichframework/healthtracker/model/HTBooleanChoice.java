/*
 * Holds one option for a true answer and one for false; HTQuestion.getSelectedSubQuestions picks
 * between them by the Boolean answer.
 */
package com.iCancerHelp.ichframework.healthtracker.model;

/**
 * The two sides of a boolean question.
 */
public class HTBooleanChoice {

    private GuidedHtChoiceOption trueValue;
    private GuidedHtChoiceOption falseValue;

    public GuidedHtChoiceOption getTrueValue() {
        return trueValue;
    }

    public GuidedHtChoiceOption getFalseValue() {
        return falseValue;
    }
}
