/*
 * Captures the generic type HashMap<String, DayState> so Gson can deserialize day-state maps.
 */
package app.preferences;

import app.daydetail.DayState;

import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

@SuppressWarnings("all") public final class MapTypeToken extends TypeToken<HashMap<String, DayState>> {
    MapTypeToken() {
    }
}
