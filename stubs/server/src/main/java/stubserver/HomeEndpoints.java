// Part of the local stand-in server for the app's account APIs: the content cards (in-app inbox) the Braze stand-in fetches.
package stubserver;

import static stubserver.Http.num;
import static stubserver.Http.obj;
import static stubserver.Http.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.time.ZonedDateTime;

/**
 * GET /braze/content-cards?user_id=...: the cards of the account the user id names (its household
 * id, customer id or account id), newest first; no user id, no cards.
 */
final class HomeEndpoints {
    private final State state;

    private HomeEndpoints(State state) {
        this.state = state;
    }

    static void register(StubServer s) {
        HomeEndpoints h = new HomeEndpoints(s.state);
        s.route("GET", "/braze/content-cards", h::contentCards);
    }

    private void contentCards(Http.Call c) throws IOException {
        String user = c.query("user_id");
        JsonArray cards = new JsonArray();
        for (JsonElement e : state.accounts()) {
            JsonObject a = e.getAsJsonObject();
            boolean named = user != null && (user.equals(str(a, "householdId")) || user.equals(str(a, "customerId"))
                    || user.equals(str(a, "id")));
            if (!named || !a.has("contentCards")) continue;
            long now = ZonedDateTime.now(State.ZONE).toEpochSecond();
            for (JsonElement ce : a.getAsJsonArray("contentCards")) {
                JsonObject card = ce.getAsJsonObject();
                cards.add(obj("id", str(card, "id"), "pinned", Http.flag(card, "pinned"),
                        "updated", now - num(card, "hoursAgo", 0) * 3600L,
                        "extras", obj("title", str(card, "title"), "description", str(card, "description"),
                                "campaign_id", str(card, "campaign"))));
            }
        }
        c.ok(obj("cards", cards));
    }
}
