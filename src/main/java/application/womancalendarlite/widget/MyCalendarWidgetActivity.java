/*
 * Static helpers read one shared preferences file, with defaults taken from resources, and the
 * activity shows and writes those same keys. The settings are global to all widgets; only the
 * marker key written by saveWidgetPref carries a widget id. save commits every setting in one
 * edit, marks the widget as configured, redraws all placed widgets and returns RESULT_OK.
 */
package application.womancalendarlite.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import application.WomanCalendarLite.nature.R;

/**
 * Settings of the clock widget and of the Info tab's clock picture: clock face, border/view mode
 * (0 border and face, 1 border only, 2 numbers and face), alpha and whether a tap on the widget
 * opens the app. Opened from Settings, and as the widget's configure screen when a widget is
 * placed (then with the widget's id).
 */
public class MyCalendarWidgetActivity extends Activity {

    static final String PREFS_NAME = "widget preferences";
    static final String CLOCK_FACE = "CLOCK_FACE";
    static final String BORDER = "BORDER";
    static final String ALPHA = "ALPHA";
    static final String CLICK = "CLICK";
    static final String PREF_PREFIX_KEY = "WIDGET_";

    /**
     * A button's index in this array is the stored mode number, 0 to 2; onCreate and save both
     * translate through it.
     */
    private static final int[] MODE_BUTTONS = {R.id.modeBorderFace, R.id.modeBorder, R.id.modeNumbers};

    /**
     * Stays INVALID_APPWIDGET_ID when the screen is opened without extras, and then save writes no
     * marker key.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    Spinner faceSpinner;
    RadioGroup modeGroup;
    SeekBar alphaBar;
    CheckBox clickCheck;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int defaultClockFacePosition(Context context) {
        return context.getResources().getInteger(R.integer.default_clock_face_position);
    }

    public static int defaultBorderPosition(Context context) {
        return context.getResources().getInteger(R.integer.default_border_position);
    }

    /** Index into R.array.clock_face_drawables. */
    public static int loadClockFace(Context context) {
        return prefs(context).getInt(CLOCK_FACE, defaultClockFacePosition(context));
    }

    /** The border/view mode: 0, 1 or 2. */
    public static int loadBorder(Context context) {
        return prefs(context).getInt(BORDER, defaultBorderPosition(context));
    }

    /** The border drawable of the given mode, or -1 when the mode has none. */
    public static int borderResourceId(Context context, int border) {
        TypedArray borders = context.getResources().obtainTypedArray(R.array.clock_border_drawables);
        // A mode outside the array, for example 3 with three entries, gives -1 instead of
        // throwing; an entry that is not a resource also gives -1. The TypedArray must be recycled
        // once it has been read.
        int resId = border >= 0 && border < borders.length() ? borders.getResourceId(border, -1) : -1;
        borders.recycle();
        return resId;
    }

    /** 0..255 */
    public static int loadAlpha(Context context) {
        return prefs(context).getInt(ALPHA, 255);
    }

    public static boolean loadClickEnabled(Context context) {
        return prefs(context).getBoolean(CLICK, true);
    }

    static void saveWidgetPref(Context context, int widgetId) {
        // The marker key is the prefix plus the id, for example "WIDGET_42"; commit writes
        // synchronously.
        prefs(context).edit().putBoolean(PREF_PREFIX_KEY + widgetId, true).commit();
    }

    public static void removeWidgetPref(Context context, int widgetId) {
        prefs(context).edit().remove(PREF_PREFIX_KEY + widgetId).commit();
    }

    /** Redraws every placed widget. */
    public static void refreshWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Only widgets of this provider are listed; with none placed, the array is empty and
        // nothing is redrawn.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, MyCalendarWidget.class));
        for (int id : ids) {
            MyCalendarWidget.updateWidget(context, manager, id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A configure screen that is left without saving must not place the widget.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // The cancelled result is set first, so pressing back before saving reports that the
            // widget was not configured.
            setResult(RESULT_CANCELED, resultIntent());
        }

        setContentView(R.layout.widget_settings);
        faceSpinner = (Spinner) findViewById(R.id.clockFaceSpinner);
        modeGroup = (RadioGroup) findViewById(R.id.viewModeGroup);
        alphaBar = (SeekBar) findViewById(R.id.alphaSeekBar);
        clickCheck = (CheckBox) findViewById(R.id.clickCheckBox);

        faceSpinner.setSelection(loadClockFace(this));
        int mode = loadBorder(this);
        // A stored mode outside 0 to 2, for example 5, falls back to the first button rather than
        // indexing out of bounds.
        modeGroup.check(MODE_BUTTONS[mode >= 0 && mode < MODE_BUTTONS.length ? mode : 0]);
        alphaBar.setProgress(loadAlpha(this));
        clickCheck.setChecked(loadClickEnabled(this));

        Button save = (Button) findViewById(R.id.saveButton);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        });
    }

    Intent resultIntent() {
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return result;
    }

    void save() {
        int mode = 0;
        for (int i = 0; i < MODE_BUTTONS.length; i++) {
            // When no button is checked, getCheckedRadioButtonId returns -1, no entry matches, and
            // mode stays 0.
            if (MODE_BUTTONS[i] == modeGroup.getCheckedRadioButtonId()) {
                mode = i;
            }
        }
        // commit returns only once the values are written, so they are stored before the widgets
        // are redrawn below.
        prefs(this).edit()
                .putInt(CLOCK_FACE, faceSpinner.getSelectedItemPosition())
                .putInt(BORDER, mode)
                .putInt(ALPHA, alphaBar.getProgress())
                .putBoolean(CLICK, clickCheck.isChecked())
                .commit();
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            saveWidgetPref(this, widgetId);
        }
        refreshWidgets(this);
        // This replaces the cancelled result set in onCreate, so the host places the widget with
        // the id in the intent.
        setResult(RESULT_OK, resultIntent());
        finish();
    }
}
