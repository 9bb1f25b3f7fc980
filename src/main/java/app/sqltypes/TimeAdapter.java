/*
 * Converts java.sql.Time to and from JSON strings in the 12-hour "hh:mm:ss a" pattern with an
 * AM/PM marker, through a Gson TypeAdapter reachable only via FACTORY. JSON null reads as null,
 * and a null Time writes JSON null. The shared SimpleDateFormat is not thread-safe, so it is used
 * only inside synchronized blocks on the adapter.
 */
package app.sqltypes;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.JsonSyntaxException;

final class TimeAdapter extends TypeAdapter<Time> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Built only when the token's raw type is java.sql.Time. Any other type gets null, so Gson
            // looks elsewhere.
            return type.getRawType() == Time.class ? (TypeAdapter<T>) new TimeAdapter() : null;
        }
    };

    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    private TimeAdapter() {
    }

    @Override
    public Time read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        String str = reader.nextString();
        try {
            synchronized (this) {
                // With no date fields in the pattern, the parse falls on the epoch day in the
                // default time zone, and its milliseconds build the Time.
                Date date = format.parse(str);
                return new Time(date.getTime());
            }
        } catch (ParseException e) {
            throw new JsonSyntaxException("Failed parsing '" + str + "' as SQL Time; at path " + reader.getPreviousPath(), e);
        }
    }

    @Override
    public void write(JsonWriter out, Time value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String dateFormatAsString;

        synchronized (this) {
            // Only hour, minute, second and the marker are written, so any date part of the value
            // is dropped.
            dateFormatAsString = format.format(value);
        }

        out.value(dateFormatAsString);
    }
}
