// Part of the local stand-in server for the app's account APIs: the remote config that the Firebase Remote Config stand-in fetches.
package stubserver;

import static stubserver.Http.obj;

import com.google.gson.JsonObject;

/** GET /firebase/remote-config: the seed's remoteConfig values, as the Remote Config stand-in reads them. */
final class ConfigEndpoints {
    private ConfigEndpoints() {
    }

    static void register(StubServer s) {
        s.route("GET", "/firebase/remote-config", c -> {
            JsonObject values = s.state.seed.has("remoteConfig") ? s.state.seed.getAsJsonObject("remoteConfig") : new JsonObject();
            c.ok(obj("entries", values));
        });
    }
}
