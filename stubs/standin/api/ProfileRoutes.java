// Stand-in routes of the profile screens (invitations, personal information and its lookups,
// change password), computed from the user of the session token in the store of ApiServer.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class ProfileRoutes {

    private static final String[] TEXT_FIELDS = {"firstName", "lastName", "nickname", "sex", "prefix",
            "maritalStatus", "birthDate", "unitPreference"};
    private static final String[] LOOKUP_FIELDS = {"languages", "race", "ethnicity"};

    static void register(ApiServer server) {
        server.route("GET", "v2/caregiver/invitations", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return ApiServer.failure("Session expired");
            }
            JsonObject reply = ApiServer.success("");
            reply.add("message", user.has("invitations") ? user.get("invitations") : new JsonArray());
            return reply;
        });
        server.route("GET", "v2/user/profileLookups", request -> {
            if (request.user() == null) {
                return ApiServer.failure("Session expired");
            }
            JsonObject reply = ApiServer.success("");
            reply.add("message", server.store.getAsJsonObject("profileLookups"));
            return reply;
        });
        server.route("GET", "v2/user/personalInformation", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return ApiServer.failure("Session expired");
            }
            JsonObject info = new JsonObject();
            info.add("userName", user.get("username"));
            for (String key : TEXT_FIELDS) {
                info.add(key, user.get(key));
            }
            for (String key : LOOKUP_FIELDS) {
                info.add(key, user.has(key) ? user.get(key) : new JsonObject());
            }
            info.addProperty("weight", number(user.get("weight")));
            info.addProperty("height", number(user.get("height")));
            if (!info.has("birthDate") || info.get("birthDate").isJsonNull()) {
                info.addProperty("birthDate", "");
            }
            JsonObject reply = ApiServer.success("");
            reply.add("message", info);
            return reply;
        });
        server.route("PUT", "v2/user/personalInformation", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return ApiServer.failure("Session expired");
            }
            for (String key : TEXT_FIELDS) {
                if (request.body.has(key)) {
                    user.add(key, request.body.get(key));
                }
            }
            // The app sends the picked names; the store keeps them by lookup key.
            JsonObject lookups = server.store.getAsJsonObject("profileLookups");
            for (String key : LOOKUP_FIELDS) {
                if (request.body.has(key)) {
                    JsonObject picked = new JsonObject();
                    for (JsonElement name : request.body.getAsJsonArray(key)) {
                        for (Map.Entry<String, JsonElement> entry : lookups.getAsJsonObject(key).entrySet()) {
                            if (entry.getValue().equals(name)) {
                                picked.add(entry.getKey(), name);
                            }
                        }
                    }
                    user.add(key, picked);
                }
            }
            user.addProperty("weight", number(request.body.get("weight")));
            user.addProperty("height", number(request.body.get("height")));
            user.addProperty("fullName", ApiServer.string(user, "firstName") + " " + ApiServer.string(user, "lastName"));
            return ApiServer.success("Personal information saved");
        });
        server.route("POST", "v2/user/changePassword", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return ApiServer.failure("Session expired");
            }
            if (!ApiServer.string(user, "password").equals(ApiServer.string(request.body, "oldPassword"))) {
                return ApiServer.failure("Old password is incorrect");
            }
            user.add("password", request.body.get("newPassword"));
            return ApiServer.success("Password changed successfully");
        });
    }

    /** A number the app sent as a number or a string; blank or missing is 0. */
    private static double number(JsonElement value) {
        if (value == null || value.isJsonNull() || value.getAsString().trim().isEmpty()) {
            return 0;
        }
        return value.getAsDouble();
    }
}
