/*
 * Part of the stand-in server (see PortalServer): the 图片 tab's endpoints, answering from the
 * data file's "pictures" section.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class Pictures {

    private Pictures() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
        // The albums of one type (3 美女, 0 爱车), all at once: the app pages them itself.
        endpoints.put("/mobile/downEventAlbumList.do", (params, data) ->
                PortalServer.Response.json(member(section(data, "albums"), params.get("type"))));
        // The photos of one album.
        endpoints.put("/mobile/downEventAlbumPhotoList.do", (params, data) ->
                PortalServer.Response.json(member(section(data, "photos"), params.get("albumId"))));
    }

    private static JsonObject section(JsonObject data, String name) {
        return data.getAsJsonObject("pictures").getAsJsonObject(name);
    }

    /** The array under the key, or an empty one where the key is missing or unknown. */
    private static JsonArray member(JsonObject object, String key) {
        JsonArray array = key == null ? null : object.getAsJsonArray(key);
        return array == null ? new JsonArray() : array;
    }
}
