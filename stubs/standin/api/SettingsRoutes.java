// Stand-in routes of the settings screens (each user's reminder sound and notification settings),
// computed from the user of the session token in the store of ApiServer.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class SettingsRoutes {

    static void register(ApiServer server) {
        server.route("GET", "settings/reminderSound/*", request -> {
            JsonObject user = owner(request);
            if (user == null) {
                return ApiServer.failure("Session expired");
            }
            JsonObject sound = new JsonObject();
            sound.addProperty("ReminderSound", user.has("ReminderSound") ? ApiServer.string(user, "ReminderSound") : "");
            JsonObject reply = ApiServer.success("");
            reply.add("message", sound);
            return reply;
        });
        server.route("POST", "settings/reminderSound/*", request -> {
            JsonObject user = owner(request);
            if (user == null) {
                return ApiServer.failure("Session expired");
            }
            JsonObject sound = JsonParser.parseString(ApiServer.string(request.body, "sound")).getAsJsonObject();
            user.addProperty("ReminderSound", ApiServer.string(sound, "ReminderSound"));
            return ApiServer.success("Sound updated");
        });
        server.route("GET", "settings/notifications", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return ApiServer.failure("Session expired");
            }
            JsonObject reply = ApiServer.success("");
            reply.add("message", user.has("notificationSettings") ? user.get("notificationSettings") : new JsonArray());
            return reply;
        });
    }

    /** The user of the session token when the path ends with that user's id, else null. */
    private static JsonObject owner(ApiServer.Request request) {
        JsonObject user = request.user();
        return user != null && request.path.endsWith("/" + ApiServer.string(user, "id")) ? user : null;
    }
}
