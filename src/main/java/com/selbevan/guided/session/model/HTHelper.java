/*
 * Wraps the guided-session server routes. Each public method builds a route and an optional JSON
 * body and passes them to send with a Parser. send adds the user's session token, issues the
 * request on the shared GuidedSessionWebService, and calls onError for a null response, a success
 * value other than 1, or a parser exception. Otherwise it calls onResponseRecieved with the parsed
 * result. parseSession turns the session JSON into a GuidedSession and fills each module's typed
 * step, session id and first/last flags.
 */
package com.selbevan.guided.session.model;

import android.content.Context;

import com.google.gson.Gson;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.healthtracker.model.HTQuestion;
import com.iCancerHelp.ichframework.network.WebServiceV2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Requests of the guided session: the pending session, a step's state, the answers of a step and
 * the guidance of a step.
 */
public class HTHelper {

    /**
     * The result type depends on the request: a GuidedSession or null for the session, Boolean
     * true for both posts, and a JSONObject or null for guidance.
     */
    public interface GuidedSessionCallback {
        void onResponseRecieved(Object object);

        void onError(String error);
    }

    /**
     * Runs only after send has checked success, and any exception it throws is turned into
     * onError.
     */
    private interface Parser {
        Object parse(JSONObject response) throws Exception;
    }

    /**
     * Hands the pending session (a GuidedSession, or null when there is none) to the callback.
     */
    public void getGuidanceSessionData(boolean showProgress, Context ctx, GuidedSessionCallback callback) {
        // A response with no "data" object yields a null session through onResponseRecieved, not
        // an error.
        send(ctx, "GET", "guidedsession", null, callback, response -> parseSession(response.optJSONObject("data")));
    }

    public void postSessionStep(Context ctx, boolean showProgress, String sessionId, String stepId, GuidedSessionCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("guidedSessionId", sessionId);
            body.put("stepId", stepId);
            body.put("status", "completed");
        } catch (JSONException ignored) {
        }
        // The response body is not read, so any success gives Boolean true.
        send(ctx, "POST", "guidedsession/step", body, callback, response -> true);
    }

    /**
     * Posts the answers along the chosen path: each answered question, then the sub-questions of
     * its chosen branch.
     */
    public void postPatientData(Context ctx, boolean showProgress, HTStep step, GuidedSessionCallback callback) {
        JSONObject body = new JSONObject();
        JSONArray answers = new JSONArray();
        try {
            // Answers go into one flat array, depth first, so each parent answer comes before the
            // answers of its sub-questions.
            addAnswers(ctx, step.getQuestions(), answers);
            body.put("guidedSessionId", step.getGuidedSessionId());
            body.put("answers", answers);
        } catch (JSONException ignored) {
        }
        send(ctx, "POST", "guidedsession/answers", body, callback, response -> true);
    }

    public void getGuidance(boolean showProgress, String stepKey, Context ctx, GuidedSessionCallback callback) {
        // With a key, the step key goes in as a query parameter on the same route.
        String route = stepKey == null ? "guidedsession/guidance" : "guidedsession/guidance?stepKey=" + stepKey;
        send(ctx, "GET", route, null, callback, response -> response.optJSONObject("data"));
    }

    private void addAnswers(Context ctx, ArrayList<HTQuestion> questions, JSONArray answers) throws JSONException {
        // A null list ends the recursion, for example for a step without questions or a choice
        // without sub-questions.
        if (questions == null) {
            return;
        }
        for (HTQuestion question : questions) {
            Object value = question.getSelectedValue();
            // An unanswered question is skipped together with all its sub-questions, so only the
            // path the user took is posted.
            if (value != null) {
                answers.put(new JSONObject().put("questionId", question.getId())
                        .put("type", question.getType())
                        .put("value", value instanceof ArrayList ? new JSONArray((ArrayList<?>) value) : value));
                addAnswers(ctx, question.getSelectedSubQuestions(ctx), answers);
            }
        }
    }

    private static GuidedSession parseSession(JSONObject data) throws JSONException {
        if (data == null) {
            return null;
        }
        Gson gson = new Gson();
        // Gson fills the id and each module's non-transient fields. The step, session id and flags
        // are transient and are set in the loop below.
        GuidedSession session = gson.fromJson(data.toString(), GuidedSession.class);
        JSONArray modules = data.optJSONArray("modules");
        // The index walks the JSON array and the Gson list together, so both must hold modules in
        // the same order. With 3 modules, index 0 is first and index 2 is last; with 1 module,
        // both flags are true.
        int count = modules == null ? 0 : modules.length();
        for (int i = 0; i < count; i++) {
            HTmodule module = session.getModules().get(i);
            JSONObject step = modules.getJSONObject(i).optJSONObject("step");
            // The module type picks the Step subclass, checking health-check first, then
            // medication, then vitals, and anything else gets a plain Step.
            Class<? extends Step> type = module.isHTModule() ? HTStep.class
                    : module.isMedication() ? HTMedicationStep.class
                    : module.isVitalModule() ? HTVitalStep.class : Step.class;
            // A module without a "step" is parsed from "{}", so each module still gets a step
            // object.
            module.setModuleStep(gson.fromJson(step == null ? "{}" : step.toString(), type));
            module.setGuidedSessionId(session.getId());
            module.setPosition(i == 0, i == count - 1);
        }
        return session;
    }

    private void send(Context ctx, String method, String route, JSONObject body,
                      final GuidedSessionCallback callback, final Parser parser) {
        String token = UserPreference.getUserData(ctx).getSessionToken();
        GuidedSessionWebService.getInstance(ctx).request(method, route, token, body, response -> {
            if (response == null) {
                callback.onError(null);
            } else if (response.optInt("success") != 1) {
                callback.onError(response.optString("message"));
            } else {
                Object result;
                try {
                    result = parser.parse(response);
                } catch (Exception e) {
                    callback.onError(e.getMessage());
                    // Returning here stops a parse failure from also reaching onResponseRecieved.
                    return;
                }
                callback.onResponseRecieved(result);
            }
        });
    }

    /**
     * Built once on the first getInstance call; the context passed on later calls is not used.
     */
    static class GuidedSessionWebService extends WebServiceV2 {

        private static GuidedSessionWebService instance;

        private GuidedSessionWebService(Context context) {
            super(context);
        }

        static synchronized GuidedSessionWebService getInstance(Context context) {
            if (instance == null) {
                instance = new GuidedSessionWebService(context);
            }
            return instance;
        }

        /**
         * Redeclaring the protected method in this package lets HTHelper call it; the override
         * only delegates.
         */
        @Override
        protected void request(String method, String route, String sessionToken, JSONObject body, WebServiceCallback callback) {
            super.request(method, route, sessionToken, body, callback);
        }
    }
}
