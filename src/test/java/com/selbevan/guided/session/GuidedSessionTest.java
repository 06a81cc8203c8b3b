/*
 * Tests the guided session from the moment it is fetched to the answers the app posts back. seed
 * writes the given module JSON into a temporary store file, starts the API server on that file and
 * saves the user's session token. startSession then fetches the session with HTHelper, hands it to
 * ICHApplication and opens GuidedActivity. The helpers reach the DetailQuestionFragmentCopy nested
 * in the activity's first fragment to read the current and visited question ids. Each test answers
 * through the real controls and checks navigation, toasts, dialogs and the answers and completed
 * steps recorded in the store.
 */
package com.selbevan.guided.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.UserModel;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;
import testsupport.StandInTest;

/** The guided session, from the main screen to the posted answers, and its rules. */
public class GuidedSessionTest extends StandInTest {

    /**
     * One required Boolean question; each value leads to its own Text sub-question, "yes" for true
     * and "no" for false, and the step's guidance text is "Rest well.".
     */
    static final String BOOLEAN_MODULE = """
            {"module": "healthcheck", "stepId": "s1", "stepKey": "pain", "stepCompleted": false, "guidance": "Rest well.",
             "step": {"questions": [{"id": "b", "type": "Boolean", "header": "Pain?", "required": true, "booleanChoices": {
               "trueValue": {"text": "Yes", "subQuestions": [{"id": "yes", "type": "Text", "header": "Where?"}]},
               "falseValue": {"text": "No", "subQuestions": [{"id": "no", "type": "Text", "header": "Good?"}]}}}]}}""";
    /**
     * The ranges touch at their ends, 5 for the Scale and 3 for the number question, so these
     * values show which range is chosen when two ranges hold the same value.
     */
    static final String SCALE_MODULE = """
            {"module": "healthcheck", "stepId": "s2", "stepKey": "sleep", "stepCompleted": false, "guidance": "Sleep more.",
             "step": {"questions": [{"id": "s", "type": "Scale", "header": "Level?", "min": 0, "max": 10, "scaleChoices": [
               {"min": 0, "max": 5, "subQuestions": [{"id": "low", "type": "Text", "header": "Low"}]},
               {"min": 5, "max": 10, "subQuestions": [{"id": "high", "type": "Text", "header": "High"}]}]},
              {"id": "n", "type": "number", "header": "Hours?", "numberChoices": [
               {"min": 0, "max": 3, "subQuestions": [{"id": "few", "type": "Text", "header": "Few"}]},
               {"min": 3, "max": 24, "subQuestions": [{"id": "many", "type": "Text", "header": "Many"}]}]}]}}""";
    /**
     * Picklist and body choices each add their own Text sub-question; this module has no guidance
     * text.
     */
    static final String CHOICE_MODULE = """
            {"module": "healthcheck", "stepId": "s3", "stepKey": "mood", "stepCompleted": false,
             "step": {"questions": [{"id": "p", "type": "Picklist", "header": "Mood?", "pickListChoices": [
               {"text": "Calm", "subQuestions": [{"id": "calm", "type": "Text", "header": "Calm"}]},
               {"text": "Sad", "subQuestions": [{"id": "sad", "type": "Text", "header": "Sad"}]}]},
              {"id": "body", "type": "Body", "header": "Where?", "bodyChoices": [
               {"bodyPart": "Head", "subQuestions": [{"id": "head", "type": "Text", "header": "Head"}]},
               {"bodyPart": "Left Arm", "subQuestions": [{"id": "arm", "type": "Text", "header": "Arm"}]}]}]}}""";
    /**
     * A module whose step has no questions, used to check that the session moves past it.
     */
    static final String EMPTY_MODULE = """
            {"module": "healthcheck", "stepId": "s4", "stepKey": "none", "stepCompleted": false, "step": {"questions": []}}""";

