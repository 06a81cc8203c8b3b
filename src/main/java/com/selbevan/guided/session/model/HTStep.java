/*
 * Gson-filled step of a health-check module. postPatientData walks its question tree to build the
 * answer list and puts this step's guidedSessionId into the request body.
 */
package com.selbevan.guided.session.model;

import com.iCancerHelp.ichframework.healthtracker.model.HTQuestion;

import java.util.ArrayList;

/**
 * The step of a health-check module: its questions, in order.
 */
public class HTStep extends Step {

    private ArrayList<HTQuestion> questions;
    private String guidedSessionId;

    public ArrayList<HTQuestion> getQuestions() {
        return questions;
    }

    public String getGuidedSessionId() {
        return guidedSessionId;
    }

    public void setGuidedSessionId(String guidedSessionId) {
        this.guidedSessionId = guidedSessionId;
    }
}
