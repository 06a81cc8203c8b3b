/*
 * Holds a module's server fields (name, step id and key, completion), which Gson reads. Its
 * transient fields are skipped by Gson and filled by HTHelper.parseSession: the typed step,
 * session id and first/last position. The type checks compare the module name, ignoring case, with
 * constants from DetailQuestionFragmentCopy.
 */
package com.selbevan.guided.session.model;

import com.selbevan.guided.session.DetailQuestionFragmentCopy;

/**
 * One module of a guided session. HTHelper sets the step, the session id and the first/last
 * flags after parsing.
 */
public class HTmodule {

    private String module;
    private String stepId;
    private String stepKey;
    private boolean stepCompleted;
    /**
     * transient keeps Gson from reading or writing these, so they stay at their defaults until
     * parseSession sets them.
     */
    private transient String guidedSessionId;
    private transient Step moduleStep;
    private transient boolean firstModule;
    private transient boolean lastModule;
    private transient boolean visitingQuestionsRequired;
    private transient boolean modify;

    public String getModule() {
        return module;
    }

    /**
     * parseSession tries this check first, then medication, then vitals, so a name matching more
     * than one takes the earliest.
     */
    public boolean isHTModule() {
        return DetailQuestionFragmentCopy.MODULE_TYPE_HT.equalsIgnoreCase(module);
    }

    public boolean isMedication() {
        return DetailQuestionFragmentCopy.MODULE_TYPE_MEDICATION.equalsIgnoreCase(module);
    }

    public boolean isVitalModule() {
        return DetailQuestionFragmentCopy.MODULE_TYPE_VITAL.equalsIgnoreCase(module);
    }

    public String getStepId() {
        return stepId;
    }

    public String getStepKey() {
        return stepKey;
    }

    /**
     * Null until parseSession has run.
     */
    public String getGuidedSesionId() {
        return guidedSessionId;
    }

    void setGuidedSessionId(String guidedSessionId) {
        this.guidedSessionId = guidedSessionId;
    }

    public Step getModuleStep() {
        return moduleStep;
    }

    void setModuleStep(Step moduleStep) {
        this.moduleStep = moduleStep;
    }

    public boolean isFirstModule() {
        return firstModule;
    }

    public boolean isLastModule() {
        return lastModule;
    }

    /**
     * Both are true when the session has a single module.
     */
    void setPosition(boolean first, boolean last) {
        firstModule = first;
        lastModule = last;
    }

    public boolean isStepCompleted() {
        return stepCompleted;
    }

    /**
     * Public so the vitals fragment can set it after the server confirms the step; it changes only
     * this object.
     */
    public void setStepCompleted(boolean stepCompleted) {
        this.stepCompleted = stepCompleted;
    }

    public void setVisitingQuestionsRequired(boolean visitingQuestionsRequired) {
        this.visitingQuestionsRequired = visitingQuestionsRequired;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }
}