    /** Starts the stand-in with a user signed in whose pending session has these modules. */
    private void seed(String... modules) throws Exception {
        // The file is removed when the JVM exits, so each seed writes a fresh store that no other
        // test shares.
        File file = File.createTempFile("guided", ".json");
        file.deleteOnExit();
        // One user, g1, with a pending session gs9; the module texts are joined with commas, so
        // each argument must be a complete JSON object, or several objects already separated by
        // commas.
        Files.writeString(file.toPath(), "{\"users\": [{\"id\": \"g1\", \"username\": \"g@mail.example\","
                + " \"sessionToken\": \"token-g\", \"modules\": [], \"guidedSession\": {\"id\": \"gs9\", \"modules\": ["
                + String.join(",", modules) + "]}}]}");
        server = ApiServer.start(file.getPath());
        // Saves a user that holds only the token "token-g", matching the seeded user's
        // sessionToken.
        UserModel user = new UserModel();
        user.setSessionToken("token-g");
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), user);
    }

    private JsonObject storedUser() {
        return server.store.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** The session screen as the main screen opens it, with the fetched session stored. */
    private GuidedActivity startSession(String... modules) throws Exception {
        seed(modules);
        ArrayList<GuidedSession> fetched = new ArrayList<>();
        // Only a delivered session is added to the list; errors add nothing.
        new HTHelper().getGuidanceSessionData(false, RuntimeEnvironment.getApplication(), new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                fetched.add((GuidedSession) object);
            }

            @Override
            public void onError(String error) {
            }
        });
        waitFor(() -> !fetched.isEmpty());
        ((ICHApplication) RuntimeEnvironment.getApplication()).setGuidedSessionData(fetched.get(0));
        // The fetched session is handed to the application before the activity is built, as the
        // main screen would do, so the activity starts with its modules already present.
        GuidedActivity activity = Robolectric.buildActivity(GuidedActivity.class).setup().get();
        waitFor(() -> true);
        return activity;
    }

    private static DetailQuestionFragmentCopy detail(GuidedActivity activity) {
        // The question fragment is the first child fragment of the activity's first fragment; the
        // cast fails if either list holds another fragment type first.
        return (DetailQuestionFragmentCopy) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
    }

    private static String current(GuidedActivity activity) {
        return detail(activity).getCurrentHTQuestion().getId();
    }

    private static ArrayList<String> visited(GuidedActivity activity) {
        ArrayList<String> ids = new ArrayList<>();
        // Ids are listed in visit order, which the tests compare with List.of.
        detail(activity).getVistedQuestions().forEach(question -> ids.add(question.getId()));
        return ids;
    }

    /** The answer controls of the shown question. */
    private static ViewGroup answers(GuidedActivity activity) {
        // Looks in the first child of question_layout, the view of the question currently shown.
        return ((ViewGroup) activity.findViewById(R.id.question_layout)).getChildAt(0).findViewById(R.id.answer_layout);
    }

    /** Checks the check box or radio button of the shown question that reads text. */
    private static void pick(GuidedActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case;
        // the first match is clicked, and get(0) throws if none matches.
        answers(activity).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        waitFor(() -> true);
    }

    private static void next(GuidedActivity activity) {
        activity.findViewById(R.id.btnNext).performClick();
        waitFor(() -> true);
    }

    private static void back(GuidedActivity activity) {
        activity.findViewById(R.id.btnBack).performClick();
        waitFor(() -> true);
    }

    private static void setScale(GuidedActivity activity, int value) {
        ((SeekBar) answers(activity).getChildAt(0)).setProgress(value);
    }

    @Test
    public void sessionFromMainScreenPostsStepsThenAnswersAndShowsGuidance() throws Exception {
        seed(BOOLEAN_MODULE, SCALE_MODULE);
        // The main screen itself opens GuidedActivity when the user has a pending session; its
        // intent is taken and the main screen is stopped before the session screen is built from
        // that intent.
        ActivityController<AppContainer> main = Robolectric.buildActivity(AppContainer.class).setup();
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GuidedActivity.class.getName(), intent.getComponent().getClassName());
        main.pause().stop();
        GuidedActivity activity = Robolectric.buildActivity(GuidedActivity.class, intent).setup().get();
        waitFor(() -> true);

        assertEquals("b", current(activity));
        // Back is hidden on the first question of the first module.
        assertEquals(View.GONE, activity.findViewById(R.id.btnBack).getVisibility());
        pick(activity, "Yes");
        next(activity);
        ((EditText) activity.findViewById(R.id.answer_text)).setText("knee");
        next(activity);
        waitFor(() -> current(activity).equals("s"));
        // 7 falls only in the 5 to 10 range, so the next question is "high".
        setScale(activity, 7);
        next(activity);
        assertEquals("high", current(activity));
        // "high" and "n" are passed without answers; the posted answers for the second step hold
        // only s=7, so unanswered questions are left out.
        next(activity);
        next(activity);
        waitFor(() -> ((TextView) activity.findViewById(R.id.btnNext)).getText().toString()
                .equals(activity.getString(R.string.close_button_text)));

        JsonArray posts = storedUser().getAsJsonArray("guidedAnswers");
        // One post per module: the first holds the Boolean value true and the "knee" text, and the
        // second holds only the Scale value.
        assertEquals("[{\"questionId\":\"b\",\"type\":\"Boolean\",\"value\":true},"
                + "{\"questionId\":\"yes\",\"type\":\"Text\",\"value\":\"knee\"}]", posts.get(0).getAsJsonObject().get("answers").toString());
        assertEquals("[{\"questionId\":\"s\",\"type\":\"Scale\",\"value\":7}]", posts.get(1).getAsJsonObject().get("answers").toString());
        for (int i = 0; i < 2; i++) {
            assertTrue(storedUser().getAsJsonObject("guidedSession").getAsJsonArray("modules").get(i)
                    .getAsJsonObject().get("stepCompleted").getAsBoolean());
        }
        // The guidance texts of the completed modules are joined with a newline, in module order.
        waitFor(() -> ((TextView) activity.findViewById(R.id.guided_message)).getText().toString().equals("Rest well.\nSleep more."));

        // Once the step count is finished the Next button reads as Close, and pressing it finishes
        // the activity.
        next(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requiredQuestionAndBooleanBranchesWithBackPruningTheChangedBranch() throws Exception {
        GuidedActivity activity = startSession(BOOLEAN_MODULE, SCALE_MODULE);
        View nextButton = activity.findViewById(R.id.btnNext);
        // Next is half transparent while the required question is unanswered; pressing it only
        // shows a toast and the question stays put.
        assertEquals(0.5f, nextButton.getAlpha(), 0);
        next(activity);
        assertEquals(activity.getString(R.string.msg_required_question), ShadowToast.getTextOfLatestToast());
        assertEquals("b", current(activity));

        pick(activity, "No");
        assertEquals(1f, nextButton.getAlpha(), 0);
        next(activity);
        assertEquals("no", current(activity));
        // Going back from "no" removes it from the visited list, so answering "Yes" afterwards
        // gives b followed by yes, with no trace of the abandoned branch.
        back(activity);
        assertEquals("b", current(activity));
        assertEquals(List.of("b"), visited(activity));
        pick(activity, "Yes");
        next(activity);
        assertEquals(List.of("b", "yes"), visited(activity));
        assertEquals("yes", current(activity));
    }

    @Test
    public void scaleAndNumberRangesAreInclusiveAndTheFirstMatchWins() throws Exception {
        GuidedActivity activity = startSession(SCALE_MODULE);
        // 5 lies in both Scale ranges and the first range listed wins, giving "low"; 3 does the
        // same for the number ranges and gives "few".
        setScale(activity, 5);
        next(activity);
        assertEquals("low", current(activity));
        next(activity);
        ((EditText) activity.findViewById(R.id.answer_text)).setText("3");
        next(activity);
        assertEquals(List.of("s", "low", "n", "few"), visited(activity));
    }

    @Test
    public void pickListAndBodySelectionsAddTheirSubQuestionsInPickOrder() throws Exception {
        GuidedActivity activity = startSession(CHOICE_MODULE);
        // Sad is picked before Calm, and their sub-questions follow p in that order rather than in
        // the order of the choice list.
        pick(activity, "Sad");
        pick(activity, "Calm");
        next(activity);
        assertEquals(List.of("p", "sad", "calm", "body"), visited(activity));
        // Moves from "sad" to "calm" and then to "body".
        next(activity);
        next(activity);
        pick(activity, "Left Arm");
        next(activity);
        assertEquals("arm", current(activity));
    }

    @Test
    public void moduleWithoutQuestionsMovesOn() throws Exception {
        // The empty first module is skipped, so the first question shown is b; Back is visible
        // because an earlier module exists.
        GuidedActivity activity = startSession(EMPTY_MODULE, BOOLEAN_MODULE);
        waitFor(() -> detail(activity).getCurrentHTQuestion() != null);
        assertEquals("b", current(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBack).getVisibility());
    }

    @Test
    public void questionScreenIgnoresBackWithoutModuleAndShowsOneGivenBeforeItsViews() throws Exception {
        GuidedActivity activity = startSession(BOOLEAN_MODULE);
        HTmodule module = detail(activity).module;
        // A fragment that never received a module is added; pressing its Back button must do
        // nothing and must not throw.
        DetailQuestionFragmentCopy empty = new DetailQuestionFragmentCopy();
        activity.getSupportFragmentManager().beginTransaction().add(empty, "empty").commitNow();
        empty.getView().findViewById(R.id.btnBack).performClick();

        DetailQuestionFragmentCopy early = new DetailQuestionFragmentCopy();
        // update() is called from the attach callback, before the fragment has built its views,
        // and the module must still be shown once they exist; false means the callbacks do not
        // cover nested child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                if (fragment == early) {
                    early.update(module);
                }
            }
        }, false);
        activity.getSupportFragmentManager().beginTransaction().add(early, "early").commitNow();
        assertEquals(1, ((ViewGroup) early.getView().findViewById(R.id.question_layout)).getChildCount());
        assertEquals(View.GONE, early.getView().findViewById(R.id.btnBack).getVisibility());
    }

    @Test
    public void failedPostKeepsTheStepIncomplete() throws Exception {
        GuidedActivity activity = startSession(BOOLEAN_MODULE);
        pick(activity, "No");
        next(activity);
        // The stored session id no longer matches gs9, so the post for this step fails with the
        // error toast and the step stays incomplete on the same question.
        storedUser().getAsJsonObject("guidedSession").addProperty("id", "gs-other");
        next(activity);
        waitFor(() -> activity.getString(R.string.status_error_msg_2).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail(activity).module.isStepCompleted());
        assertEquals("no", current(activity));
    }

    @Test
    public void incompleteCollectionAsksBeforeGuidance() throws Exception {
        GuidedActivity activity = startSession(BOOLEAN_MODULE, EMPTY_MODULE);
        pick(activity, "No");
        next(activity);
        // The second press happens while the session's steps are still incomplete, so a
        // confirmation dialog is shown; its negative button goes on to the guidance and sets the
        // dashboard tile flag.
        next(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cad_negative).performClick();
        waitFor(() -> ((TextView) activity.findViewById(R.id.guided_message)).getText().toString().equals("Rest well."));
        assertTrue(AppSharedPref.isShowGuidedDashboardTile(activity));
    }

    @Test
    public void medicationAndVitalModulesCompleteTheirStepsAndCloseTheSession() throws Exception {
        // These two modules have no questions; one Next completes the medication step, the session
        // then waits on the vitals module, and a second Next closes the session.
        GuidedActivity activity = startSession("""
                {"module": "mymedication", "stepId": "s5", "stepCompleted": false},
                {"module": "vitals", "stepId": "s6", "stepCompleted": false}""");
        next(activity);
        waitFor(() -> detail(activity).module.isVitalModule());
        next(activity);
        waitFor(activity::isFinishing);
        // The modules are written back with stepCompleted set to true and their other fields
        // unchanged.
        assertEquals("[{\"module\":\"mymedication\",\"stepId\":\"s5\",\"stepCompleted\":true},"
                + "{\"module\":\"vitals\",\"stepId\":\"s6\",\"stepCompleted\":true}]",
                storedUser().getAsJsonObject("guidedSession").get("modules").toString());
    }
}
