/*
 * Test helper for the day editor's sections. newTracker builds a TrackerController over a
 * GalleryAdapter on a fresh Gallery. enter changes each section and then saves it, as a dialog's
 * confirm would. assertEntered reads the values back from a controller that should show that day
 * again.
 */
package app.daydetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Gallery;

import java.util.Arrays;

import adapter.GalleryAdapter;

/**
 * A day entered through the sections as the day editor's dialogs do it, and the check that a
 * controller shows that day again.
 */
public final class DayEntry {
    private DayEntry() {
    }

    public static TrackerController newTracker(Activity activity) {
        return new TrackerController(activity, new GalleryAdapter(activity, new Gallery(activity)));
    }

    public static void enter(Activity activity, TrackerController tracker) {
        // The current choice is loaded before a new one is selected, as the dialog does on
        // opening.
        tracker.getMenstruation().loadSelection();
        tracker.getMenstruation().select(1);
        tracker.getMenstruation().save();
        tracker.getTemperature().setCelsius(36.8);
        // The value is set in Celsius and that unit is selected before saving.
        tracker.getTemperature().selectCelsius();
        tracker.getTemperature().save();
        tracker.getWeight().setWeight(61.5);
        tracker.getWeight().save();
        tracker.getHeightInput().setHeightCm(170);
        tracker.getHeightInput().save();
        // Position 0 in the sorted list, which maps to mood_array index 4 in assertEntered.
        tracker.getMood().addSelection(0);
        tracker.getMood().save();
        tracker.getPill().addSelection(1);
        tracker.getPill().save();
        tracker.getSymptoms().setValue(0, 3f);
        tracker.getSymptoms().save();
        tracker.getSex().select(0);
        tracker.getSex().save();
        tracker.getMucus().select(2);
        tracker.getMucus().save();
        EditText field = new EditText(activity);
        // The field is bound before its text changes, so save reads "cramps at night" from it.
        tracker.getNote().bindField(field);
        field.setText("cramps at night");
        tracker.getNote().save();
    }

    public static void assertEntered(TrackerController tracker) {
        assertEquals(1, tracker.getMenstruation().getSelectedIndex());
        assertTrue(tracker.getTemperature().hasValue);
        // The tolerance allows for rounding while the value is stored and read back.
        assertEquals(36.8, tracker.getTemperature().getCelsius(), 1e-9);
        assertEquals(61.5, tracker.getWeight().getWeightKg(), 1e-9);
        assertEquals(170, tracker.getHeightInput().getHeightCm(), 1e-9);
        // "Anxious", first in sorted order, is the fifth entry of mood_array
        assertEquals(Arrays.asList(4), tracker.getMood().getSelectedMoods());
        assertEquals(Arrays.asList(1), tracker.getPill().getSelection());
        assertEquals(3f, tracker.getSymptoms().getValue(0), 0f);
        assertEquals(0, tracker.getSex().getSelectedIndex());
        // Ovulation is never entered, so it reads -1, no choice.
        assertEquals(-1, tracker.getOvulation().getSelectedIndex());
        assertEquals(2, tracker.getMucus().getSelectedIndex());
        assertEquals("cramps at night", tracker.getNote().getNoteBuilder().toString());
    }
}
