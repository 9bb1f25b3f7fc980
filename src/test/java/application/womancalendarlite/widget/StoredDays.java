package application.womancalendarlite.widget;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Calendar;

import app.cycledata.CycleDataSource;
import application.womancalendarlite.android.application.Globals;

/**
 * Days kept as the app keeps them (JSON chunks in prefs "map"), read in as at start, and a look
 * for a colour in a drawn picture.
 */
public final class StoredDays {
    private StoredDays() {
    }

    /** A menstruation that began daysAgo days ago and lasted four days. */
    public static Calendar storeMenstruation(Context context, int daysAgo) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -daysAgo);
        CycleDataSource keys = new CycleDataSource();
        StringBuilder json = new StringBuilder("{");
        Calendar day = (Calendar) start.clone();
        for (int i = 0; i < 4; i++) {
            json.append(i == 0 ? "" : ",").append('"').append(keys.formatDateKey(day)).append("\":{\"menstruation\":1}");
            day.add(Calendar.DATE, 1);
        }
        context.getSharedPreferences("map", Context.MODE_PRIVATE).edit()
                .putString("saved_text", json.append("}<~>").toString()).commit();
        Globals.getInstance().getDataManager().populate();
        return start;
    }

    public static boolean hasColour(Bitmap bitmap, int rgb) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if ((bitmap.getPixel(x, y) & 0xFFFFFF) == rgb && (bitmap.getPixel(x, y) >>> 24) > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
