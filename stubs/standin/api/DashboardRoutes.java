// Stand-in routes of the dashboard, the calendar's event types and the SafePass resources,
// computed from the store of ApiServer.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DashboardRoutes {

    private static final String TILE_PREFIX = "wecare_resources_";

    static void register(ApiServer server) {
        server.route("GET", "dashboard/directive", request ->
                signedIn(request) ? reply(server.store.get("dashboard")) : ApiServer.failure("Not signed in"));
        server.route("GET", "calendar/lookup/type", request ->
                signedIn(request) ? reply(server.store.get("calendarTypes")) : ApiServer.failure("Not signed in"));
        server.route("GET", "education/resources", request ->
                signedIn(request) ? resources(server, null) : ApiServer.failure("Not signed in"));
        // Opening a tile is counted in "tileViews"; the reply is its sub-menu.
        server.route("GET", "education/submenu", request -> {
            if (!signedIn(request)) {
                return ApiServer.failure("Not signed in");
            }
            String tag = request.query.get("tag");
            server.array("tileViews").add(tag);
            return resources(server, tag.startsWith(TILE_PREFIX) ? tag.substring(TILE_PREFIX.length()) : null);
        });
    }

    private static boolean signedIn(ApiServer.Request request) {
        return request.user() != null;
    }

    private static JsonObject reply(JsonElement message) {
        JsonObject reply = ApiServer.success(null);
        reply.add("message", message);
        return reply;
    }

    /** The resources whose "parent" is the given id (none: the top level), as {"message": {"resources": [...]}}. */
    private static JsonObject resources(ApiServer server, String parent) {
        JsonArray list = new JsonArray();
        for (JsonElement resource : server.array("resources")) {
            if (parent == null ? !resource.getAsJsonObject().has("parent") : parent.equals(ApiServer.string(resource.getAsJsonObject(), "parent"))) {
                list.add(resource);
            }
        }
        JsonObject message = new JsonObject();
        message.add("resources", list);
        return reply(message);
    }
}
