/*
 * Stateless singleton function that maps a JSONObject to its "nas" string, for use wherever an x23
 * is expected.
 */
package app.ads;

import com.google.android.gms.internal.ads.x23;

import java.util.List;

import org.json.JSONObject;

/** Reads the "nas" string from a JSON object. */
public final class NasParser implements x23 {

    public static final NasParser INSTANCE = new NasParser();

    private NasParser() {
    }

    @Override
    public final Object apply(Object obj) {
        // Input that is not a JSONObject fails this cast with ClassCastException.
        JSONObject jSONObject = (JSONObject) obj;
        List list = AdSlotRegistry.ENTRIES;
        // optString yields an empty string when "nas" is missing instead of throwing.
        return jSONObject.optString("nas");
    }
}
