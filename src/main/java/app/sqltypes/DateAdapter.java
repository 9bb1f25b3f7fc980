/*
 * Converts java.sql.Date to and from JSON strings in the "MMM d, yyyy" pattern through a Gson
 * TypeAdapter that only FACTORY can create. JSON null reads as null, and a null Date writes JSON
 * null. SimpleDateFormat keeps mutable state, so every parse and format runs under a lock on the
 * adapter.
 */
package app.sqltypes;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.JsonSyntaxException;

final class DateAdapter extends TypeAdapter<Date> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Built only when the token's raw type is java.sql.Date. Returning null lets Gson try its
            // other factories.
            return type.getRawType() == Date.class ? (TypeAdapter<T>) new DateAdapter() : null;
        }
    };

    /**
     * Month names follow the default locale, because this SimpleDateFormat constructor uses it.
     */
    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private DateAdapter() {
    }

    @Override
    public Date read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        String str = reader.nextString();
        try {
            synchronized (this) {
                // A pattern with no time fields parses to midnight in the default time zone, and
                // its milliseconds build the SQL Date.
                return new Date(format.parse(str).getTime());
            }
        } catch (ParseException e) {
            // Unparseable text becomes a JsonSyntaxException naming the input and its JSON path.
            throw new JsonSyntaxException("Failed parsing '" + str + "' as SQL Date; at path " + reader.getPreviousPath(), e);
        }
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        String dateFormatAsString;

        synchronized (this) {
            dateFormatAsString = format.format(value);
        }

        out.value(dateFormatAsString);
    }
}
