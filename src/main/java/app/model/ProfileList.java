/*
 * Wraps a JSON response whose items array is parsed into Profile objects through the @Key field.
 * The static block calls Data.nullOf for Profile when the class loads.
 */
package app.model;

import java.util.List;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

public final class ProfileList extends GenericJson {
    @Key
    private List<Profile> items;

    @Override
    public ProfileList clone() {
        return (ProfileList) super.clone();
    }

    public List<Profile> getItems() {
        return this.items;
    }

    @Override
    public ProfileList set(String key, Object value) {
        return (ProfileList) super.set(key, value);
    }

    static {
        Data.nullOf(Profile.class);
    }
}
