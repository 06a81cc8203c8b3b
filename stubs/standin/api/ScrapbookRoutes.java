// Stand-in routes of the scrapbook: the user's media list and the sound file its audio items
// point at (a short silent WAV the app ships).
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;

class ScrapbookRoutes {

    static void register(ApiServer server) throws Exception {
        server.route("GET", "scrapbook/media", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return ApiServer.failure("Session expired");
            }
            JsonObject reply = ApiServer.success("");
            reply.add("message", user.has("scrapbook") ? user.get("scrapbook") : new JsonArray());
            return reply;
        });
        server.files.put("scrapbook/files/sound.wav", Files.readAllBytes(Paths.get("src/main/res/raw/beep1.wav")));
    }
}
