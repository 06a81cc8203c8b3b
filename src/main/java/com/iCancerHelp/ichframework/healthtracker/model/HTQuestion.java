/*
 * Models one question of a guided health-check step, its answer, and which follow-up questions
 * that answer opens. The screen calls initTempValue before editing and stores the answer with
 * setSelectedValue. It reads the answer back through getters that accept only the matching runtime
 * type, then keeps it with updateTempValue or reverts with clearAllTempValues.
 * getSelectedSubQuestions walks the choice lists parsed from JSON to collect the next questions.
 */
package com.iCancerHelp.ichframework.healthtracker.model;

import android.content.Context;
import android.widget.Toast;

import com.iCancerHelp.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A question of a health-check step. The answer being given is the temp value: the views set it,
 * the selection getters read it, updateTempValue keeps it once posted and clearAllTempValues
 * drops it back to the kept answer.
 */
public class HTQuestion {

    private String id;
    private String type;
    private String header;
    /**
     * Gson fills this class through its implicit no-argument constructor, so body stays empty and
     * max stays 10 when the JSON leaves them out.
     */
    private String body = "";
    private boolean required;
    private double min;
    private double max = 10;
    private HTBooleanChoice booleanChoices;
    private ArrayList<GuidedHtScaleChoices> scaleChoices;
    private ArrayList<GuidedHtNumberChoices> numberChoices;
    private ArrayList<GuidedHtChoiceOption> pickListChoices;
    private ArrayList<GuidedHtBodyChoices> bodyChoices;
    /**
     * transient keeps Gson from reading or writing answers, so they live only in memory.
     */
    private transient Object value;
    private transient Object tempValue;
    private transient boolean tempInitialised;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }

    public boolean isRequired() {
        return required;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public HTBooleanChoice getBooleanChoices() {
        return booleanChoices;
    }

    public ArrayList<GuidedHtScaleChoices> getScaleChoices() {
        return scaleChoices;
    }

    public ArrayList<GuidedHtNumberChoices> getNumberChoices() {
        return numberChoices;
    }

    public ArrayList<GuidedHtChoiceOption> getPickListChoices() {
        return pickListChoices;
    }

    public ArrayList<GuidedHtBodyChoices> getBodyChoices() {
        return bodyChoices;
    }

    public Boolean getBooleanSelected() {
        return tempValue instanceof Boolean ? (Boolean) tempValue : null;
    }

    public Double getScaleSelected() {
        // Only a Double counts; an answer stored as an Integer, such as setSelectedValue(5), reads
        // as null here.
        return tempValue instanceof Double ? (Double) tempValue : null;
    }

    public Double getNumberSelected() {
        return getScaleSelected();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getPickListSelected() {
        // Only the list type is checked, not its elements; a list holding non-String items fails
        // later when they are read as strings.
        return tempValue instanceof ArrayList ? (ArrayList<String>) tempValue : null;
    }

    /**
     * Never null: no selection is an empty list.
     */
    public ArrayList<String> getBodySelected() {
        ArrayList<String> selection = getPickListSelected();
        // A stored list is returned as is, so changes to it change the answer; the empty list is
        // new on each call and is not stored.
        return selection == null ? new ArrayList<String>() : selection;
    }

    /**
     * The answer being given, or null while unanswered (an empty text or list counts as none).
     */
    public Object getSelectedValue() {
        // Whitespace-only text and any empty list count as unanswered, while Boolean false or 0.0
        // count as answered.
        if ((tempValue instanceof String && ((String) tempValue).trim().isEmpty())
                || (tempValue instanceof List && ((List<?>) tempValue).isEmpty())) {
            return null;
        }
        return tempValue;
    }

    public void setSelectedValue(Object selection) {
        tempValue = selection;
    }

    public void initTempValue() {
        // Copies the kept answer only once per edit, so reopening the step keeps an answer in
        // progress until clearAllTempValues resets the guard.
        if (!tempInitialised) {
            tempValue = value;
            tempInitialised = true;
        }
    }

    public void updateTempValue() {
        value = tempValue;
    }

    public void clearAllTempValues() {
        tempValue = value;
        tempInitialised = false;
    }

    /**
     * A required question moves on only once answered; otherwise the user is told so.
     */
    public boolean isMoveNext(Context ctx) {
        // Optional questions always move on; a required Boolean answered false still counts as
        // answered.
        if (required && getSelectedValue() == null) {
            Toast.makeText(ctx, R.string.msg_required_question, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The sub-questions of the chosen branch: the chosen side, the first range holding the value
     * (both ends inclusive), or the options and body parts picked, in pick order.
     */
    public ArrayList<HTQuestion> getSelectedSubQuestions(Context ctx) {
        ArrayList<HTQuestion> result = new ArrayList<>();
        Double number = getScaleSelected();
        // Branches are tried in order and only the first that fits runs: Boolean, then scale when
        // the type is Scale in any case, then number ranges, then picked lists.
        if (getBooleanSelected() != null && booleanChoices != null) {
            addAll(result, (getBooleanSelected() ? booleanChoices.getTrueValue() : booleanChoices.getFalseValue()).getSubQuestions());
        } else if (number != null && "Scale".equalsIgnoreCase(type) && scaleChoices != null) {
            for (GuidedHtScaleChoices choice : scaleChoices) {
                // With ranges 0 to 5 and 5 to 10, an answer of 5.0 falls in both, and the first, 0
                // to 5, wins because of the break.
                if (number >= choice.getMin() && number <= choice.getMax()) {
                    addAll(result, choice.getSubQuestionList());
                    break;
                }
            }
        } else if (number != null && numberChoices != null) {
            for (GuidedHtNumberChoices choice : numberChoices) {
                if (number >= choice.getMin() && number <= choice.getMax()) {
                    addAll(result, choice.getSubQuestions());
                    break;
                }
            }
        } else if (getPickListSelected() != null) {
            // Each pick is matched, ignoring case, to at most one option text and at most one body
            // part, so one pick can add both sets; results follow pick order.
            for (String picked : getPickListSelected()) {
                if (pickListChoices != null) {
                    for (GuidedHtChoiceOption option : pickListChoices) {
                        if (picked.equalsIgnoreCase(option.getText())) {
                            addAll(result, option.getSubQuestions());
                            break;
                        }
                    }
                }
                if (bodyChoices != null) {
                    for (GuidedHtBodyChoices choice : bodyChoices) {
                        // Body parts are compared by key, so a pick of left_arm matches a body
                        // part named Left Arm.
                        if (picked.equalsIgnoreCase(HumanBodyPointLocator.getBodyPartKey(choice.getBodyPart(), ctx))) {
                            addAll(result, choice.getSubQuestions());
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    private static void addAll(ArrayList<HTQuestion> result, ArrayList<HTQuestion> questions) {
        if (questions != null) {
            result.addAll(questions);
        }
    }
}
