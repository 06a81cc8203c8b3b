/*
 * Shared base for question views: it inflates layouts through the context's inflater, fills a
 * title and an optional body label from an HTQuestion, and sends the required-state broadcast only
 * for required questions.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iCancerHelp.ichframework.Utills.Utility;
import com.iCancerHelp.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.PatientApp.R;

public class BaseQuestionHelper {

	final Context ctx;
	private final LayoutInflater inflater;

	public BaseQuestionHelper(Context ctx) {
		this.ctx= ctx;
		inflater= (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	View getView(int layoutId) {
		// The view is inflated with no parent, so the caller must attach the returned view itself.
		return inflater.inflate(layoutId, null);
	}

	void setTitleAndBody(View view, HTQuestion htQuestion) {

		((TextView) view.findViewById(R.id.title)).setText(htQuestion.getHeader());

		TextView bodyLbl= view.findViewById(R.id.body_title);
		// An empty body, in any letter case, hides the label with GONE so it takes no space;
		// getBody must not return null here.
		if(!htQuestion.getBody().equalsIgnoreCase(""))
		{
			bodyLbl.setText(htQuestion.getBody());
			bodyLbl.setVisibility(View.VISIBLE);
		}
		else
		{
			bodyLbl.setVisibility(View.GONE);
		}

	}

	void sendNextBtnRequiredBroadcast(HTQuestion htQuestion, boolean requiredState) {
		// Optional questions send nothing, so the required state changes only for required ones.
		if (htQuestion.isRequired()) {
			Utility.requiredQuestionStateBroadcast(ctx, requiredState);
		}
	}
}
