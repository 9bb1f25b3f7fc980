/*
 * Maps a JSON object with title, description, tags and id fields for the Google API client.
 * GenericJson reads and writes each @Key field by reflection, and the setters return this so calls
 * can chain; clone and set narrow their return type to Profile.
 */
package app.model;

import java.util.List;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class Profile extends GenericJson {
    @Key
    private String title;
    @Key
    private String description;
    @Key
    private List<String> tags;
    @Key
    private String id;

    @Override
    public Profile clone() {
        return (Profile) super.clone();
    }

    public String getId() {
        return this.id;
    }

    @Override
    public Profile set(String key, Object value) {
        return (Profile) super.set(key, value);
    }

    public Profile setTitle(String title) {
        this.title = title;

        return this;
    }

    public Profile setDescription(String description) {
        this.description = description;

        return this;
    }

    public Profile setTags(List<String> tags) {
        this.tags = tags;

        return this;
    }

}
