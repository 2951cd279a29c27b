/*
 * Part of the stand-in server (see PortalServer): the 车型 tab's endpoints, answering from the
 * data file's "models" section.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers the car-model endpoints from the data's "models" section: register maps seven request
 * paths to handlers, and each handler takes the query parameters and the whole data object and
 * returns a JSON Response. The handlers join the section's arrays by id fields: brands to makers
 * by brandId, makers to series by companyId, series to models by seriesId, and dealers to a series
 * through that series' companyId in the dealer's companyIds. They also add image and dealer-page
 * URLs built from two fixed hosts. Prices are decimal strings in 万, and a dealer's price is the
 * model price less the dealer's discount, rounded to two places, so 12.98 less 0.5 gives 12.48. A
 * missing or null field reads as an empty string through str, and an id that matches nothing gives
 * an empty array, or JSON null for the model list.
 */
final class Models {

    private static final String IMG = "http://img.autoportal.example";
    private static final String DEALER = "http://dealer.autoportal.example";

    private Models() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
        endpoints.put("/mobile/downBrandInfo.do", Models::brands);
        endpoints.put("/mobile/downSeriesInfo.do", Models::series);
        endpoints.put("/public/companyModelJsonForApp/load.do", Models::modelList);
        endpoints.put("/mobile/downModelDetail.do", Models::modelDetail);
        endpoints.put("/API/GetDealersBySeriesIDOrModelID.ashx", Models::dealers);
        endpoints.put("/mobile/downScenePicInfo.do", Models::pictures);
        endpoints.put("/api/GetCityInfo.ashx", Models::cities);
    }

    /** All brands, grouped by their letter A-Z. */
    private static PortalServer.Response brands(Map<String, String> params, JsonObject data) {
        JsonArray out = new JsonArray();
        for (JsonObject brand : byLetter(section(data).getAsJsonArray("brands"), "letter")) {
            JsonObject b = brand.deepCopy();
            b.addProperty("logo", IMG + "/brand/" + str(brand, "brandId") + ".png");
            out.add(b);
        }
        return PortalServer.Response.json(out);
    }

    /**
     * The series of a brand (brandId), or those matching a price interval (priceInterval) and/or a
     * level (level); each condition is applied only when given. Brands by letter, then their
     * makers, so that a brand's series come grouped by maker.
     */
    private static PortalServer.Response series(Map<String, String> params, JsonObject data) {
        JsonObject models = section(data);
        String brandId = params.get("brandId");
        String interval = params.get("priceInterval");
        String level = params.get("level");
        JsonArray out = new JsonArray();
        for (JsonObject brand : byLetter(models.getAsJsonArray("brands"), "letter")) {
            if (brandId != null && !brandId.equals(str(brand, "brandId"))) {
                continue;
            }
            for (JsonElement m : PortalServer.filter(models.getAsJsonArray("makers"), "brandId", str(brand, "brandId"))) {
                JsonObject maker = m.getAsJsonObject();
                for (JsonElement s : PortalServer.filter(models.getAsJsonArray("series"), "companyId", str(maker, "companyId"))) {
                    JsonObject series = s.getAsJsonObject();
                    if (level != null && !level.equals(str(series, "level"))) {
                        continue;
                    }
                    if (interval != null && !inInterval(models, series, interval)) {
                        continue;
                    }
                    out.add(seriesItem(models, series, maker));
                }
            }
        }
        return PortalServer.Response.json(out);
    }

    /** One series with its models (id: the series), or null for an unknown series. */
    private static PortalServer.Response modelList(Map<String, String> params, JsonObject data) {
        JsonObject models = section(data);
        JsonObject series = find(models.getAsJsonArray("series"), "seriesId", params.get("id"));
        if (series == null) {
            return PortalServer.Response.json(JsonNull.INSTANCE);
        }
        JsonArray list = new JsonArray();
        for (JsonElement m : PortalServer.filter(models.getAsJsonArray("models"), "seriesId", str(series, "seriesId"))) {
            list.add(modelItem(models, series, m.getAsJsonObject()));
        }
        BigDecimal[] range = priceRange(models, series);
        JsonObject out = new JsonObject();
        out.addProperty("minPrice", range == null ? "" : range[0].toPlainString());
        out.addProperty("maxPrice", range == null ? "" : range[1].toPlainString());
        out.addProperty("picCount", String.valueOf(pictureList(series).size()));
        out.addProperty("seriesName", str(series, "seriesName"));
        out.addProperty("imagepath", IMG + "/series/" + str(series, "seriesId") + ".jpg");
        out.addProperty("levelName", levelName(models, series));
        out.addProperty("drive", str(series, "drive"));
        out.addProperty("guarantee", str(series, "guarantee"));
        out.add("modelList", list);
        return PortalServer.Response.json(out);
    }

    /**
     * The parameters of a model of a series (seriesId, modelId): the defaults, then the series'
     * own, then the model's own, in one object of a one-element array; an empty array for a model
     * that is not of that series.
     */
    private static PortalServer.Response modelDetail(Map<String, String> params, JsonObject data) {
        JsonObject models = section(data);
        JsonObject model = find(models.getAsJsonArray("models"), "modelId", params.get("modelId"));
        JsonArray out = new JsonArray();
        if (model == null || !str(model, "seriesId").equals(params.get("seriesId"))) {
            return PortalServer.Response.json(out);
        }
        JsonObject series = find(models.getAsJsonArray("series"), "seriesId", str(model, "seriesId"));
        JsonObject detail = models.getAsJsonObject("parameters").deepCopy();
        detail.addProperty("drive", str(series, "drive"));
        detail.addProperty("combined_consumption", str(model, "fuelConsumption"));
        detail.addProperty("transmission_type", str(model, "transmission"));
        merge(detail, series.getAsJsonObject("params"));
        merge(detail, model.getAsJsonObject("params"));
        out.add(detail);
        return PortalServer.Response.json(out);
    }

    /**
     * The dealers that sell a model (modelId), each with its price for it: the model's price less
     * the dealer's discount. Recommended dealers first.
     */
    private static PortalServer.Response dealers(Map<String, String> params, JsonObject data) {
        JsonObject models = section(data);
        JsonArray out = new JsonArray();
        JsonObject model = find(models.getAsJsonArray("models"), "modelId", params.get("modelId"));
        if (model == null) {
            return PortalServer.Response.json(out);
        }
        JsonObject series = find(models.getAsJsonArray("series"), "seriesId", str(model, "seriesId"));
        List<JsonObject> first = new ArrayList<JsonObject>();
        List<JsonObject> rest = new ArrayList<JsonObject>();
        for (JsonElement d : models.getAsJsonArray("dealers")) {
            JsonObject dealer = d.getAsJsonObject();
            if (!contains(dealer.getAsJsonArray("companyIds"), str(series, "companyId"))) {
                continue;
            }
            JsonObject item = dealerItem(models, dealer);
            item.addProperty("ModelID", str(model, "modelId"));
            item.addProperty("SeriesID", str(series, "seriesId"));
            item.addProperty("Price", dealerPrice(model, dealer).toPlainString());
            ("1".equals(str(dealer, "IsRecommendFirst")) ? first : rest).add(item);
        }
        for (JsonObject item : first) {
            out.add(item);
        }
        for (JsonObject item : rest) {
            out.add(item);
        }
        return PortalServer.Response.json(out);
    }

    /** A series' pictures (seriesId), album by album. */
    private static PortalServer.Response pictures(Map<String, String> params, JsonObject data) {
        JsonObject series = find(section(data).getAsJsonArray("series"), "seriesId", params.get("seriesId"));
        JsonArray out = new JsonArray();
        if (series != null) {
            for (JsonObject picture : pictureList(series)) {
                out.add(picture);
            }
        }
        return PortalServer.Response.json(out);
    }

    /** The cities A-Z ("general"), and with Hot=1 the hot cities ("hotcity"). */
    private static PortalServer.Response cities(Map<String, String> params, JsonObject data) {
        JsonArray cities = section(data).getAsJsonArray("cities");
        JsonArray hot = new JsonArray();
        JsonArray general = new JsonArray();
        for (JsonObject city : byLetter(cities, "letter")) {
            JsonObject item = new JsonObject();
            item.addProperty("cityName", str(city, "cityName"));
            item.addProperty("Letter", str(city, "letter"));
            general.add(item);
            if ("1".equals(params.get("Hot")) && city.has("hot") && city.get("hot").getAsBoolean()) {
                hot.add(item.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.add("hotcity", hot);
        out.add("general", general);
        return PortalServer.Response.json(out);
    }

    private static JsonObject seriesItem(JsonObject models, JsonObject series, JsonObject maker) {
        BigDecimal[] range = priceRange(models, series);
        // in 万 like a model's price, and empty without one
        String guidePrice = range == null ? "" : range[0].toPlainString() + "-" + range[1].toPlainString();
        // the 4S price: the range of the dealers' prices for the series' models, where dealers sell it
        BigDecimal low = null;
        BigDecimal high = null;
        for (JsonElement m : PortalServer.filter(models.getAsJsonArray("models"), "seriesId", str(series, "seriesId"))) {
            for (JsonElement d : models.getAsJsonArray("dealers")) {
                if (contains(d.getAsJsonObject().getAsJsonArray("companyIds"), str(series, "companyId"))) {
                    BigDecimal price = dealerPrice(m.getAsJsonObject(), d.getAsJsonObject());
                    low = low == null || price.compareTo(low) < 0 ? price : low;
                    high = high == null || price.compareTo(high) > 0 ? price : high;
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("seriesId", series.get("seriesId").getAsInt());
        out.addProperty("seriesName", str(series, "seriesName"));
        out.addProperty("imagePath", IMG + "/series/" + str(series, "seriesId") + ".jpg");
        out.addProperty("companyId", maker.get("companyId").getAsInt());
        out.addProperty("companyName", str(maker, "companyName"));
        out.addProperty("guidePriceFor4S", low == null ? "暂无报价" : low.toPlainString() + "-" + high.toPlainString() + "万");
        out.addProperty("seriesEnglish", str(series, "seriesEnglish"));
        out.addProperty("seriesLetter", str(series, "seriesLetter"));
        out.addProperty("levelName", levelName(models, series));
        out.addProperty("guidePrice", guidePrice);
        return out;
    }

    private static JsonObject modelItem(JsonObject models, JsonObject series, JsonObject model) {
        JsonObject out = new JsonObject();
        out.addProperty("modelId", model.get("modelId").getAsInt());
        out.addProperty("modelName", str(model, "modelName"));
        out.addProperty("imagePath", IMG + "/model/" + str(model, "modelId") + ".jpg");
        out.addProperty("modelPrice", str(model, "modelPrice"));
        out.addProperty("transmission", str(model, "transmission"));
        out.addProperty("fuelConsumption", str(model, "fuelConsumption"));
        out.addProperty("levelName", levelName(models, series));
        out.addProperty("guarantee", str(series, "guarantee"));
        return out;
    }

    private static JsonObject dealerItem(JsonObject models, JsonObject dealer) {
        JsonObject city = find(models.getAsJsonArray("cities"), "cityId", str(dealer, "CityID"));
        JsonObject out = dealer.deepCopy();
        out.remove("companyIds");
        out.remove("discount");
        String id = str(dealer, "ID");
        out.addProperty("CompanyTypeName", str(models.getAsJsonObject("companyTypes"), str(dealer, "CompanyType")));
        out.addProperty("DealerLevelName", str(models.getAsJsonObject("dealerLevels"), str(dealer, "DealerLevel")));
        out.addProperty("DealersPageUrl", DEALER + "/dealer/" + id + ".html");
        out.addProperty("MapUrl", DEALER + "/map/" + id + ".html");
        out.addProperty("QuestionsOnLineUrl", DEALER + "/ask/" + id + ".html");
        out.addProperty("ShiJiaDingChe", DEALER + "/testdrive/" + id + ".html");
        out.addProperty("CompanyPhoto", IMG + "/dealer/" + id + ".jpg");
        out.addProperty("CityName", str(city, "cityName"));
        out.addProperty("ProvinceID", city.get("provinceId").getAsInt());
        out.addProperty("ProvinceName", str(city, "provinceName"));
        return out;
    }

    /** Every picture of a series: each album of its "pictures" holds that many, numbered on. */
    private static List<JsonObject> pictureList(JsonObject series) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonObject albums = series.getAsJsonObject("pictures");
        if (albums == null) {
            return out;
        }
        int n = 0;
        for (Map.Entry<String, JsonElement> album : albums.entrySet()) {
            for (int i = 0; i < album.getValue().getAsInt(); i++) {
                String picId = str(series, "seriesId") + String.format("%02d", ++n);
                JsonObject picture = new JsonObject();
                picture.addProperty("picId", picId);
                picture.addProperty("imagePath", IMG + "/pic/s/" + picId + ".jpg");
                picture.addProperty("albumName", album.getKey());
                picture.addProperty("bigImagePath", IMG + "/pic/b/" + picId + ".jpg");
                out.add(picture);
            }
        }
        return out;
    }

    /** The lowest and highest price of a series' models, or null when it has none. */
    private static BigDecimal[] priceRange(JsonObject models, JsonObject series) {
        BigDecimal[] range = null;
        for (JsonElement m : PortalServer.filter(models.getAsJsonArray("models"), "seriesId", str(series, "seriesId"))) {
            BigDecimal price = new BigDecimal(str(m.getAsJsonObject(), "modelPrice"));
            if (range == null) {
                range = new BigDecimal[] {price, price};
            } else {
                range[0] = price.compareTo(range[0]) < 0 ? price : range[0];
                range[1] = price.compareTo(range[1]) > 0 ? price : range[1];
            }
        }
        return range;
    }

    /**
     * Whether a series' price range meets the interval (its bounds in "priceIntervals", in 万, the
     * upper one excluded); an id without bounds (1, 未知) is met by the series that have no price.
     */
    private static boolean inInterval(JsonObject models, JsonObject series, String interval) {
        BigDecimal[] range = priceRange(models, series);
        JsonArray bounds = models.getAsJsonObject("priceIntervals").getAsJsonArray(interval);
        if (bounds == null) {
            return range == null && "1".equals(interval);
        }
        return range != null && range[0].compareTo(bounds.get(1).getAsBigDecimal()) < 0
                && range[1].compareTo(bounds.get(0).getAsBigDecimal()) >= 0;
    }

    private static BigDecimal dealerPrice(JsonObject model, JsonObject dealer) {
        return new BigDecimal(str(model, "modelPrice")).subtract(dealer.get("discount").getAsBigDecimal())
                .setScale(2, RoundingMode.HALF_UP);
    }

    private static String levelName(JsonObject models, JsonObject series) {
        return str(models.getAsJsonObject("levels"), str(series, "level"));
    }

    /** The items sorted by a letter field, stably: items of one letter keep their order. */
    private static List<JsonObject> byLetter(JsonArray items, String field) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement item : items) {
            out.add(item.getAsJsonObject());
        }
        out.sort((a, b) -> str(a, field).compareTo(str(b, field)));
        return out;
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        JsonArray found = PortalServer.filter(items, field, String.valueOf(value));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement v : values) {
            if (v.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static void merge(JsonObject into, JsonObject from) {
        if (from != null) {
            for (Map.Entry<String, JsonElement> e : from.entrySet()) {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static JsonObject section(JsonObject data) {
        return data.getAsJsonObject("models");
    }
}
