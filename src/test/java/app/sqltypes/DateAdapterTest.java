/*
 * Tests the Gson adapter that DateAdapter.FACTORY makes for java.sql.Date. It writes and reads
 * dates as text in the default locale and maps JSON null to null both ways. Text it cannot parse
 * becomes a JsonSyntaxException naming the value and the JSON path. For any other type, even
 * java.util.Date, the factory returns null.
 */
package app.sqltypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.sql.Date;
import java.util.Locale;

import org.junit.Test;

public class DateAdapterTest {
    private final TypeAdapter<Date> adapter = DateAdapter.FACTORY.create(new Gson(), TypeToken.get(Date.class));

    @Test
    public void roundTripsASqlDate() throws Exception {
        Locale saved = Locale.getDefault();
        // The expected text is in US form, so the default locale is pinned here and restored in
        // finally, keeping it from leaking into other tests.
        Locale.setDefault(Locale.US);
        try {
            Date date = Date.valueOf("2023-03-07");
            String json = adapter.toJson(date);
            assertEquals("\"Mar 7, 2023\"", json);
            assertEquals(date, adapter.fromJson(json));
            assertEquals("null", adapter.toJson(null));
            assertNull(adapter.fromJson("null"));
            JsonSyntaxException e = assertThrows(JsonSyntaxException.class, () -> adapter.fromJson("\"7.3.2023\""));
            assertEquals("Failed parsing '7.3.2023' as SQL Date; at path $", e.getMessage());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void servesOnlySqlDate() {
        assertNull(DateAdapter.FACTORY.create(new Gson(), TypeToken.get(java.util.Date.class)));
    }
}
