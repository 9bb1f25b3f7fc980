/*
 * Robolectric tests of the clock home-screen widget and its settings screen, run with native
 * graphics so the widget's drawn clock bitmap holds real pixels. Widgets are placed through the
 * shadow AppWidgetManager, which builds their views from the provider. The settings activity's
 * saved choices are read back through MyCalendarWidgetActivity's static loaders and prefs. The
 * tests cover drawing after a stored menstruation, saving and reloading settings, removing a
 * widget's preferences when it is deleted, and whether a tap opens PassActivity depending on the
 * click setting.
 */
package application.womancalendarlite.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.activities.app.PassActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCalendarWidgetTest {
    /**
     * An RGB value without alpha, matched against the low 24 bits of each pixel by
     * StoredDays.hasColour.
     */
    private static final int OVULATION_BLUE = 0x1E88E5;

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the application's widget manager; its createWidget and getViewFor build and
     * inflate widgets for the tests.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    private MyCalendarWidgetActivity openSettings(Intent intent) {
        return Robolectric.buildActivity(MyCalendarWidgetActivity.class, intent).setup().get();
    }

    @Test
    public void placingAWidgetDrawsTheClockWithTheCycleRing() {
        // Days are stored and loaded before the widget is created, so its first draw already
        // includes the cycle ring.
        StoredDays.storeMenstruation(context, 5);
        int id = widgets.createWidget(MyCalendarWidget.class, R.layout.widget_clock_layout);
        View view = widgets.getViewFor(id);

        Bitmap clock = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.imageViewClock)).getDrawable()).getBitmap();
        assertTrue(StoredDays.hasColour(clock, OVULATION_BLUE));
        assertNotNull(((ImageView) view.findViewById(R.id.border)).getDrawable());
        // With the default settings the t1 view is hidden; the settings test shows it becoming
        // visible.
        assertEquals(View.GONE, view.findViewById(R.id.t1).getVisibility());
    }

    @Test
    public void theSettingsScreenKeepsItsChoicesAndRedrawsPlacedWidgets() {
        int id = widgets.createWidget(MyCalendarWidget.class, R.layout.widget_clock_layout);
        ActivityController<MyCalendarWidgetActivity> controller =
                Robolectric.buildActivity(MyCalendarWidgetActivity.class).setup();
        MyCalendarWidgetActivity settings = controller.get();
        ((Spinner) settings.findViewById(R.id.clockFaceSpinner)).setSelection(1);
        ((RadioGroup) settings.findViewById(R.id.viewModeGroup)).check(R.id.modeNumbers);
        ((SeekBar) settings.findViewById(R.id.alphaSeekBar)).setProgress(128);
        ((CheckBox) settings.findViewById(R.id.clickCheckBox)).setChecked(false);
        // Saving stores the choices, finishes with RESULT_OK and redraws widgets already placed,
        // as the assertions below check.
        settings.findViewById(R.id.saveButton).performClick();

        assertEquals(1, MyCalendarWidgetActivity.loadClockFace(context));
        // The numbers mode is kept as border value 2, which has no border drawable (-1), while
        // value 1 maps to clock_border2.
        assertEquals(2, MyCalendarWidgetActivity.loadBorder(context));
        assertEquals(128, MyCalendarWidgetActivity.loadAlpha(context));
        assertFalse(MyCalendarWidgetActivity.loadClickEnabled(context));
        assertEquals(-1, MyCalendarWidgetActivity.borderResourceId(context, 2));
        assertEquals(R.drawable.clock_border2, MyCalendarWidgetActivity.borderResourceId(context, 1));
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The widget created before the settings were saved now shows t1, so placed widgets were
        // redrawn.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.t1).getVisibility());

        // a new screen starts from what was saved
        MyCalendarWidgetActivity again = openSettings(new Intent(context, MyCalendarWidgetActivity.class));
        assertEquals(1, ((Spinner) again.findViewById(R.id.clockFaceSpinner)).getSelectedItemPosition());
        assertEquals(R.id.modeNumbers, ((RadioGroup) again.findViewById(R.id.viewModeGroup)).getCheckedRadioButtonId());
        assertFalse(((CheckBox) again.findViewById(R.id.clickCheckBox)).isChecked());
    }

    @Test
    public void aDeletedWidgetLosesItsPrefs() {
        int id = widgets.createWidget(MyCalendarWidget.class, R.layout.widget_clock_layout);
        // Opened as the configure step for one widget id, the activity returns that id in its
        // result and keeps a preference under PREF_PREFIX_KEY plus the id.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, MyCalendarWidgetActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        MyCalendarWidgetActivity settings = openSettings(configure);
        settings.findViewById(R.id.saveButton).performClick();
        assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(MyCalendarWidgetActivity.prefs(context).contains(MyCalendarWidgetActivity.PREF_PREFIX_KEY + id));

        // The deletion broadcast is delivered straight to the widget's provider, which removes
        // that id's preference.
        widgets.getAppWidgetProviderFor(id).onReceive(context,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(MyCalendarWidgetActivity.prefs(context).contains(MyCalendarWidgetActivity.PREF_PREFIX_KEY + id));
    }

    @Test
    public void aTapOpensThePasswordScreenOnlyWhenEnabled() {
        int id = widgets.createWidget(MyCalendarWidget.class, R.layout.widget_clock_layout);
        // Clicking the inflated clock layout runs its click action, and idling the looper lets the
        // activity start be recorded.
        widgets.getViewFor(id).findViewById(R.id.main_clk_layout).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PassActivity.class.getName(), started.getComponent().getClassName());

        MyCalendarWidgetActivity settings = openSettings(new Intent(context, MyCalendarWidgetActivity.class));
        ((CheckBox) settings.findViewById(R.id.clickCheckBox)).setChecked(false);
        // Saving with click turned off redraws the placed widget, after which a tap starts
        // nothing.
        settings.findViewById(R.id.saveButton).performClick();
        widgets.getViewFor(id).findViewById(R.id.main_clk_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
