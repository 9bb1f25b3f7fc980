package converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Turns the lists and the map of a Day into JSON text for its database columns and back. null
 * stays null.
 */
public class Converters {
    private final Gson gson = new Gson();

    public String fromIntegerList(List<Integer> list) {
        return list == null ? null : gson.toJson(list);
    }

    public String fromFloatMap(Map<Integer, Float> map) {
        return map == null ? null : gson.toJson(map);
    }

    public List<Integer> toIntegerList(String text) {
        return text == null ? null : gson.<List<Integer>>fromJson(text, new TypeToken<List<Integer>>() {}.getType());
    }

    public Map<Integer, Float> toFloatMap(String text) {
        return text == null ? null : gson.<Map<Integer, Float>>fromJson(text, new TypeToken<Map<Integer, Float>>() {}.getType());
    }
}
