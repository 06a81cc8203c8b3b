/*
 * Builds each question's view from ht_question_view, with the title and body set by the base
 * class, then adds a type-specific input to answer_layout. Every change goes through answer, which
 * stores the value on the HTQuestion and broadcasts whether Next is allowed. The same broadcast is
 * sent when the view is built, so a restored selection enables Next at once. The stored value is a
 * Boolean for yes/no, a Double for scale and number, a String for free text, and an ArrayList of
 * strings for pick lists and body parts.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.iCancerHelp.ichframework.healthtracker.model.GuidedHtBodyChoices;
import com.iCancerHelp.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.iCancerHelp.ichframework.healthtracker.model.HTQuestion;
import com.iCancerHelp.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.HTmodule;

import java.util.ArrayList;

/**
 * The view of each question type. Every answer sets the question's selection and tells the
 * required-question listener whether the question is answered.
 */
public class QuestionViewHelper extends BaseQuestionHelper {

    public QuestionViewHelper(Context ctx) {
        super(ctx);
    }

    private View getQuestionView(HTQuestion question) {
        View view = getView(R.layout.ht_question_view);
        setTitleAndBody(view, question);
        // A question counts as answered exactly when its selected value is non-null.
        sendNextBtnRequiredBroadcast(question, question.getSelectedValue() != null);
        return view;
    }

    private void answer(HTQuestion question, Object selection) {
        question.setSelectedValue(selection);
        // Re-reading the value after setting it means a null answer, such as an unparsable number,
        // turns Next off again.
        sendNextBtnRequiredBroadcast(question, question.getSelectedValue() != null);
    }

    private LinearLayout answers(View view) {
        return view.findViewById(R.id.answer_layout);
    }

    public View getBooleanTypeQuesView(final HTQuestion question, HTmodule module) {
        View view = getQuestionView(question);
        RadioGroup group = new RadioGroup(ctx);
        // A null selection means unanswered, so neither button starts checked.
        Boolean selected = question.getBooleanSelected();
        // The true choice is added first, then the false one.
        for (final boolean side : new boolean[]{true, false}) {
            GuidedHtChoiceOption option = side ? question.getBooleanChoices().getTrueValue()
                    : question.getBooleanChoices().getFalseValue();
            RadioButton button = new RadioButton(ctx);
            button.setText(option.getText());
            group.addView(button);
            button.setChecked(selected != null && selected == side);
            // A click listener, not a check listener, so restoring the selection with setChecked
            // above does not record an answer.
            button.setOnClickListener(v -> answer(question, side));
        }
        answers(view).addView(group);
        return view;
    }

    public View getScaleTypeQueView(final HTQuestion question, HTmodule module) {
        View view = getQuestionView(question);
        final TextView valueLabel = new TextView(ctx);
        SeekBar seekBar = new SeekBar(ctx);
        final double min = question.getMin();
        Double selected = question.getScaleSelected();
        // The bar runs from 0 to max minus min, and each value is min plus progress. For example,
        // min 1 and max 10 give setMax 9, and progress 4 means 5. The casts drop any fraction.
        seekBar.setMax((int) (question.getMax() - min));
        // With no selection the bar starts at min, but the label stays blank and nothing is
        // recorded until the bar moves.
        seekBar.setProgress(selected == null ? 0 : (int) (selected - min));
        valueLabel.setText(selected == null ? "" : String.valueOf(selected.intValue()));
        // The listener is attached after setProgress, so the restore above records nothing. Each
        // later move stores min + progress as a Double.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                answer(question, min + progress);
                valueLabel.setText(String.valueOf((int) (min + progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        answers(view).addView(seekBar);
        answers(view).addView(valueLabel);
        return view;
    }

    public View getNumberTypeQueView(HTQuestion question, HTmodule module) {
        return getTextView(question, true);
    }

    public View getFreeTextTypeQueView(HTQuestion question, HTmodule module) {
        return getTextView(question, false);
    }

    private View getTextView(final HTQuestion question, final boolean number) {
        View view = getQuestionView(question);
        EditText editText = new EditText(ctx);
        editText.setId(R.id.answer_text);
        if (number) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        Object selected = question.getSelectedValue();
        if (selected != null) {
            // Stored numbers are shown through String.valueOf, so a Double 5 appears as "5.0".
            editText.setText(number ? String.valueOf(selected) : (String) selected);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text counts as an answer, even an empty one, because the string is never
                // null.
                if (!number) {
                    answer(question, s.toString());
                    return;
                }
                try {
                    answer(question, Double.valueOf(s.toString()));
                } catch (NumberFormatException e) {
                    // Text such as "" or "-" fails to parse and clears the answer, which turns
                    // Next off.
                    answer(question, null);
                }
            }
        });
        answers(view).addView(editText);
        return view;
    }

    public View getPickListQueView(HTQuestion question, HTmodule module) {
        ArrayList<String> texts = new ArrayList<>();
        // Pick-list choices store their display text as the value.
        for (GuidedHtChoiceOption option : question.getPickListChoices()) {
            texts.add(option.getText());
        }
        return getCheckListView(question, texts, texts);
    }

    public View getBodyTypeQueView(HTQuestion question, HTmodule module) {
        ArrayList<String> texts = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        for (GuidedHtBodyChoices choice : question.getBodyChoices()) {
            texts.add(choice.getBodyPart());
            // Body choices show the body-part name but store the key from HumanBodyPointLocator.
            keys.add(HumanBodyPointLocator.getBodyPartKey(choice.getBodyPart(), ctx));
        }
        return getCheckListView(question, texts, keys);
    }

    /**
     * One check box per choice; the selection holds the values picked, in pick order.
     */
    private View getCheckListView(final HTQuestion question, ArrayList<String> texts, ArrayList<String> values) {
        View view = getQuestionView(question);
        // Seeded from the stored selection. The same list instance is passed to answer on every
        // change.
        final ArrayList<String> picked = new ArrayList<>();
        if (question.getPickListSelected() != null) {
            picked.addAll(question.getPickListSelected());
        }
        for (int i = 0; i < texts.size(); i++) {
            final String value = values.get(i);
            CheckBox checkBox = new CheckBox(ctx);
            checkBox.setText(texts.get(i));
            checkBox.setChecked(picked.contains(value));
            checkBox.setOnCheckedChangeListener((button, checked) -> {
                // Removing before adding moves a re-checked value to the end, so the list keeps
                // pick order. For example, picks A then B, and then unchecking and rechecking A,
                // give [B, A].
                picked.remove(value);
                if (checked) {
                    picked.add(value);
                }
                // Unchecking every box leaves an empty but non-null list, so the question still
                // counts as answered.
                answer(question, picked);
            });
            answers(view).addView(checkBox);
        }
        return view;
    }

    public View getImageTypeQueView(HTQuestion question, HTmodule module, FragmentManager fragmentManager) {
        // No input is added for this type, only the title, body and the initial broadcast.
        return getQuestionView(question);
    }
}
