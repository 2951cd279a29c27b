/*
 * Part of the stand-in server (see PortalServer): the 拆车坊 tab's endpoints, answering from the
 * data file's "scrap" section.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class Scrap {

    private Scrap() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
        endpoints.put("/m/ccfnewsjson.do", (params, data) -> page(params, data, "articles"));
        endpoints.put("/m/ccvideojson.do", (params, data) -> page(params, data, "videos"));
        endpoints.put("/m/videonewsjson.do", Scrap::video);
    }

    /** Page "page" (from 1) of "count" items of the list; a page past the end is empty. */
    private static PortalServer.Response page(Map<String, String> params, JsonObject data, String list) {
        JsonArray items = data.getAsJsonObject("scrap").getAsJsonArray(list);
        return PortalServer.Response.json(PortalServer.slice(items, Integer.parseInt(params.get("page")),
                Integer.parseInt(params.get("count"))));
    }

    /**
     * The video of parameter "id" as the only element of an array (an unknown id gets an empty
     * array), with its related videos (the ids of "rnews") as "rnewscon", each with its id, title
     * and cover from the video list.
     */
    private static PortalServer.Response video(Map<String, String> params, JsonObject data) {
        JsonObject scrap = data.getAsJsonObject("scrap");
        JsonArray found = PortalServer.filter(scrap.getAsJsonArray("videoDetails"), "id", String.valueOf(params.get("id")));
        JsonArray out = new JsonArray();
        if (found.size() > 0) {
            JsonObject video = found.get(0).getAsJsonObject().deepCopy();
            JsonArray related = new JsonArray();
            for (String id : video.get("rnews").getAsString().split(",")) {
                JsonArray other = PortalServer.filter(scrap.getAsJsonArray("videos"), "id", id);
                if (other.size() > 0) {
                    JsonObject item = new JsonObject();
                    item.add("id", other.get(0).getAsJsonObject().get("id"));
                    item.add("title", other.get(0).getAsJsonObject().get("title"));
                    item.add("covimg", other.get(0).getAsJsonObject().get("covimg"));
                    related.add(item);
                }
            }
            video.add("rnewscon", related);
            out.add(video);
        }
        return PortalServer.Response.json(out);
    }
}
