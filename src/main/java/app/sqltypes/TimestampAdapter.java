/*
 * Handles java.sql.Timestamp in Gson by delegating to the adapter that the same Gson instance uses
 * for java.util.Date, so timestamps share that date format. Reading wraps the returned Date's
 * milliseconds in a Timestamp, and writing passes the Timestamp on as a Date.
 */
package app.sqltypes;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

class TimestampAdapter extends TypeAdapter<Timestamp> {

    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() == Timestamp.class) {
                // Looked up from the Gson instance at creation, so any Date adapter registered
                // there applies.
                TypeAdapter<Date> dateAdapter = gson.getAdapter(Date.class);
                return (TypeAdapter<T>) new TimestampAdapter(dateAdapter);
            }
            return null;
        }
    };

    private final TypeAdapter<Date> dateAdapter;

    private TimestampAdapter(TypeAdapter<Date> dateTypeAdapter) {
        dateAdapter = dateTypeAdapter;
    }

    @Override
    public java.sql.Timestamp read(JsonReader in) throws IOException {
        Date date = dateAdapter.read(in);
        // A null from the date adapter stays null; only getTime is carried over, so precision
        // finer than milliseconds is not kept.
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public void write(JsonWriter out, java.sql.Timestamp value) throws IOException {
        // Timestamp is a java.util.Date subclass, so it is passed straight to the date adapter.
        dateAdapter.write(out, value);
    }
}
