/*
 * Part of the stand-in server (see PortalServer): the 论坛 tab's endpoints, answering from the
 * data file's "forum" section.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class Forum {

    /** Threads on one page of a board's list. */
    static final int PAGE_SIZE = 10;

    private Forum() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
        // The thread list of a board: p is the page (from 1); m names the board (c is 灌水),
        // without it the 精华 board. A page past the last one, or an unknown board, is empty.
        endpoints.put("/3g/indexapp.php", (params, data) -> {
            String m = params.get("m");
            JsonObject boards = data.getAsJsonObject("forum").getAsJsonObject("boards");
            JsonArray threads = boards.getAsJsonArray(m == null || m.isEmpty() ? "marrow" : m);
            if (threads == null) {
                threads = new JsonArray();
            }
            return PortalServer.Response.json(PortalServer.slice(threads, page(params.get("p")), PAGE_SIZE));
        });
    }

    private static int page(String p) {
        try {
            return Math.max(1, Integer.parseInt(p));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
