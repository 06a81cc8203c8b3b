/*
 * Runs one module of a guided session on screen: a health-check module shown one question at a
 * time, a medication module, or a vitals module, each placed in the question container. update()
 * stores the module and its step, rebuilds the question path and renders. The Next and Back
 * listeners then move through that path, or hand control to the next or previous module. For
 * health-check steps, vistedQuestions starts as the step's top-level questions. On Next, an
 * answer's sub-questions are spliced in after it; on Back, they are pulled out again and parked in
 * tempVistedQuestions. After the last question the step and the answers are posted in sequence,
 * and then the next module or a completion check follows. Button tags let Next and Back close the
 * session or leave a guidance screen instead of navigating.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iCancerHelp.ichframework.Utills.CustomizeAlertDialog;
import com.iCancerHelp.ichframework.Utills.FragmentUtils;
import com.iCancerHelp.ichframework.Utills.LogUtils;
import com.iCancerHelp.ichframework.Utills.Utility;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.healthtracker.model.GuidedHtBodyChoices;
import com.iCancerHelp.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.iCancerHelp.ichframework.healthtracker.model.GuidedHtNumberChoices;
import com.iCancerHelp.ichframework.healthtracker.model.GuidedHtScaleChoices;
import com.iCancerHelp.ichframework.healthtracker.model.HTBooleanChoice;
import com.iCancerHelp.ichframework.healthtracker.model.HTQuestion;
import com.iCancerHelp.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.iCancerHelp.ichframework.planofcare.PlanOfCareUtility;
import com.selbevan.PatientApp.R;
import com.selbevan.container.GuidedSessionModuleContainer;
import com.selbevan.guided.session.fragments.GuidedDashboardVitalFragment;
import com.selbevan.guided.session.fragments.GuidedGuidanceFragment;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTMedicationStep;
import com.selbevan.guided.session.model.HTStep;
import com.selbevan.guided.session.model.HTVitalStep;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.guided.session.model.Step;
import com.selbevan.vitals.validic.utils.ValidicUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

public class DetailQuestionFragmentCopy extends BaseGuidedSessionFragment {

	private static final String TAG = "DetailQuestionFragment";
	/**
	 * Compared case-insensitively with module.getModule() in setModuleIcon to choose the module
	 * icon.
	 */
	public static final String MODULE_TYPE_HT = "healthcheck";
	public static final String MODULE_TYPE_MEDICATION = "mymedication";
	public static final String MODULE_TYPE_VITAL = "vitals";

	/**
	 * Set as button tags while guidance is shown. FLAG_CLOSE makes Next end the session.
	 * FLAG_GUIDANCE makes Next move on and Back reload the module.
	 */
	private static final int FLAG_CLOSE = 100;
	private static final int FLAG_GUIDANCE = 101;

	/**
	 * Matched case-insensitively against HTQuestion.getType() to pick both the view builder and
	 * the sub-question lookup; a type matching none renders no view and ends the question path in
	 * nextQuestion.
	 */
	public static final String QUESTION_TYPE_BOOLEAN = "Boolean";
	private static final String QUESTION_TYPE_SCALE   = "Scale";
	private static final String QUESTION_TYPE_BODY    = "Body";
	public static final String QUESTION_TYPE_NUMBER  = "number";
	private static final String QUESTION_TYPE_PICK_LIST = "Picklist";
	public static final String QUE_TYPE_FREE_TEXT = "Text";
	/**
	 * Milliseconds both buttons stay disabled after a tap, so a quick double tap cannot act twice.
	 */
	private static final int DELAY_ON_NEXT = 500;

	private GuidedSession sessions;

	/**
	 * Set only by update(). step is module.getModuleStep(), and its runtime class (HTStep,
	 * HTMedicationStep, HTVitalStep) decides what is rendered and how Next behaves.
	 */
	HTmodule module = null;
	Step step = null;

	private boolean isGuidedSession = false;

	private GuidedDashboardVitalFragment guidedDashboardVitalFragment = null;

	private LinearLayout questionContainer;
	private HTQuestion currentHTQuestion;
	/**
	 * Ordered question path for the current health-check step; positions found by indexOf drive
	 * both Next and Back. tempVistedQuestions keeps the sub-questions removed on Back so their
	 * temp values can still be cleared.
	 */
	private LinkedList<HTQuestion> vistedQuestions;
	private LinkedList<HTQuestion> tempVistedQuestions;
	private ImageView moduleIcon;
	private Button btnNext;
	private GuidedSessionModuleContainer progressListener;

	private Button btnBack;
	private HTMedicationStep mMedicationStep;

	// leave guided session
	private View closeGuidedSession;
	private ICommunicator listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.ctx = context;
	}

	/**
	 * The receiver is registered only between onStart and onStop, so master broadcasts sent while
	 * the fragment is stopped are not handled here.
	 */
	@Override
	public void onStart() {
		super.onStart();
		registerGuidedSessionBroadcastReceiver(fromMasterToDetailSessionModuleBroadcastReceiver , BROADCAST_FROM_MASTER_TO_DETAIL);
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterGuidedSessionBroadcastReceiver();
	}

	public DetailQuestionFragmentCopy() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View detailQuestionLayout = inflater.inflate(R.layout.ht_fragment_detail_question_new, container, false);
		initViews(detailQuestionLayout);
		// After one second the handler sets the screen width on questionContainer, once the
		// inflated layout is in place.
		measureWidthHandler.sendEmptyMessageDelayed(0,1000);
		return detailQuestionLayout;
	}

	private void initViews(final View detailQuestionLayout) {
		moduleIcon = detailQuestionLayout.findViewById(R.id.module_icon);
		questionContainer = (LinearLayout) detailQuestionLayout
				.findViewById(R.id.question_layout);
		btnNext = detailQuestionLayout.findViewById(R.id.btnNext);
		btnBack = detailQuestionLayout.findViewById(R.id.btnBack);
		// Covers the case where update() ran before the views existed; setModuleIcon needs both
		// the module and the icon view.
		setModuleIcon();
		// Shows the first question, with its Back and Next, when update() ran before the views
		// existed.
		if (step != null) {
			// Only an HTStep resets the current question to its first one; for other steps
			// currentHTQuestion is left as it is, and showHTQuestion adds nothing when no view can
			// be built.
			if (step instanceof HTStep) {
				currentHTQuestion = ((HTStep) step).getQuestions().get(0);
			}
			showHTQuestion();
			handleBackNextPosition();
		}

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A Next tap before any update() is ignored.
				if (module == null) {
					return;
				}
				// Both buttons are disabled first, even on the tag paths that return early.
				handelNextAction(view);
				// Tags take priority over normal navigation. FLAG_GUIDANCE clears both tags so
				// later taps navigate normally, then moves on to the next module or the completion
				// check.
				Object tag = view.getTag();
				if(tag!=null){
					int flag = (int) tag;
					if(flag == FLAG_CLOSE){
						closeSession();
						return;
					}else if(flag == FLAG_GUIDANCE){
						btnNext.setTag(null);
						btnBack.setTag(null);
						checkLastModuleAndMove();
						return;
					}
				}
				if (step instanceof HTStep) {
					// A step with no questions leaves the path empty, so Next skips straight to
					// the next module.
					if (vistedQuestions == null || vistedQuestions.size() == 0) {
						sendGuidedSessionMoveNextModule(true);
						showToastMsg(ctx.getString(R.string.no_question_module_move));
						return;
					}
					// After moving, the newly current question's required flag is copied onto the
					// module.
					moveNextQuestion();
					checkRequiredQuestions();
				}
				// For a vitals module, Next only notifies. For medication, the step is marked
				// completed before posting; the callback either moves on or clears that flag
				// again.
				if (module.isVitalModule()) {
					sendGuidedSessionVitalMoveNext(true);
				}
				if (module.isMedication()) {

					module.setStepCompleted(true);
					HTHelper htHelper = new HTHelper();
					htHelper.postSessionStep(ctx, true, module.getGuidedSesionId(), module.getStepId(), medicationModuleStepCallback);
				}
				// Resets the Next label and tag and decides whether Back is visible, after every
				// normal tap.
				handleBackNextPosition();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.LOGD(TAG,"Back btn click");
				if (module == null) {
					return;
				}
				// Back tagged FLAG_GUIDANCE reloads the module through update(): the path is
				// rebuilt from the step and its first question is shown again. The tag is cleared
				// afterwards.
				Object tag = v.getTag();
				if(tag!=null){
					int flag = (int) tag;
					if(flag == FLAG_GUIDANCE){
						handleGuidanceBack();
						btnBack.setTag(null);
						return;
					}
				}
				handelNextAction(v);
				// Medication and vitals modules return to the previous module. Health-check
				// modules step back through the path and leave the module only from its first
				// question.
				if (module.isMedication()) {
					sendGuidedSessionMoveNextModule(false);
				} else if (module.isVitalModule()) {
					sendGuidedSessionMoveNextModule(false);
				} else if (module.isHTModule()) {
					moveBackQuestion();
				}
				handleBackNextPosition();
			}
		});
	}

	private void handleGuidanceBack() {
		update(module);
	}

	/**
	 * The re-enable is posted on the tapped view's queue, so both buttons come back DELAY_ON_NEXT
	 * ms later, whichever one was tapped.
	 */
	private void handelNextAction(View v) {
		btnNext.setEnabled(false);
		btnBack.setEnabled(false);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				btnNext.setEnabled(true);
				btnBack.setEnabled(true);
			}
		}, DELAY_ON_NEXT);
	}
	private void closeSession(){
		// reset clear static global guidance
		GuidedDashboardVitalFragment.guidanceLinkedHashMap =  null;
		Utility.navigationDrawerActionBroadcast(ctx, 98);
		ValidicUtils.disablePassive();
	}
	private void setModuleIcon() {
		if (module == null || moduleIcon == null) {
			return;
		}
		String htModule = module.getModule();
		if (htModule == null) {
			return;
		}
		// An unknown module type leaves the previous icon in place.
		if (htModule.equalsIgnoreCase(MODULE_TYPE_HT)) {
			moduleIcon.setImageResource(R.drawable.ic_ht_bg_ic_module);
		} else if (htModule.equalsIgnoreCase(MODULE_TYPE_MEDICATION)) {
			moduleIcon.setImageResource(R.drawable.ic_ht_bg_ic_medication_module);
		} else if (htModule.equalsIgnoreCase(MODULE_TYPE_VITAL)) {
			moduleIcon.setImageResource(R.drawable.ic_ht_bg_ic_vital_module);
		}
	}

	/**
	 * A null previous question means the path is already at its first entry, so control passes to
	 * the previous module.
	 */
	private void moveBackQuestion() {
		currentHTQuestion = backQuestion();
		if (currentHTQuestion == null) {
			sendGuidedSessionMoveNextModule(false);
		} else {
			showHTQuestion();
		}
	}

	/**
	 * Finds the previous question and drops the sub-questions its current answer had spliced in.
	 * Example: path [A, A1, B] with current A1 gives oldPos 0, so A becomes current and
	 * removeChild(A) removes A1, leaving [A, B]. If the same answer is given again, Next splices
	 * A1 back in.
	 */
	private HTQuestion backQuestion() {
		int oldPos;
		// Special case for the last module with no current question: return the entry before the
		// last one, without removing any sub-questions.
		if (module.isLastModule() && currentHTQuestion == null) {
			if (vistedQuestions != null && vistedQuestions.size() != 0) {
				oldPos = vistedQuestions.indexOf(vistedQuestions.getLast());
				if (oldPos > 0) {
					return vistedQuestions.get(oldPos - 1);
				}
			}
			return null;
		}
		// If the current question is not in the path, indexOf gives -1, oldPos becomes -2, and
		// null is returned.
		oldPos = vistedQuestions.indexOf(currentHTQuestion) - 1;
		if (oldPos < 0) {
			return null;
		}
		if (oldPos >= 0) {
			currentHTQuestion = vistedQuestions.get(oldPos);
			removeChild(currentHTQuestion);
			return currentHTQuestion;
		}
		return null;
	}

	/**
	 * Mirrors nextQuestion: it recomputes the sub-questions the question's present answer selects
	 * and removes them from the path. Text and Image questions, and a Boolean with no selection,
	 * remove nothing.
	 */
	private void removeChild(HTQuestion question) {

		if (tempVistedQuestions == null) {
			tempVistedQuestions = new LinkedList<>();
		}

		if (question.getType().equalsIgnoreCase(QUESTION_TYPE_BOOLEAN)) {
			HTBooleanChoice choice = question.getBooleanChoices();
			Boolean selection = question.getBooleanSelected();
			if (selection == null) {
				return;
			}
			if (selection) {
				ArrayList<HTQuestion> trueQuestionList = choice.getTrueValue().getSubQuestions();
				if (trueQuestionList == null || trueQuestionList.size() == 0) {
					return;
				}
				removeNode(trueQuestionList);
			} else {
				ArrayList<HTQuestion> falseQuestionList = choice.getFalseValue().getSubQuestions();
				if (falseQuestionList == null || falseQuestionList.size() == 0) {
					return;
				}
				removeNode(falseQuestionList);
			}
		} else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_SCALE)) {
			ArrayList<HTQuestion> subQuestionList = getScaleSubQuestion(question);
			if (null != subQuestionList && subQuestionList.size() > 0) {
				removeNode(subQuestionList);
			}
		} else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_BODY)) {
			ArrayList<HTQuestion> subQuestions = getBodySubQuestion(question);
			if (subQuestions != null && subQuestions.size() > 0) {
				removeNode(subQuestions);
			}
		} else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_NUMBER)) {
			ArrayList<HTQuestion> subQuestionList = getNumberChoiceSubQuestion(question);
			if (null != subQuestionList && subQuestionList.size() > 0) {
				removeNode(subQuestionList);
			}

		} else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_PICK_LIST)) {
			ArrayList<HTQuestion> subQuestions = getPickListSubQuestion(question);
			if (subQuestions != null && subQuestions.size() > 0) {
				removeNode(subQuestions);
			}
		}
	}

	/**
	 * removeAll drops every entry equal to any listed question. The removed questions are kept in
	 * tempVistedQuestions so clearTempChanges can reset them later.
	 */
	private void removeNode(ArrayList<HTQuestion> subQuestionList) {
		tempVistedQuestions.addAll(subQuestionList);
		vistedQuestions.removeAll(subQuestionList);
	}

	/**
	 * With no current question, the last entry of the path becomes current and the module is left.
	 * If isMoveNext returns false, nothing changes and the same question stays on screen.
	 */
	private void moveNextQuestion() {
		if (currentHTQuestion == null) {
			currentHTQuestion = vistedQuestions.getLast();
			checkLastModuleAndMove();
			return;
		}
		if (!currentHTQuestion.isMoveNext(ctx)) {
			return;
		}
		HTQuestion nextQuestion = nextQuestion();
		// The end of the path clears the module's required and modify flags. A health-check module
		// then starts the two-step post; a vitals module notifies the next move.
		if (null == nextQuestion) {
			module.setVisitingQuestionsRequired(false);
			module.setModify(false);

			if (module.isHTModule()) {
				postCollectionData();
			} else if (module.isVitalModule()) {
				sendGuidedSessionVitalMoveNext(true);
			}
		} else {
			currentHTQuestion = nextQuestion;
			showHTQuestion();
		}
	}

	/**
	 * initTempValue runs on the question before each view is built, and each call creates a new
	 * GuidedSessionViewHelper. Types without a builder yield null.
	 */
	private View getQuestionLayoutFromTemplet(HTQuestion question) {
		if (null == question) {
			return null;
		}
		question.initTempValue();
		if (question.getType().equalsIgnoreCase(QUESTION_TYPE_BOOLEAN)) {
			return new GuidedSessionViewHelper(ctx)
					.getBooleanTypeQuesView(question, module);
		} else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_SCALE)) {
			return new GuidedSessionViewHelper(ctx)
					.getScaleTypeQueView(question, module);
		} else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_PICK_LIST)) {
			return new GuidedSessionViewHelper(ctx)
					.getPickListQueView(question, module);
		} else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_BODY)) {
			return new GuidedSessionViewHelper(ctx)
					.getBodyTypeQueView(question, module);
		} else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_NUMBER)) {
			return new GuidedSessionViewHelper(ctx)
					.getNumberTypeQueView(question, module);
		} else if (question.getType().equalsIgnoreCase(QUE_TYPE_FREE_TEXT)) {
			return new GuidedSessionViewHelper(ctx)
					.getFreeTextTypeQueView(question, module);
		} else if (question.getType().equalsIgnoreCase("DATE_TYPE")) {

		} else if (question.getType().equalsIgnoreCase("Image")) {
			// The Image builder needs the activity's support FragmentManager, so the fragment must
			// be attached.
			return new GuidedSessionViewHelper(ctx)
					.getImageTypeQueView(question, module, getActivity().getSupportFragmentManager());
		}
		return null;
	}

	private void showHTQuestion() {
		showQuestionView();
	}

	/**
	 * The old view is replaced only when a new one was built; otherwise the container keeps what
	 * it had.
	 */
	private void showQuestionView() {

		View questionView = getQuestionLayoutFromTemplet(currentHTQuestion);
		if (questionContainer != null && questionView != null) {
			questionContainer.removeAllViews();
			questionContainer.addView(questionView);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//Clean all the views
		cleanAllQuestions();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Order matters here. step must be set before initQuestionCounter reads it, and the path must
	 * be rebuilt before updateUI renders the current question.
	 */
	public void update(HTmodule module) {
		this.module = module;
		step = module.getModuleStep();
		initQuestionCounter();
		updateUI();
	}

	/**
	 * Chooses the renderer by module kind, then refreshes the icon and the button state.
	 */
	private void updateUI() {
		if (module.isHTModule()) {
			showHTQuestion();
		} else if (module.isMedication()) {
			addMedicationSession();
		} else if (module.isVitalModule()) {
			addVitalFragment();
		}
		setModuleIcon();
		handleBackNextPosition();
	}

	private void addMedicationSession() {
		// Assumes a medication module always carries an HTMedicationStep; any other step class
		// would throw here.
		mMedicationStep = (HTMedicationStep) step;
		addGuidedMedicationSession(mMedicationStep);
	}

	/**
	 * The previous vitals fragment's broadcast is removed before it is replaced. Vital data is
	 * passed only when the step is an HTVitalStep. The add tolerates a saved state.
	 */
	private void addVitalFragment() {
		if (questionContainer.getChildCount() > 0) {
			questionContainer.removeAllViews();
		}

		if (null != guidedDashboardVitalFragment) {
			guidedDashboardVitalFragment.removeBroadcast();
		}
		guidedDashboardVitalFragment = new GuidedDashboardVitalFragment();
		if (module.getModuleStep() instanceof HTVitalStep) {

			guidedDashboardVitalFragment.setVitalData(module);
		}
		FragmentUtils.addFragmentWithOutStackComingStateLoss(getActivity(), guidedDashboardVitalFragment, R.id.question_layout);
	}

	/**
	 * Final guidance is shown when shared prefs say the collection has health-check modules, or
	 * when the static guidance map is non-empty; otherwise the session closes at once. In
	 * guidance, Back is hidden and Next becomes Close with FLAG_CLOSE.
	 */
	public void addGuidanceFragment() {
		removeQuestionsLayout();
		boolean hasHTModules = AppSharedPref.isCollectionhasHTModules(ctx);
		LogUtils.LOGD(TAG,"has HT Modules " + hasHTModules);
		if (hasHTModules || (GuidedDashboardVitalFragment.guidanceLinkedHashMap != null
				&& GuidedDashboardVitalFragment.guidanceLinkedHashMap.size() > 0)) {
			GuidedGuidanceFragment guidedGuidanceFragment = new GuidedGuidanceFragment();
			FragmentUtils.addFragmentWithOutStack(getActivity(), guidedGuidanceFragment, R.id.question_layout);
			moduleIcon.setImageResource(R.drawable.ic_guided_guidance);
			btnBack.setVisibility(View.GONE);
			btnNext.setTag(FLAG_CLOSE);
			btnNext.setText(getString(R.string.close_button_text));
		}else {
			closeSession();
		}
	}

	/**
	 * Shows per-module guidance built from the JSON. Both buttons get FLAG_GUIDANCE, so Next moves
	 * on and Back reloads the module. On the last module Next reads Close but keeps FLAG_GUIDANCE,
	 * which leads to the completion check rather than closeSession.
	 */
	public void addGuidanceFragment(JSONObject jsonObject) {
			removeQuestionsLayout();
			GuidedGuidanceFragment guidedGuidanceFragment = new GuidedGuidanceFragment();
			guidedGuidanceFragment.setGuidanceJson(jsonObject);
			FragmentUtils.addFragmentWithOutStack(getActivity(), guidedGuidanceFragment, R.id.question_layout);
			moduleIcon.setImageResource(R.drawable.ic_guided_guidance);
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setTag(FLAG_GUIDANCE);
			btnNext.setText(getString(R.string.ht_next));
			btnNext.setTag(FLAG_GUIDANCE);
			if(module.isLastModule()) {
				btnNext.setTag(FLAG_GUIDANCE);
				btnNext.setText(getString(R.string.close_button_text));
			}

	}

	/**
	 * The vitals fragment's broadcast is removed only when the container actually had child views.
	 */
	private void removeQuestionsLayout() {
		if (questionContainer.getChildCount() > 0) {
			questionContainer.removeAllViews();
			if (null != guidedDashboardVitalFragment) {
				guidedDashboardVitalFragment.removeBroadcast();
				guidedDashboardVitalFragment = null;
			}
		}
	}

	public void setListener(ICommunicator listener) {
		this.listener = listener;
	}

	/**
	 * clearTempChanges runs first, while the old path and current question still belong to the
	 * previous module. A health-check step with no questions moves straight to the next module.
	 * Non-HT steps get empty lists and keep currentHTQuestion unchanged.
	 */
	private void initQuestionCounter() {
		clearTempChanges();
		vistedQuestions = new LinkedList<HTQuestion>();
		tempVistedQuestions = new LinkedList<>();
		if (step instanceof HTStep) {
			HTStep step = (HTStep) this.step;
			ArrayList<HTQuestion> questions = step.getQuestions();
			if (questions == null || questions.size() == 0) {
				sendGuidedSessionMoveNextModule(true);
			} else {
				// Initialise First step.
				currentHTQuestion = step.getQuestions().get(0);
				// Only the top-level questions are copied; sub-questions are added later as
				// answers select them.
				vistedQuestions.addAll(questions);
			}
		}
	}

	/**
	 * A Boolean answer splices in only its selected branch and returns that branch's first
	 * sub-question. Other branching types splice after the current question and then use getNext,
	 * which returns the first spliced entry. Example: path [A, B], A true with [A1, A2], becomes
	 * [A, A1, A2, B] and returns A1. Unknown types return null, which ends the module.
	 */
	private HTQuestion nextQuestion() {
		if (currentHTQuestion.getType().equalsIgnoreCase(
				QUESTION_TYPE_BOOLEAN)) {
			HTBooleanChoice choice = currentHTQuestion.getBooleanChoices();
			Boolean selection = currentHTQuestion.getBooleanSelected();
			if (selection == null) {
				return getNext();
			}
			if (selection) {
				ArrayList<HTQuestion> trueQuestionList = choice.getTrueValue().getSubQuestions();
				if (trueQuestionList == null || trueQuestionList.size() == 0) {
					return getNext();
				}
				int index = vistedQuestions.indexOf(currentHTQuestion);
				vistedQuestions.addAll(index + 1, trueQuestionList);
				return trueQuestionList.get(0);
			} else {
				ArrayList<HTQuestion> falseQuestionList = choice.getFalseValue().getSubQuestions();
				if (falseQuestionList == null || falseQuestionList.size() == 0) {
					return getNext();
				}
				int index = vistedQuestions.indexOf(currentHTQuestion);
				vistedQuestions.addAll(index + 1, falseQuestionList);
				return falseQuestionList.get(0);
			}
		} else if (currentHTQuestion.getType().equalsIgnoreCase(
				QUESTION_TYPE_SCALE)) {
			ArrayList<HTQuestion> subQuestionList = getScaleSubQuestion(currentHTQuestion);
			if (null != subQuestionList && subQuestionList.size() > 0) {
				int index = vistedQuestions.indexOf(currentHTQuestion);
				vistedQuestions.addAll(index + 1, subQuestionList);
			}
			return getNext();
		} else if (currentHTQuestion.getType().equalsIgnoreCase(
				QUESTION_TYPE_BODY)) {
			ArrayList<HTQuestion> subQuestions = getBodySubQuestion(currentHTQuestion);
			if (subQuestions != null && subQuestions.size() > 0) {
				int index = vistedQuestions.indexOf(currentHTQuestion);
				vistedQuestions.addAll(index + 1, subQuestions);
			}
			return getNext();
		} else if (currentHTQuestion.getType().equalsIgnoreCase(
				QUESTION_TYPE_NUMBER)) {
			ArrayList<HTQuestion> subQuestionList = getNumberChoiceSubQuestion(currentHTQuestion);
			if (null != subQuestionList && subQuestionList.size() > 0) {
				int index = vistedQuestions.indexOf(currentHTQuestion);
				vistedQuestions.addAll(index + 1, subQuestionList);
			}
			return getNext();

		} else if (currentHTQuestion.getType().equalsIgnoreCase(
				QUESTION_TYPE_PICK_LIST)) {
			ArrayList<HTQuestion> subQuestions = getPickListSubQuestion(currentHTQuestion);
			if (subQuestions != null && subQuestions.size() > 0) {
				int index = vistedQuestions.indexOf(currentHTQuestion);
				vistedQuestions.addAll(index + 1, subQuestions);
			}
			return getNext();

		} else if (currentHTQuestion.getType().equalsIgnoreCase(QUE_TYPE_FREE_TEXT)) {
			return getNext();
		} else if(currentHTQuestion.getType().equalsIgnoreCase("Image")){
			return getNext();
		}
		return null;

	}

	/**
	 * Returns the entry right after the first match of the current question, or null at the end.
	 * Example: size 3 and index 2 gives 3 > 3, which is false, so null.
	 */
	private HTQuestion getNext() {
		int index = vistedQuestions.indexOf(currentHTQuestion);

		if (vistedQuestions.size() > index + 1) {
			return vistedQuestions.get(index + 1);
		} else {
			return null;
		}
	}

	/**
	 * The first choice whose inclusive [min, max] range holds the selection wins. Example:
	 * selection 5 with choices 0–4 and 5–10 picks the second. A value in no range, or no
	 * selection, gives null.
	 */
	private ArrayList<HTQuestion> getScaleSubQuestion(HTQuestion question) {
		Double selection = question.getScaleSelected();
		if (selection == null) {
			return null;
		}
		ArrayList<GuidedHtScaleChoices> choices = question.getScaleChoices();
		int choiceSize = choices != null ? choices.size() : 0;
		if (null != choices && choiceSize > 0) {
			for (int i = 0; i < choiceSize; i++) {
				if (selection >= choices.get(i).getMin()
						&& selection <= choices.get(i).getMax()) {
					return choices.get(i).getSubQuestionList();
				}
			}
		}
		return null;
	}

	/**
	 * Concatenates the sub-questions of every selected body part, in selection order. The result
	 * is never null but may be empty. The choices and selection lists must both be non-null.
	 */
	private ArrayList<HTQuestion> getBodySubQuestion(HTQuestion question) {
		ArrayList<GuidedHtBodyChoices> choices = question.getBodyChoices();
		int choiceCount = choices.size();
		ArrayList<String> selection = question.getBodySelected();
		int selectionCount = selection.size();
		ArrayList<HTQuestion> allSubQuestions = new ArrayList<HTQuestion>();
		for (int i = 0; i < selectionCount; i++) {
			ArrayList<HTQuestion> subQuestion = getBodySubQuestionFromSelection(selection.get(i), choices);
			if(subQuestion != null){
				allSubQuestions.addAll(subQuestion);
			}
		}
		return allSubQuestions;
	}

	/**
	 * Each non-null choice's body part is mapped to a key by HumanBodyPointLocator and compared
	 * case-insensitively with the selection. The first match wins.
	 */
	private ArrayList<HTQuestion> getBodySubQuestionFromSelection(
			String selection, ArrayList<GuidedHtBodyChoices> choices) {
		int choiceCount = choices.size();
		for (int i = 0; i < choiceCount; i++) {
			GuidedHtBodyChoices choice = choices.get(i);
			if (choice != null) {
				String bodyKey = HumanBodyPointLocator.getBodyPartKey(
						choice.getBodyPart(), ctx);
				if (bodyKey.equalsIgnoreCase(selection)) {
					return choice.getSubQuestions();
				}
			}
		}
		return null;
	}

	/**
	 * Same range rule as the scale lookup: the first inclusive [min, max] range containing the
	 * number wins.
	 */
	private ArrayList<HTQuestion> getNumberChoiceSubQuestion(HTQuestion question) {
		Double selection = question.getNumberSelected();
		if (selection == null) {
			return null;
		}
		ArrayList<GuidedHtNumberChoices> choices = question.getNumberChoices();
		if (null != choices && choices.size() > 0) {
			for (int i = 0; i < choices.size(); i++) {
				if (selection >= choices.get(i).getMin()
						&& selection <= choices.get(i).getMax()) {
					return choices.get(i).getSubQuestions();
				}
			}
		}
		return null;
	}

	/**
	 * A null selection gives null. Otherwise the result is a possibly empty list joining the
	 * sub-questions of every selected option, in selection order.
	 */
	private ArrayList<HTQuestion> getPickListSubQuestion(HTQuestion question) {
		ArrayList<String> selection = question.getPickListSelected();
		if (selection == null) {
			return null;
		}
		ArrayList<GuidedHtChoiceOption> choices = question.getPickListChoices();
		ArrayList<HTQuestion> allSubQuestion = new ArrayList<>();
		for (int i = 0; i < selection.size(); i++) {
			ArrayList<HTQuestion> subQuestion = getSelectedChoiceSubQuestion(selection.get(i), choices);
			if(subQuestion != null){
				allSubQuestion.addAll(subQuestion);
			}
		}
		return allSubQuestion;
	}

	/**
	 * Matches option text case-insensitively; the first match wins, and no match gives null.
	 */
	private ArrayList<HTQuestion> getSelectedChoiceSubQuestion(String selection, ArrayList<GuidedHtChoiceOption> choices) {

		for (int i = 0; i < choices.size(); i++) {
			 if (selection.equalsIgnoreCase(choices.get(i).getText())) {
				return choices.get(i).getSubQuestions();
			}
		}
		return null;
	}

	/**
	 * Clears the question views, then replaces the container's content with the medication
	 * fragment.
	 */
	private void addGuidedMedicationSession(HTMedicationStep modal) {
		if (questionContainer != null) {
			questionContainer.removeAllViews();
		}
		GuidedMedicationSessionFragment guidedMedicationSessionFragment = new GuidedMedicationSessionFragment();
		guidedMedicationSessionFragment.setModel(modal);
		addFragment(guidedMedicationSessionFragment, R.id.question_layout);

	}

	/**
	 * Starts the chain postSessionStep, then htModuleStepCallback, then postHtQuestions, then
	 * postPatientData, then htModulePostCallback, then checkLastModuleAndMove.
	 */
	private void postCollectionData() {
		postHtSessionStep();
	}

	/**
	 * On success the flow moves on. On error the completed flag set before posting is cleared
	 * again.
	 */
	HTHelper.GuidedSessionCallback medicationModuleStepCallback = new HTHelper.GuidedSessionCallback() {
		@Override
		public void onResponseRecieved(Object object) {
			checkLastModuleAndMove();

		}

		@Override
		public void onError(String error) {
			showToastMsg(getString(R.string.status_error_msg_2));
			module.setStepCompleted(false);

		}
	};
	public boolean isGuidedSession() {
		return isGuidedSession;
	}

	public HTQuestion getCurrentHTQuestion() {
		return currentHTQuestion;
	}

	public LinkedList<HTQuestion> getVistedQuestions() {
		return vistedQuestions;
	}

	private void checkRequiredQuestions() {
		if (currentHTQuestion != null) {
			// Lets the module know whether the question now on screen must be answered.
			module.setVisitingQuestionsRequired(currentHTQuestion.isRequired());
		}
	}

	/**
	 * Yes is wired to the negative button and No to the positive one. Yes shows final guidance,
	 * sends the completion update and enables the dashboard tile; No only dismisses.
	 */
	private void showUncompletedCollectionDialog() {
		CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(
				ctx, new CustomizeAlertDialog.OnDialogClickListener() {

			@Override
			public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
				dialog.dismiss();
				addGuidanceFragment();
				sendModuleCompleteUpdateBroadcast();
				AppSharedPref.setShowGuidedDashboardTile(ctx, true);
			}
		});
		customizeAlertDialog.setNegativeButton(ctx.getString(com.iCancerHelp.ichframework.R.string.yes));
		customizeAlertDialog.setPositiveButton(ctx.getString(com.iCancerHelp.ichframework.R.string.no));
		customizeAlertDialog.setSubTitle(ctx.getString(R.string.msg_collection_uncompleted));
		customizeAlertDialog.showDialog();
	}

	/**
	 * A null or non-JSON response moves straight on; a JSON response shows the per-module guidance
	 * screen. Errors are ignored.
	 */
	private void getGuidance() {
		HTHelper htHelper = new HTHelper();
		htHelper.getGuidance(true, module.getStepKey(), ctx, new HTHelper.GuidedSessionCallback() {
			@Override
			public void onResponseRecieved(Object object) {
				if (object == null || !(object instanceof JSONObject)) {
					checkLastModuleAndMove();
					return;
				}
				addGuidanceFragment((JSONObject) object);
			}

			@Override
			public void onError(String error) {

			}
		});
	}

	/**
	 * On the last module a completion check is broadcast, and a boolean answer arriving on
	 * BROADCAST_FROM_MASTER_TO_DETAIL is handled by the receiver below. Otherwise the flow moves
	 * to the next module.
	 */
	private void checkLastModuleAndMove() {
		if (module.isLastModule()) {
			sendCheckModuleCompleteBroadcast();
		} else {
			moveToNextModule();
		}
	}
	/**
	 * Compares ids case-insensitively; an empty path throws.
	 */
	private boolean isLastQuestion(HTQuestion ques) {
		return vistedQuestions.getLast().getId().equalsIgnoreCase(ques.getId());
	}

	/**
	 * A null question in a vitals or medication module counts as first. Other failures, such as an
	 * empty path or a null question or id, are caught and give false.
	 */
	private boolean isFirstQuestion(HTQuestion htQuestion) {
		if (htQuestion == null && (module.isVitalModule() || module.isMedication())) {
			return true;
		}
		try {
			return vistedQuestions.getFirst().getId().equalsIgnoreCase(htQuestion.getId());
		}catch(Exception e){
			return false;
		}
	}

	private HTQuestion getLastQuestion() {
		return vistedQuestions.getLast();
	}

	private HTQuestion getFirstQuestion() {
		return vistedQuestions.getFirst();
	}
	/**
	 * Back is hidden only on the first question of the first module. Next is reset to "next" with
	 * no tag, which removes any guidance tags. The last module is labelled finish unless it is a
	 * health-check module.
	 */
	private void handleBackNextPosition() {
		// Before the views exist there are no buttons yet; initViews sets them.
		if (btnBack == null) {
			return;
		}
		if(module.isFirstModule() && isFirstQuestion(currentHTQuestion)){
			btnBack.setVisibility(View.GONE);
		}else {
			btnBack.setVisibility(View.VISIBLE);
		}
		btnNext.setText(R.string.ht_next);
		btnNext.setTag(null);
		if (module.isLastModule() && !module.isHTModule()) {
			btnNext.setText(getString(R.string.finishText));
		}
	}

	// To Clear temp Values
	public void clearTempChanges() {
		try {
			if (vistedQuestions == null) {
				return;
			}
			int currentIndex = vistedQuestions.indexOf(currentHTQuestion);
			if(currentIndex >= 0){
				for(int i = 0; i<= currentIndex; i++){
					vistedQuestions.get(i).clearAllTempValues();
				}
			}
			if(tempVistedQuestions != null && tempVistedQuestions.size() > 0){
				for(HTQuestion htQuestion : tempVistedQuestions){
					htQuestion.clearAllTempValues();
				}
			}

		}catch (Exception e){
			LogUtils.LOGE(TAG,"clearTempChanges() " + e.getMessage());
		}
	}

	/**
	 * Called after a successful post, so every question in the path, sub-questions included,
	 * updates its temp value.
	 */
	private void updateTempValue(){
		if(vistedQuestions == null){
			return;
		}
		for (HTQuestion ques : vistedQuestions) {
			ques.updateTempValue();
		}
	}

	/**
	 * Ignored once the fragment is not added. MSG_BOOL must hold a Boolean, because it is cast
	 * directly.
	 */
	BroadcastReceiver fromMasterToDetailSessionModuleBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isAdded()) {
				return;
			}
			String action = intent.getAction();
			if (action.equalsIgnoreCase(BROADCAST_FROM_MASTER_TO_DETAIL)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Object object = bundle.get(MSG_BOOL);
					if (object != null) {
						boolean checkModuleCompleteStatus = (Boolean) object;
						updateCheckModuleCompleteStatus(checkModuleCompleteStatus);
					}
				}
			}
		}
	};

	/**
	 * true shows the final guidance and sends the completion update; false asks the user through
	 * the uncompleted-collection dialog.
	 */
	public void updateCheckModuleCompleteStatus(boolean checkModuleCompleteStatus) {
		if (checkModuleCompleteStatus) {
			addGuidanceFragment();
			sendModuleCompleteUpdateBroadcast();
		} else {
			showUncompletedCollectionDialog();
		}
	}

	/**
	 * Replaces the container's fragment with slide animations. commitAllowingStateLoss avoids a
	 * throw when the activity state has already been saved.
	 */
	private void addFragment(Fragment fragment, int containerId) {

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left,R.anim.my_community_slide_out_right);
		fragmentTransaction.replace(containerId, fragment, "TAG")
				.commitAllowingStateLoss();
	}

	/**
	 * Any failure, such as a null container when views were never created, is logged instead of
	 * thrown.
	 */
	private void cleanAllQuestions() {
		try {
			if (questionContainer.getChildCount() > 0) {
				questionContainer.removeAllViews();
				if (null != guidedDashboardVitalFragment) {
					guidedDashboardVitalFragment.removeBroadcast();
					guidedDashboardVitalFragment = null;
				}
			}
		}catch (Exception e){
			LogUtils.LOGE(TAG,"cleanAllQuestions() :: "+ e.getMessage());
		}

	}

	public void setProgressListener(GuidedSessionModuleContainer sessionListener) {
		this.progressListener = sessionListener;
	}

	public GuidedSessionModuleContainer getProgressListener() {
		return progressListener;
	}

	public void setLeaveSessionView(View close_guided_session) {
		this.closeGuidedSession = close_guided_session;
	}

	public void setSteps(GuidedSession steps) {
		this.sessions = steps;
	}

	/**
	 * Marks the step completed and updates the temp values. It moves on only when the response is
	 * a Boolean; any other response stops here.
	 */
	HTHelper.GuidedSessionCallback htModulePostCallback = new HTHelper.GuidedSessionCallback() {

		@Override
		public void onResponseRecieved(Object object) {
			module.setStepCompleted(true);
			updateTempValue();

			if (object instanceof Boolean) {
				boolean isPosted = (Boolean) object;
				if (isPosted && !module.isLastModule()) {
					checkLastModuleAndMove();
				} else {
					checkLastModuleAndMove();
				}
			}

		}

		@Override
		public void onError(String error) {
			showToastMsg(getString(R.string.status_error_msg_2));
			module.setStepCompleted(false);
		}
	};

	/**
	 * A posted step leads to posting the answers. On error, the toast is shown only while the
	 * fragment is added, and the completed flag is cleared.
	 */
	HTHelper.GuidedSessionCallback htModuleStepCallback = new HTHelper.GuidedSessionCallback() {
		@Override
		public void onError(String message) {
			if(isAdded()){
				showToastMsg(ctx.getString(R.string.status_error_msg_2));
			}
			module.setStepCompleted(false);
		}

		@Override
		public void onResponseRecieved(Object data) {
			postHtQuestions();
		}
	};
	private void postHtQuestions() {
		((HTStep) module.getModuleStep()).setGuidedSessionId(module.getGuidedSesionId());
		HTHelper htHelper = new HTHelper();
		htHelper.postPatientData(ctx, true, (HTStep) module.getModuleStep(), htModulePostCallback);
	}

	private void postHtSessionStep() {
		String sessionStepId = module.getStepId();
		String sessionId = module.getGuidedSesionId();
		HTHelper htHelper = new HTHelper();
		htHelper.postSessionStep(ctx, true, sessionId, sessionStepId, htModuleStepCallback);
	}

	/**
	 * Handler that sets the screen width for the question container
	 */
	Handler measureWidthHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Needs questionContainer from initViews. Returning false lets Handler fall through to
			// its own handleMessage, which has no override here.
			PlanOfCareUtility.setScreenWidth(ctx,questionContainer);
			return false;
		}
	});
}
