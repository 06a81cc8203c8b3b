// Stand-in routes of sign-in, social sign-in, disclaimers, registration, password reset and the
// status API, computed from the store of ApiServer.
package standin.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

class SignInRoutes {

    static void register(ApiServer server) {
        server.route("POST", "user/login", request -> {
            JsonObject user = find(server, "username", ApiServer.string(request.body, "username"));
            if (user == null || !ApiServer.string(request.body, "password").equals(ApiServer.string(user, "password"))) {
                return ApiServer.failure("Invalid username or password");
            }
            return loginReply(user);
        });
        server.route("POST", "user/fblogin", request -> socialLogin(
                find(server, "facebookToken", ApiServer.string(request.body, "accessToken")), "Facebook", request.body));
        server.route("POST", "user/twitterlogin", request -> socialLogin(
                find(server, "twitterUserId", ApiServer.string(request.body, "twitterUserId")), "Twitter", request.body));
        server.route("GET", "user/disclaimers", request -> {
            JsonObject affiliations = server.store.getAsJsonObject("affiliations");
            String code = request.query.get("affiliationCode");
            if (affiliations == null || code == null || !affiliations.has(code)) {
                return ApiServer.failure("Unknown affiliation code");
            }
            JsonObject reply = ApiServer.success("Disclaimers");
            reply.add("disclaimers", affiliations.get(code));
            return reply;
        });
        server.route("POST", "user/register", request -> {
            String username = ApiServer.string(request.body, "username");
            if (username == null || find(server, "username", username) != null) {
                return ApiServer.failure("An account with this username already exists");
            }
            JsonObject user = server.store.has("newUser") ? server.store.getAsJsonObject("newUser").deepCopy() : new JsonObject();
            for (String key : new String[]{"username", "password", "firstName", "lastName", "affiliationCode"}) {
                user.add(key, request.body.get(key));
            }
            user.add("sex", request.body.get("gender"));
            user.addProperty("fullName", ApiServer.string(request.body, "firstName") + " " + ApiServer.string(request.body, "lastName"));
            user.addProperty("id", "u" + (server.array("users").size() + 1));
            server.array("users").add(user);
            return loginReply(user);
        });
        server.route("POST", "user/resetpassword", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return ApiServer.failure("Session expired");
            }
            if (!ApiServer.string(user, "password").equals(ApiServer.string(request.body, "currentPassword"))) {
                return ApiServer.failure("Current password is incorrect");
            }
            user.add("password", request.body.get("newPassword"));
            user.addProperty("passwordExpired", false);
            return ApiServer.success("Password changed");
        });
        server.route("PUT", "user/resetpassword", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return ApiServer.failure("Session expired");
            }
            user.add("password", request.body.get("newPassword"));
            user.addProperty("requirePasswordChange", false);
            return ApiServer.success("Password changed");
        });
        server.route("GET", "api/v2/components.json", request -> {
            JsonObject component = new JsonObject();
            component.addProperty("name", "API");
            component.addProperty("status", server.store.has("status") ? ApiServer.string(server.store, "status") : "operational");
            JsonObject reply = new JsonObject();
            reply.add("components", new com.google.gson.JsonArray());
            reply.getAsJsonArray("components").add(component);
            return reply;
        });
    }

    private static JsonObject find(ApiServer server, String key, String value) {
        for (JsonElement user : server.array("users")) {
            if (value != null && value.equalsIgnoreCase(ApiServer.string(user.getAsJsonObject(), key))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** Signs in the user linked to a social sign-in; the disclaimers sent with it are accepted. */
    private static JsonObject socialLogin(JsonObject user, String network, JsonObject body) {
        if (user == null) {
            return ApiServer.failure("No account is linked to this " + network + " sign-in");
        }
        if (body.has("disclaimers")) {
            acceptDisclaimers(user);
        }
        return loginReply(user);
    }

    private static void acceptDisclaimers(JsonObject user) {
        for (String flag : new String[]{"showAgeDisclaimer", "showTermsOfServiceDisclaimer", "showHipaaDisclaimer"}) {
            user.addProperty(flag, false);
        }
    }

    /** success 1: the session token, the user (without secrets) and the app facts of the seed. */
    private static JsonObject loginReply(JsonObject user) {
        if (ApiServer.string(user, "sessionToken") == null) {
            user.addProperty("sessionToken", UUID.randomUUID().toString());
        }
        JsonObject copy = user.deepCopy();
        for (String secret : new String[]{"password", "facebookToken", "twitterUserId", "appInfo"}) {
            copy.remove(secret);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        reply.add("session", user.get("sessionToken"));
        reply.add("user", copy);
        for (String key : new String[]{"brandUrl", "brandLink", "passwordExpired", "timeout", "recordCall"}) {
            if (user.has(key)) {
                reply.add(key, user.get(key));
            }
        }
        JsonObject appInfo = user.has("appInfo") ? user.getAsJsonObject("appInfo") : new JsonObject();
        JsonObject message = new JsonObject();
        message.add("appInfo", appInfo);
        reply.add("message", message);
        return reply;
    }
}
