// Stand-in routes of the guided session: the user's pending session ("guidedSession" of the
// user in the store of ApiServer), its step states and the posted answers ("guidedAnswers").
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GuidedRoutes {

    static void register(ApiServer server) {
        // The session while one of its steps is not completed; no data otherwise.
        server.route("GET", "guidedsession", request -> {
            if (request.user() == null) {
                return ApiServer.failure("Session expired");
            }
            JsonObject session = session(request);
            JsonObject reply = ApiServer.success("");
            for (JsonElement module : session == null ? new JsonArray() : session.getAsJsonArray("modules")) {
                if (!module.getAsJsonObject().get("stepCompleted").getAsBoolean()) {
                    reply.add("data", session);
                    break;
                }
            }
            return reply;
        });
        server.route("POST", "guidedsession/step", request -> {
            JsonObject module = module(request);
            if (module == null) {
                return ApiServer.failure("Unknown session step");
            }
            module.addProperty("stepCompleted", "completed".equals(ApiServer.string(request.body, "status")));
            return ApiServer.success("Step saved");
        });
        server.route("POST", "guidedsession/answers", request -> {
            JsonObject session = session(request);
            if (session == null || !session.get("id").getAsString().equals(ApiServer.string(request.body, "guidedSessionId"))) {
                return ApiServer.failure("Unknown session");
            }
            JsonObject user = request.user();
            if (!user.has("guidedAnswers")) {
                user.add("guidedAnswers", new JsonArray());
            }
            user.getAsJsonArray("guidedAnswers").add(request.body);
            return ApiServer.success("Answers saved");
        });
        // The guidance of one step (stepKey), or of every completed step of the session.
        server.route("GET", "guidedsession/guidance", request -> {
            JsonObject session = session(request);
            if (session == null) {
                return ApiServer.failure("Session expired");
            }
            String stepKey = request.query.get("stepKey");
            StringBuilder text = new StringBuilder();
            for (JsonElement element : session.getAsJsonArray("modules")) {
                JsonObject module = element.getAsJsonObject();
                boolean wanted = stepKey == null ? module.get("stepCompleted").getAsBoolean()
                        : stepKey.equals(ApiServer.string(module, "stepKey"));
                String guidance = ApiServer.string(module, "guidance");
                if (wanted && guidance != null) {
                    text.append(text.length() == 0 ? "" : "\n").append(guidance);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("guidance", text.toString());
            JsonObject reply = ApiServer.success("");
            reply.add("data", data);
            return reply;
        });
    }

    private static JsonObject session(ApiServer.Request request) {
        JsonObject user = request.user();
        return user == null || !user.has("guidedSession") ? null : user.getAsJsonObject("guidedSession");
    }

    private static JsonObject module(ApiServer.Request request) {
        JsonObject session = session(request);
        if (session == null || !session.get("id").getAsString().equals(ApiServer.string(request.body, "guidedSessionId"))) {
            return null;
        }
        for (JsonElement module : session.getAsJsonArray("modules")) {
            if (module.getAsJsonObject().get("stepId").getAsString().equals(ApiServer.string(request.body, "stepId"))) {
                return module.getAsJsonObject();
            }
        }
        return null;
    }
}
