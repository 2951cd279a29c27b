/*
 * Part of the stand-in server (see PortalServer): the 更多 tab's endpoints, answering from the
 * data file's "more" section.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class More {

    private More() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
        // The recommended apps of one platform type, in their sort order.
        endpoints.put("/mobile/downMobileClientProgramInfo.do", (params, data) -> {
            JsonArray apps = PortalServer.filter(data.getAsJsonObject("more").getAsJsonArray("apps"), "type",
                    String.valueOf(params.get("type")));
            List<JsonElement> sorted = new ArrayList<JsonElement>();
            apps.forEach(sorted::add);
            sorted.sort(Comparator.comparingInt(app -> app.getAsJsonObject().get("sort").getAsInt()));
            JsonArray out = new JsonArray();
            sorted.forEach(out::add);
            return PortalServer.Response.json(out);
        });
    }
}
