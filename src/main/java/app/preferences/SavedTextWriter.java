/*
 * Appends the data source's pending day states to the "saved_text" preference as one more JSON
 * chunk, then clears the pending set. appendChunk first waits until Globals is not busy, the flag
 * ChunkedPreferenceSaver holds while it rewrites these keys.
 */
package app.preferences;

import android.content.SharedPreferences;

import application.womancalendarlite.android.application.Globals;

import com.google.gson.Gson;

import app.cycledata.CycleDataSource;

public class SavedTextWriter {

    CycleDataSource wrapper;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    StringBuilder builder = new StringBuilder();

    Gson gson = new Gson();

    public SavedTextWriter(CycleDataSource wrapper, SharedPreferences preferences) {
        this.wrapper = wrapper;
        this.preferences = preferences;
        editor = preferences.edit();
    }

    void appendChunk(String serializedChunk) {
        Globals globals = Globals.getInstance();
        globals.waitWhileBusy();
        builder.delete(0, builder.length());
        String existingInfo = preferences.getString("saved_text", "<~>");

        // Existing text "A" and a new chunk "B" give "A<~>B"; a missing or bare-separator value
        // means the chunk is stored alone.
        if (!existingInfo.equals("<~>")) {
            builder.append(existingInfo);
            builder.append("<~>");
        }
        builder.append(serializedChunk);
        saveText(builder.toString());
    }

    public void flush() {

        String serialized_text = gson.toJson(wrapper.getPendingDayStates());
        appendChunk(serialized_text);
        wrapper.getPendingDayStates().clear();
    }

    void saveText(String composed_text) {
        editor.putString("saved_text", composed_text);

        editor.commit();
    }
}
