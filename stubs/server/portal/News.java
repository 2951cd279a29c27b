/*
 * Part of the stand-in server (see PortalServer): the 资讯 tab's endpoints, answering from the
 * data file's "news" section.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class News {

    /** Items in one page of a news list. */
    static final int PAGE_SIZE = 4;

    private News() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
        endpoints.put("/data/getDataIntoJson.do", News::list);
        endpoints.put("/coopdata/www_content4.inc", News::focus);
        endpoints.put("/API/GetNewsDetail.ashx", News::detail);
    }

    /**
     * The items of one category (parameter "category"), pages "from_to" of parameter "page" (the
     * app sends "3_3" for page 3), each item carrying its category's number of pages.
     */
    private static PortalServer.Response list(Map<String, String> params, JsonObject data) {
        JsonArray items = PortalServer.filter(data.getAsJsonObject("news").getAsJsonArray("list"), "category",
                params.get("category"));
        String[] pages = String.valueOf(params.get("page")).split("_");
        int from = Integer.parseInt(pages[0]);
        int to = Integer.parseInt(pages[pages.length - 1]);
        int pageCount = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JsonArray out = new JsonArray();
        for (int page = from; page <= to; page++) {
            for (JsonElement item : PortalServer.slice(items, page, PAGE_SIZE)) {
                JsonObject information = item.getAsJsonObject().deepCopy();
                information.remove("category");
                information.addProperty("pagecount", pageCount);
                out.add(information);
            }
        }
        return PortalServer.Response.json(out);
    }

    /** The carousel: "url|coverpic|title" for each item, joined by "@". */
    private static PortalServer.Response focus(Map<String, String> params, JsonObject data) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement element : data.getAsJsonObject("news").getAsJsonArray("focus")) {
            JsonObject item = element.getAsJsonObject();
            sb.append(sb.length() == 0 ? "" : "@").append(item.get("url").getAsString()).append('|')
                    .append(item.get("coverpic").getAsString()).append('|').append(item.get("title").getAsString());
        }
        return PortalServer.Response.text("text/plain", sb.toString());
    }

    /**
     * The article of parameter "id" as the only element of an array (an unknown id gets an empty
     * array), with its related articles (the ids of "RelativeNews") written out as
     * "RelativeNewsUrl" ("url|title" entries joined by ",") and as "RelativeNewsData" (a string
     * holding a JSON array of the related items).
     */
    private static PortalServer.Response detail(Map<String, String> params, JsonObject data) {
        JsonArray articles = data.getAsJsonObject("news").getAsJsonArray("articles");
        JsonArray found = PortalServer.filter(articles, "ID", String.valueOf(params.get("id")));
        JsonArray out = new JsonArray();
        if (found.size() > 0) {
            JsonObject article = found.get(0).getAsJsonObject().deepCopy();
            StringBuilder urls = new StringBuilder();
            JsonArray related = new JsonArray();
            for (String id : article.get("RelativeNews").getAsString().split(",")) {
                JsonArray other = PortalServer.filter(articles, "ID", id);
                if (other.size() == 0) {
                    continue;
                }
                JsonObject o = other.get(0).getAsJsonObject();
                urls.append(urls.length() == 0 ? "" : ",").append(o.get("Url").getAsString()).append('|')
                        .append(o.get("Title").getAsString());
                JsonObject item = new JsonObject();
                item.add("ID", o.get("ID"));
                item.add("Title", o.get("Title"));
                item.add("Coverpic", o.get("Coverpic"));
                item.add("CreateTime", o.get("CreateTime"));
                item.add("RelativeNewsUrl", o.get("Url"));
                related.add(item);
            }
            article.addProperty("RelativeNewsUrl", urls.toString());
            article.addProperty("RelativeNewsData", related.toString());
            out.add(article);
        }
        return PortalServer.Response.json(out);
    }
}
