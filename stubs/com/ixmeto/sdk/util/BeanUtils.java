// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): a request model's fields as JSON and as form parameters.
package com.ixmeto.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class BeanUtils {
    public static String Bean2Json(Object bean) {
        return new Gson().toJson(bean);
    }

    public static Map<String, String> Bean2Map(Object bean) {
        Map<String, String> map = new LinkedHashMap<>();
        JsonObject fields = new Gson().toJsonTree(bean).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            map.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
        }
        return map;
    }
}
