/*
 * Records the tracked values for one day. The day and the calendar adapter come from the shared
 * Globals singleton, and CycleDataSource loads that day into a TrackerController whose sections
 * back every dialog. Touching a category tile maps its view id to a DIALOG_* code. onCreateDialog
 * then builds that dialog, binds its widgets to one section and adds Save, Close and Delete
 * buttons through setDialogButtons. Each date change saves the day being left before it moves
 * calendar and selectedDate and loads the new day. The back key and the back-to-calendar button
 * call finishSelection, which saves again and returns RESULT_OK.
 */
package application.womancalendarlite.android.activities.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

import adapter.CalendarAdapter;
import adapter.GalleryAdapter;
import adapter.ItemListAdapter;
import adapter.SelectionAdapter;

import app.daydetail.BmiSection;
import app.daydetail.HeightInput;
import app.daydetail.MoodSection;
import app.daydetail.NoteSection;
import app.daydetail.SymptomSection;
import app.daydetail.TemperatureSection;
import app.daydetail.TrackerController;
import app.daydetail.WeightPresenter;

import app.cycledata.CycleDataSource;

import calendar.view.ListItem;
import items.ParameterItem;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import calendar.model.EditableSection;
import calendar.model.BaseSection;
import calendar.model.SummarySection;

import services.AppService;

import app.calendar.ui.ResourceIdMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayParametersSelection extends Activity  {

    /**
     * Shows the selected day as dd/MM/yyyy. Tapping it opens the date picker.
     */
    TextView dateView;
    ImageView homeButton;

    Button btnPrev;
    Button btnNext;
    Button btnDelete;
    Button btnBackToCalendar;
    Button btnNote;

    /**
     * Taken from Globals in onCreate. Each save and load call is keyed by the calendar field, so
     * calendar must already point at the right day.
     */
    CycleDataSource dataStore;

    /**
     * Holds the sections for the day on screen. It is created once in onCreate and refilled by
     * each dataStore.load, and every dialog reads and writes the day through it.
     */
    private TrackerController parameters;

    /**
     * Filled in initLayouts with the nine category tiles, so that one shared touch listener can be
     * attached to all of them in a single loop.
     */
    ArrayList<LinearLayout> layouts = new ArrayList<LinearLayout>();

    /**
     * updateIndicators switches each of these icons between its normal drawable and its _blocked
     * drawable.
     */
    ImageView temperatureIcon;
    ImageView sexIcon;
    ImageView weightIcon;
    ImageView moodIcon;
    ImageView menstruationIcon;
    ImageView pillIcon;
    ImageView symptomIcon;
    ImageView ovulationIcon;
    ImageView mucusIcon;

    /**
     * Given both to the TrackerController constructor and to each dataStore.load call.
     */
    public GalleryAdapter galleryAdapter;
    public CalendarAdapter calendarAdapter;

    /**
     * Set by createOptionAdapter and read by the row click listeners of the option dialogs. Its
     * value comes from whichever option adapter was built last.
     */
    BaseSection currentSection;

    LinearLayout temperatureLayout;
    LinearLayout symptomsLayout;
    LinearLayout flowLayout;
    LinearLayout weightLayout;
    LinearLayout moodLayout;
    LinearLayout sexLayout;
    LinearLayout mucusLayout;
    LinearLayout pillLayout;
    LinearLayout ovulationLayout;

    /**
     * Kept on the same day as selectedDate. It is the key for save and load, and the date text is
     * formatted from it.
     */
    public Calendar calendar;
    /**
     * The day being edited. isDateReached compares it with the current time, and finishSelection
     * passes it back through Globals.
     */
    Date selectedDate;

    /**
     * True only between the finger going down and coming up on the BMI seek bar. onProgressChanged
     * rewrites the BMI labels only while it is true, so a setProgress call made in code leaves the
     * labels unchanged.
     */
    boolean isTrackingSeekBar;
    public Gallery gallery;

    Globals globals;

    /**
     * Ids passed to showDialog. onCreateDialog and createTitleView both switch on them, so the
     * eleven values must stay distinct.
     */
    private final int DIALOG_TEMPERATURE = 0;
    private final int DIALOG_SYMPTOMS = 1;
    private final int DIALOG_MENSTRUATION = 2;
    private final int DIALOG_WEIGHT = 3;
    private final int DIALOG_MOOD = 4;
    private final int DIALOG_SEX = 5;
    private final int DIALOG_PILL = 6;
    private final int DIALOG_MUCUS = 7;
    private final int DIALOG_OVULATION = 8;
    private final int DIALOG_NOTE = 9;
    private final int DIALOG_SELECTED = 10;

    /**
     * KoinJavaComponent.inject returns a Kotlin Lazy, so the AppService is resolved only when its
     * value is first requested.
     */
    private final Lazy<AppService> appService = KoinJavaComponent.inject(AppService.class);

    /**
     * Sets up the screen in a fixed order. The layout is inflated first, then the date and shared
     * adapter are read from Globals, then the views are wired up, then the day's data is loaded
     * into a new TrackerController, and last the tile states are computed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the method returns before any field is set, and the
        // screen stays empty.
        try {
            setContentView(R.layout.day_parameters_selection);
        } catch (Exception e) {
            return;
        }

        initAdView();
        setTheme(R.style.MyAppTheme2);

        // The date, the data source and the calendar adapter are shared with the calendar screen
        // through the Globals singleton.
        globals = Globals.getInstance();
        dataStore = globals.getCycleDataSource();
        selectedDate = globals.getLastDate();
        calendarAdapter = globals.getCalendarAdapter();

        // Without the calendar adapter no day can be shifted, so the screen closes at once.
        // finishSelection(true) sets the last date to the current time.
        if (calendarAdapter == null) {
            finishSelection(true);
            return;
        }

        calendarAdapter.init(this);

        // calendar must hold the selected day before initDateView runs, because initDateView
        // formats its text from calendar.
        calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);

        initDateView();
        initHomeButton();
        initButtons();
        initLayouts();
        initImageViews();
        gallery = (Gallery) findViewById(R.id.gallery1);
        galleryAdapter = new GalleryAdapter(this, gallery);
        gallery.setAdapter(galleryAdapter);

        // a touch counts as a tap unless the finger moved for more than six events
        gallery.setOnTouchListener(new View.OnTouchListener() {
            boolean clicked;
            int moves = 0;

            // Returns true only for a tap, which ends that event here. Every other event returns
            // false, so the Gallery still scrolls. For example, down, four moves and up leaves
            // clicked true and opens the summary dialog. Down, seven moves and up clears clicked
            // at the seventh move, so nothing opens.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        clicked = true;
                        moves = 0;
                    } break;

                    case MotionEvent.ACTION_MOVE: {
                        ++moves;
                        if (moves > 6) {
                            clicked = false;
                        }
                    } break;

                    case MotionEvent.ACTION_UP: {
                        if (clicked) {
                            showDialog(DIALOG_SELECTED);
                            return true;
                        }
                    } break;

                }
                return false;
            }
        });

        // The controller needs the gallery adapter, so it is built after the gallery. load then
        // fills it for the calendar's day. updateIndicators runs last because it reads
        // selectedDate.
        parameters = new TrackerController(this, galleryAdapter);
        dataStore.load(calendar, parameters, galleryAdapter);
        updateIndicators();
    }


    /**
     * Looks up the ad container. Any exception is printed and ignored, so onCreate carries on.
     */
    void initAdView() {
        try {

            LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen and hands a date back through Globals. With true, the last date becomes
     * the current time; with false, it is the day just edited. The day is saved before the result
     * is set. If anything throws, the exception is printed and finish() is not reached, so the
     * screen stays open.
     */
    void finishSelection(boolean finishCurrentActivity) {
        try {
            Intent intent = new Intent();

            globals.setLastDate((finishCurrentActivity) ? new Date() : selectedDate);
            globals.setDataChanged(true);

            dataStore.save(calendar, parameters);

            intent.putExtra("refresh", false);

            Globals.getInstance().setRefreshNeeded(false);

            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setTitleView(AlertDialog.Builder dialogBuilder, TextView titleView) {
        dialogBuilder.setCustomTitle(titleView);
    }

    /**
     * One listener serves all five buttons and dispatches on the view id. Prev and next move the
     * date by one day, back-to-calendar finishes and keeps selectedDate, delete asks for
     * confirmation first, and note opens DIALOG_NOTE.
     */
    void initButtons() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.backToCalendar:
                        finishSelection(false);
                        break;

                    case R.id.deleteParameters:
                        confirmDelete();
                        break;

                    case R.id.next_button:
                        changeDate(1);
                        break;

                    case R.id.prev_button:
                        changeDate(-1);
                        break;

                    case R.id.note:
                        showDialog(DIALOG_NOTE);
                        break;

                }
            }
        };

        btnPrev = (Button) findViewById(R.id.prev_button);
        btnNext = (Button) findViewById(R.id.next_button);
        btnDelete = (Button) findViewById(R.id.deleteParameters);
        btnBackToCalendar = (Button) findViewById(R.id.backToCalendar);
        btnNote = (Button) findViewById(R.id.note);

        btnPrev.setOnClickListener(clickListener);
        btnNext.setOnClickListener(clickListener);
        btnDelete.setOnClickListener(clickListener);
        btnBackToCalendar.setOnClickListener(clickListener);
        btnNote.setOnClickListener(clickListener);
    }

    /**
     * For a day that has not been reached yet, every icon switches to its _blocked drawable and
     * every tile is disabled. A disabled view does not pass touches to its OnTouchListener, so no
     * category dialog opens for a future day. Any exception, such as a view that was not found, is
     * caught and ignored.
     */
    void updateIndicators() {
        boolean enabled;

        try {
            if (isDateReached()) {
                temperatureIcon.setImageResource(R.drawable.bmt);
                sexIcon.setImageResource(R.drawable.sex);
                weightIcon.setImageResource(R.drawable.weight);
                moodIcon.setImageResource(R.drawable.mood);
                menstruationIcon.setImageResource(R.drawable.menstruation);
                pillIcon.setImageResource(R.drawable.pill);
                symptomIcon.setImageResource(R.drawable.symptoms);
                ovulationIcon.setImageResource(R.drawable.od);
                mucusIcon.setImageResource(R.drawable.mucus);

                enabled = true;

                temperatureLayout.setEnabled(enabled);
                sexLayout.setEnabled(enabled);
                weightLayout.setEnabled(enabled);
                moodLayout.setEnabled(enabled);
                flowLayout.setEnabled(enabled);
                pillLayout.setEnabled(enabled);
                symptomsLayout.setEnabled(enabled);
                ovulationLayout.setEnabled(enabled);

            } else {
                temperatureIcon.setImageResource(R.drawable.bmt_blocked);
                sexIcon.setImageResource(R.drawable.sex_blocked);
                weightIcon.setImageResource(R.drawable.weight_blocked);
                moodIcon.setImageResource(R.drawable.mood_blocked);
                menstruationIcon.setImageResource(R.drawable.menstruation_blocked);
                pillIcon.setImageResource(R.drawable.pill_blocked);
                symptomIcon.setImageResource(R.drawable.symptoms_blocked);
                ovulationIcon.setImageResource(R.drawable.od_blocked);
                mucusIcon.setImageResource(R.drawable.mucus_blocked);

                enabled = false;

                temperatureLayout.setEnabled(enabled);
                sexLayout.setEnabled(enabled);
                weightLayout.setEnabled(enabled);
                moodLayout.setEnabled(enabled);
                flowLayout.setEnabled(enabled);
                pillLayout.setEnabled(enabled);
                symptomsLayout.setEnabled(enabled);
                ovulationLayout.setEnabled(enabled);
            }

            // mucusLayout gets the same flag after either branch.
            mucusLayout.setEnabled(enabled);

        } catch (Exception e) {
        }
    }

    /**
     * Saves first, so that edits stay with the day being left before calendar moves. A direction
     * of -1 or 1 asks the adapter to shift calendar back or forward one day and uses the returned
     * date. Any other value, as the home button's 0, takes the adapter's current date and redraws
     * the adapter. After that, calendar, the date text, the loaded data and the tiles all follow
     * the new day.
     */
    void changeDate(int direction) {
        dataStore.save(calendar, parameters);

        switch (direction) {
            case -1:
                selectedDate = calendarAdapter.shiftDay(calendar, false);
                break;

            case 1:
                selectedDate = calendarAdapter.shiftDay(calendar, true);
                break;

            default:
                selectedDate = calendarAdapter.getCurrentDate();
                calendarAdapter.setCurrentDate(selectedDate);
                calendarAdapter.fillDays();
                calendarAdapter.notifyDataSetChanged();
                break;
        }

        calendar.setTime(selectedDate);

        dateView.setText(DateFormat.format("dd/MM/yyyy", calendar));

        globals.setDataChanged(true);

        dataStore.load(calendar, parameters, galleryAdapter);

        updateIndicators();
    }

    /**
     * Swaps the home image while the button is pressed. On release it jumps to the adapter's
     * current date through changeDate(0). Returning true consumes every event, so the release
     * always arrives here and no click listener is needed.
     */
    void initHomeButton() {
        homeButton = (ImageView) findViewById(R.id.home);
        homeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    homeButton.setImageResource(R.drawable.home_pressed);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    homeButton.setImageResource(R.drawable.home);
                    changeDate(0);
                    globals.setDataChanged(true);
                }

                return true;
            }
        });
    }

    void initImageViews() {
        temperatureIcon = (ImageView) findViewById(R.id.temperatureImage);
        sexIcon = (ImageView) findViewById(R.id.sexImage);
        weightIcon = (ImageView) findViewById(R.id.weightImage);
        moodIcon = (ImageView) findViewById(R.id.moodImage);
        menstruationIcon = (ImageView) findViewById(R.id.menstrImage);
        pillIcon = (ImageView) findViewById(R.id.pillImage);
        symptomIcon = (ImageView) findViewById(R.id.symptImage);
        ovulationIcon = (ImageView) findViewById(R.id.ovulImage);
        mucusIcon = (ImageView) findViewById(R.id.mucusImage);
    }

    /**
     * All tiles share the same two background drawables. On release the shared touch listener
     * restores the normal background and opens the dialog for the touched tile's id. It returns
     * true so that the release reaches it.
     */
    void initLayouts() {
        final Drawable pressedDrawable = getResources().getDrawable(R.drawable.indic_pressed);
        final Drawable normalDrawable = getResources().getDrawable(R.drawable.indic);

        temperatureLayout = (LinearLayout) findViewById(R.id.temperature);
        temperatureLayout.setBackgroundDrawable(normalDrawable);
        layouts.add(temperatureLayout);

        symptomsLayout = (LinearLayout) findViewById(R.id.sympthomes);
        symptomsLayout.setBackgroundDrawable(normalDrawable);
        layouts.add(symptomsLayout);

        flowLayout = (LinearLayout) findViewById(R.id.flow);
        flowLayout.setBackgroundDrawable(normalDrawable);
        layouts.add(flowLayout);

        weightLayout = (LinearLayout) findViewById(R.id.weight);
        weightLayout.setBackgroundDrawable(normalDrawable);
        layouts.add(weightLayout);

        moodLayout = (LinearLayout) findViewById(R.id.mood);
        moodLayout.setBackgroundDrawable(normalDrawable);
        layouts.add(moodLayout);

        sexLayout = (LinearLayout) findViewById(R.id.sex);
        sexLayout.setBackgroundDrawable(normalDrawable);
        layouts.add(sexLayout);

        pillLayout = (LinearLayout) findViewById(R.id.pill);
        pillLayout.setBackgroundDrawable(normalDrawable);
        layouts.add(pillLayout);

        mucusLayout = (LinearLayout) findViewById(R.id.mucus);
        mucusLayout.setBackgroundDrawable(normalDrawable);
        layouts.add(mucusLayout);

        ovulationLayout = (LinearLayout) findViewById(R.id.ovulation);
        ovulationLayout.setBackgroundDrawable(normalDrawable);
        layouts.add(ovulationLayout);

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundDrawable(pressedDrawable);
                } else if (action == MotionEvent.ACTION_UP) {
                    v.setBackgroundDrawable(normalDrawable);
                    showCategoryDialog(v.getId());
                }

                return true;
            }
        };

        for (LinearLayout layout : layouts) {
            layout.setOnTouchListener(touchListener);
        }
    }

    /**
     * Sets up the date label with the asset font fonts/bell.ttf. The label's text starts from
     * calendar, so calendar must be set before this runs.
     */
    void initDateView() {

        dateView = ((TextView)findViewById(R.id.date));
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/bell.ttf");
        dateView.setTypeface(font);

        // Only tints the text while it is pressed. Returning false lets the click listener below
        // still fire and open the date picker.
        dateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    dateView.setTextColor(getResources().getColor(R.color.another_day_end_color));
                } else if (action == MotionEvent.ACTION_UP) {
                    dateView.setTextColor(Color.WHITE);
                }

                return false;
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDatePicker();
            }
        });

        dateView.setText(DateFormat.format("dd/MM/yyyy", calendar));
    }

    void prepareInput() {
        
    }

    void onParametersChanged() {

    }

    /**
     * Maps a tile's view id to its dialog id. An unknown id returns without showing anything, and
     * any exception from showDialog is swallowed. Each show method displays its own dialog and
     * onCreateDialog returns null. Activity.showDialog therefore caches no dialog, and each call
     * builds a fresh one from the section's current values.
     */
    void showCategoryDialog(int viewId) {
        int dialogId;

        switch (viewId) {
            case R.id.temperature:
                dialogId = DIALOG_TEMPERATURE;
                break;

            case R.id.sympthomes:
                dialogId = DIALOG_SYMPTOMS;
                break;

            case R.id.flow:
                dialogId = DIALOG_MENSTRUATION;
                break;

            case R.id.weight:
                dialogId = DIALOG_WEIGHT;
                break;

            case R.id.mood:
                dialogId = DIALOG_MOOD;
                break;

            case R.id.sex:
                dialogId = DIALOG_SEX;
                break;

            case R.id.pill:
                dialogId = DIALOG_PILL;
                break;

            case R.id.mucus:
                dialogId = DIALOG_MUCUS;
                break;

            case R.id.ovulation:
                dialogId = DIALOG_OVULATION;
                break;

            default: return;
        }

        try {
            showDialog(dialogId);
        } catch (Exception e) { }
    }

    /**
     * Date.getYear counts years from 1900, hence the +1900. Date.getMonth counts from 0, the same
     * as DatePickerDialog expects. The day comes from selectedDate, which is kept on the same day
     * as calendar. Hiding the calendar view leaves only the spinners.
     */
    void showDatePicker() {
        Date date = calendar.getTime();

        DatePickerDialog datePicker = new DatePickerDialog(DayParametersSelection.this, R.style.MyAppTheme,
                dateSetListener, date.getYear() + 1900, date.getMonth(), selectedDate.getDate());

        DatePicker picker = datePicker.getDatePicker();
        picker.setCalendarViewShown(false);
        datePicker.show();
    }

    /**
     * Saves the day being left before switching. The deprecated Date constructor takes the year as
     * an offset from 1900 and the month counting from 0, so the picker's values are converted
     * back. The adapter's current date is set before refreshDateDisplay, so the redrawn calendar
     * and the text show the new day. The new day is then loaded and the tiles updated.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int month, int day) {
            dataStore.save(calendar, parameters);
            selectedDate = new Date(year - 1900, month, day);
            calendarAdapter.setCurrentDate(selectedDate);
            calendar.setTime(selectedDate);
            refreshDateDisplay();
            globals.setDataChanged(true);
            dataStore.load(calendar, parameters, galleryAdapter);
            updateIndicators();
        }
    };

    /**
     * Commas are replaced with points, so "36,6" parses as 36.6. Text shorter than two characters
     * is rejected: "5" gives false, while "50" and "5.0" pass. Text that does not parse, zero and
     * negative numbers also give false.
     */
    boolean isPositiveNumber(EditText editText) {
        String value = editText.getText().toString().replaceAll(",", ".");
        if ((value == null) || (value.length() < 2)) {
            return false;
        }

        double d;
        try {
            d = Double.parseDouble(value);
        } catch (Exception e) {
            return false;
        }

        return !(d <= 0.0);
    }

    /**
     * The result comes from the stored weight and height sections, not from the text of the field
     * passed in. Both must be at least 1. For example, 60 kg and 0.5 cm give false.
     */
    boolean hasValidMeasures(EditText heightEditText) {
        double weightKg = parameters.getWeight().getWeightKg();
        double heightCm = parameters.getHeightInput().getHeightCm();
        return !(weightKg < 1.0) && !(heightCm < 1.0);
    }

    /**
     * Compares to the millisecond with the current time. A selectedDate that falls earlier today
     * counts as reached, and any later instant does not.
     */
    boolean isDateReached() {
        Date date = new Date();
        return date.compareTo(selectedDate) >= 0;
    }

    AlertDialog.Builder createDialogBuilder() {
        return new AlertDialog.Builder(this, R.style.MyAppTheme2);
    }

    /**
     * Lists the header and items of each non-empty section as a read-only summary. The close
     * button has an empty listener, so pressing it only dismisses the dialog.
     */
    void showSelectDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        titleView.setText(getString(R.string.selected));

        LayoutInflater inflater = getLayoutInflater();
        View multiLayout = inflater.inflate(R.layout.selectedialog, null);

        dialogBuilder.setView(multiLayout);

        ListView listView = (ListView) multiLayout.findViewById(R.id.multiList);
        listView.setAdapter(new SelectionAdapter(this, buildMultiItems(resources, parameters)));

        String closeButtonName = resources.getString(R.string.close);

        setTitleView(dialogBuilder, titleView);
        DialogInterface.OnClickListener closeClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        dialogBuilder.setNeutralButton(closeButtonName, closeClickListener);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Redraws the calendar grid and the date label from calendar. Neither the data nor the tiles
     * are reloaded here.
     */
    public void refreshDateDisplay() {
        calendarAdapter.fillDays();
        calendarAdapter.notifyDataSetChanged();
        dateView.setText(DateFormat.format("dd/MM/yyyy", calendar));
    }

    /**
     * The order matters. The last date is recorded, the day is saved, reminders are recomputed
     * from the saved data, the calendar grid is redrawn, and then Globals writes the days out. An
     * exception is printed and the remaining steps are skipped.
     */
    void saveAndRefresh() {
        try {
            globals.setLastDate(selectedDate);
            dataStore.save(calendar, parameters);
            globals.getNotifier().updateReminders();
            globals.getCalendarAdapter().fillDays();
            globals.getCalendarAdapter().notifyDataSetChanged();
            Globals.getInstance().saveDays(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A section with no items adds nothing, not even its header, so empty categories are left out
     * of the summary.
     */
    void addGroupItems(List<ListItem> results, SummarySection section) {
        if (section.getItems().size() > 0) {
            results.add(section.getHeader());
            results.addAll(section.getItems());
        }
    }

    ListAdapter createOptionAdapter(final String[] optionNames, final TypedArray icons, final int layoutId, int sectionCode) {
        // These codes belong to this method and are not the DIALOG_* constants: 0 menstruation, 1
        // mucus, 2 sex, 3 ovulation. Any other value falls back to menstruation. currentSection
        // is a field, so the option adapter built most recently decides which section row clicks
        // update.
        switch (sectionCode) {
            case 0: currentSection = parameters.getMenstruation(); break;
            case 1: currentSection = parameters.getMucus(); break;
            case 2: currentSection = parameters.getSex(); break;
            case 3: currentSection = parameters.getOvulation(); break;
            default: currentSection = parameters.getMenstruation(); break;
        }

        // The stored selection is loaded before its index is read. An index of -1 means nothing is
        // selected yet, and then no radio button starts checked.
        currentSection.loadSelection();
        final int selected = currentSection.getSelectedIndex();

        final ListAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), layoutId, optionNames) {

            // holder and radioButton are fields of this one adapter, reassigned on each getView
            // call, so they always refer to the row being built.
            ViewHolder holder;
            final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RadioButton radioButton;

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(layoutId, null);

                    holder = new ViewHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.title = (TextView) convertView.findViewById(R.id.title);

                    radioButton = (RadioButton) convertView.findViewById(R.id.radioB);
                    // Rows whose layout has no R.id.radioB get no background. The lookup result is
                    // still passed to the section.
                    if (radioButton != null) {
                        radioButton.setBackgroundResource(R.drawable.mybuttonbackground);
                    }

                    // Radio button registration and the initial check are set only when a row is
                    // first inflated.
                    currentSection.addRadioButton(radioButton);

                    if ((selected == position) && (selected != -1)) {
                        radioButton.setChecked(true);
                    }

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Set on every call, so a reused row selects the position it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentSection.select(position);
                    }
                });

                holder.title.setText(optionNames[position]);
                // Row n takes the n-th icon of the typed array. A missing entry yields -1, so the
                // arrays of names and icons must line up by index.
                holder.icon.setImageResource(icons.getResourceId(position, -1));

                return convertView;
            }

            class ViewHolder {
                TextView title;
                ImageView icon;
            }
        };

        return adapter;
    }

    /**
     * Builds the symptom rating rows. Labels and icons come from the Globals symptom map by
     * matching index, and each row's RatingBar reads and writes the value for its own position in
     * the SymptomSection.
     */
    ListAdapter createRatingAdapter(final int layoutId) {
        ResourceIdMap map = Globals.getInstance().getSymptomsOptions();
        final String [] labels = map.getKeys();
        final Integer [] icons = map.getResourceIds();

        final ListAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), layoutId, labels) {
            ViewHolder holder;

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (convertView == null)
                {
                    convertView = inflater.inflate(layoutId, null);

                    holder = new ViewHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.title = (TextView) convertView.findViewById(R.id.title);

                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.title.setText(labels[position]);
                holder.icon.setImageResource(icons[position]);

                final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
                // The rating listener is replaced before setRating on every call, so a reused row
                // writes to the position it now shows. If setRating moves the bar, it calls this
                // new listener, which stores the same value back for that position.
                final SymptomSection section = parameters.getSymptoms();

                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        section.setValue(position, rating);
                    }
                });

                ratingBar.setRating(section.getValue(position));

                return convertView;
            }

            class ViewHolder {
                TextView title;
                ImageView icon;
            }
        };

        return adapter;
    }

    /**
     * Only entries 0, 1 and 2 of the menstruation array are offered, because copyOfRange excludes
     * its end index 3. Code 0 binds the rows to the menstruation section. The builder's item
     * listener is null, so selection happens through each row's own click listener.
     */
    void showMenstruationDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        String[] allOptionNames = resources.getStringArray(R.array.menstruation_array);
        String[] optionNames = Arrays.copyOfRange(allOptionNames, 0, 3);

        TypedArray icons = getResources().obtainTypedArray(R.array.menstruation_drawable_array);

        setTitleView(dialogBuilder, titleView);
        setDialogButtons(dialogBuilder, resources, parameters.getMenstruation());

        ListAdapter adapter = createOptionAdapter(optionNames, icons, R.layout.list_item3, 0);
        DialogInterface.OnClickListener onClickListener = null;
        dialogBuilder.setAdapter(adapter, onClickListener);
        // The rows read the icons while the dialog shows.
        dialogBuilder.setOnDismissListener(dialog -> icons.recycle());
        dialogBuilder.create();

        if (!isFinishing()) {
            dialogBuilder.show();
        }
    }

    /**
     * A checklist of moods backed by the MoodSection. The items come from buildMoodItems, already
     * checked for the moods stored for the day.
     */
    void showMoodDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alertdialog_view, null);

        dialogBuilder.setView(alertLayout);

        final MoodSection section = parameters.getMood();

        ListAdapter adapter = new ItemListAdapter(this, buildMoodItems(resources), section);
        ListView listView = (ListView) alertLayout.findViewById(R.id.lv);
        listView.setAdapter(adapter);

        setTitleView(dialogBuilder, titleView);
        setDialogButtons(dialogBuilder, resources, section);

        dialogBuilder.create().show();
    }

    /**
     * With a null section no buttons are added. The labels do not follow the slot names: the
     * negative slot says save and calls info.save, the positive slot says close and reverts, and
     * the neutral slot says delete and clears. setCancelable(false) means back or an outside touch
     * cannot dismiss, so each dialog ends with one of these three actions.
     */
    void setDialogButtons(AlertDialog.Builder dialogBuilder, Resources resources, final EditableSection info) {
        DialogInterface.OnClickListener positiveClickListener;
        DialogInterface.OnClickListener negativeClickListener;
        DialogInterface.OnClickListener neutralClickListener;

        if (info == null) {
            return;
        }

        String negativeButtonName = resources.getString(R.string.save);
        String positiveButtonName = resources.getString(R.string.close);
        String neutralButtonName = resources.getString(R.string.delete);

        positiveClickListener = (di, which) -> onPositiveClick(info, di, which);

        neutralClickListener = (di, which) -> onNeutralClick(info, di, which);

        negativeClickListener = (di, which) -> onNegativeClick(info, di, which);

        dialogBuilder
                .setCancelable(false)
                .setPositiveButton(positiveButtonName, positiveClickListener)
                .setNeutralButton(neutralButtonName, neutralClickListener)
                .setNegativeButton(negativeButtonName, negativeClickListener);
    }

    /**
     * The close button reverts the section to its stored state. Nothing is written to the data
     * source.
     */
    private void onPositiveClick(final EditableSection info, DialogInterface dialog, int which) {
        info.revert();
        onParametersChanged();
    }

    /**
     * Code 1 makes currentSection the mucus section, so row clicks update mucus.
     */
    void showMucusDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        String [] optionNames = resources.getStringArray(R.array.mucus_array);
        TypedArray icons = getResources().obtainTypedArray(R.array.mucus_drawable_array);

        setTitleView(dialogBuilder, titleView);
        setDialogButtons(dialogBuilder, resources, parameters.getMucus());

        ListAdapter adapter = createOptionAdapter(optionNames, icons, R.layout.list_item3, 1);
        DialogInterface.OnClickListener onClickListener = null;

        dialogBuilder.setAdapter(adapter, onClickListener);
        // The rows read the icons while the dialog shows.
        dialogBuilder.setOnDismissListener(dialog -> icons.recycle());
        dialogBuilder.create();

        if (!isFinishing()) {
            dialogBuilder.show();
        }
    }

    /**
     * The delete button clears the section, then persists the day and refreshes the calendar and
     * reminders.
     */
    private void onNeutralClick(final EditableSection info, DialogInterface dialog, int which) {
        info.clear();
        saveAndRefresh();
        onParametersChanged();
    }

    /**
     * The save button commits the section's edits, then persists and refreshes the same way as
     * delete.
     */
    private void onNegativeClick(final EditableSection info, DialogInterface dialog, int which) {
        info.save();
        saveAndRefresh();
        onParametersChanged();
    }

    /**
     * The note field is bound to the NoteSection, so Save, Close and Delete act on its text. The
     * keyboard is requested in onShow, because showSoftInput needs the dialog window to exist.
     */
    void showNoteDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        prepareInput();
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogLayout = layoutInflater.inflate(R.layout.note_layout, (ViewGroup)findViewById(R.id.tempL), true);
        final EditText noteInput = (EditText) dialogLayout.findViewById(R.id.note_field);

        final NoteSection section = parameters.getNote();
        section.bindField(noteInput);

        dialogBuilder.setView(dialogLayout);
        titleView.setText(resources.getString(R.string.note));
        dialogBuilder.setCustomTitle(titleView);

        setDialogButtons(dialogBuilder, resources, section);

        AlertDialog alertD = dialogBuilder.create();
        alertD.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialog) {
                imm.showSoftInput(noteInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        if (!isFinishing()) {
            alertD.show();
        }
    }

    /**
     * Code 3 makes currentSection the ovulation section.
     */
    void showOvulationDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        String [] optionNames = resources.getStringArray(R.array.ovulation_array);
        TypedArray icons = getResources().obtainTypedArray(R.array.ovulation_drawable_array);

        setTitleView(dialogBuilder, titleView);
        setDialogButtons(dialogBuilder, resources, parameters.getOvulation());

        ListAdapter adapter = createOptionAdapter(optionNames, icons, R.layout.list_item3, 3);
        DialogInterface.OnClickListener onClickListener = null;

        dialogBuilder.setAdapter(adapter, onClickListener);
        // The rows read the icons while the dialog shows.
        dialogBuilder.setOnDismissListener(dialog -> icons.recycle());
        dialogBuilder.create();

        if (!isFinishing()) {
            dialogBuilder.show();
        }
    }

    /**
     * Only as many items are built as both arrays cover. Each stored mood is an index into that
     * list and must be below its size, or get throws.
     */
    private List<ParameterItem> buildMoodItems(Resources resources) {
        List<ParameterItem> results = new ArrayList<ParameterItem>();

        ResourceIdMap map = Globals.getInstance().getMoodOptions();
        String [] labels = map.getKeys();
        Integer [] icons = map.getResourceIds();

        int length = Math.min(labels.length, icons.length);

        for (int i = 0; i < length; ++i) {
            results.add(createItem(labels[i], icons[i]));
        }

        Log.v(MoodSection.logTag, "--- first call --- ");

        for (Integer mood : parameters.getMood().getSelectedMoodList()) {
            results.get(mood).setChecked(true);
        }

        return results;
    }

    /**
     * The parameter hides the field of the same name. Sections are added in the order getSections
     * returns them.
     */
    private List<ListItem> buildMultiItems(Resources resources, TrackerController parameters) {
        ArrayList<ListItem> results = new ArrayList<ListItem>();
        for (SummarySection item : parameters.getSections()) {
            addGroupItems(results, item);
        }

        return results;
    }

    private ParameterItem createItem(String name, int icon) {
        return new ParameterItem(name, icon);
    }

    /**
     * A checklist backed by the pill section. The same section drives both the list adapter and
     * the dialog buttons.
     */
    void showPillDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alertdialog_view, null);

        dialogBuilder.setView(alertLayout);

        ListAdapter adapter = new ItemListAdapter(this, buildPillItems(resources), parameters.getPill());
        ListView listView = (ListView) alertLayout.findViewById(R.id.lv);
        listView.setAdapter(adapter);

        setTitleView(dialogBuilder, titleView);
        setDialogButtons(dialogBuilder, resources, parameters.getPill());

        dialogBuilder.create().show();
    }

    /**
     * Code 2 makes currentSection the sex section.
     */
    void showSexDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        String [] optionNames = resources.getStringArray(R.array.sex_array);
        TypedArray icons = getResources().obtainTypedArray(R.array.sex_drawable_array);

        setTitleView(dialogBuilder, titleView);
        setDialogButtons(dialogBuilder, resources, parameters.getSex());

        ListAdapter adapter = createOptionAdapter(optionNames, icons, R.layout.list_item3, 2);
        DialogInterface.OnClickListener onClickListener = null;

        dialogBuilder.setAdapter(adapter, onClickListener);
        // The rows read the icons while the dialog shows.
        dialogBuilder.setOnDismissListener(dialog -> icons.recycle());
        dialogBuilder.create();

        if (!isFinishing()) {
            dialogBuilder.show();
        }
    }

    /**
     * Ratings are stored through each row's RatingBar. The builder's item listener only shows the
     * clicked position in a toast.
     */
    void showSymptomsDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        setTitleView(dialogBuilder, titleView);

        setDialogButtons(dialogBuilder, resources, parameters.getSymptoms());

        ListAdapter adapter = createRatingAdapter(R.layout.list_item2);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), String.valueOf(which), Toast.LENGTH_SHORT).show();
            }
        };

        dialogBuilder.setAdapter(adapter, onClickListener);
        dialogBuilder.create();

        if (!isFinishing()) {
            dialogBuilder.show();
        }
    }

    /**
     * The TemperatureSection drives the value field, the two unit radios and the plus and minus
     * buttons. The selector drawables are applied to the buttons afterwards, and the keyboard is
     * requested once the dialog shows.
     */
    void showTemperatureDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        prepareInput();

        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogLayout = layoutInflater.inflate(R.layout.temperature_layout, (ViewGroup)findViewById(R.id.tempL), true);
        final EditText tempInput = (EditText) dialogLayout.findViewById(R.id.weight_field);

        final RadioButton celsiusRadio = (RadioButton) dialogLayout.findViewById(R.id.radio_celsius);
        final RadioButton fahrenheitRadio = (RadioButton) dialogLayout.findViewById(R.id.radio_fah);

        ImageButton plusButton = (ImageButton) dialogLayout.findViewById(R.id.plus_temp);
        ImageButton minusButton = (ImageButton) dialogLayout.findViewById(R.id.minus_temp);

        TemperatureSection section = parameters.getTemperature();
        section.bindViews(tempInput, celsiusRadio, fahrenheitRadio, minusButton, plusButton);

        dialogBuilder.setCustomTitle(titleView);
        dialogBuilder.setView(dialogLayout);

        setDialogButtons(dialogBuilder, resources, section);

        final Drawable minus = getResources().getDrawable(R.drawable.bminus_selector);
        final Drawable plus = getResources().getDrawable(R.drawable.bplus_selector);
        plusButton.setImageDrawable(plus);
        minusButton.setImageDrawable(minus);

        AlertDialog dialog = dialogBuilder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                imm.showSoftInput(tempInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds a two-panel dialog. layout1 holds weight entry, and layout2 holds height entry with
     * the BMI readout and seek bar. Touching the BMI label goes from the first panel to the
     * second, and touching the weight line on the second panel goes back. One set of buttons
     * saves, closes or clears weight and height together.
     */
    void showWeightDialog(AlertDialog.Builder dialogBuilder, Resources resources, TextView titleView) {
        prepareInput();

        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogLayout = layoutInflater.inflate(R.layout.weight_layout, (ViewGroup)findViewById(R.id.tempL), true);

        final EditText weightInput = (EditText) dialogLayout.findViewById(R.id.weight_field);
        final EditText heightEditText = (EditText) dialogLayout.findViewById(R.id.height_field);
        final TextView bmiTextView1 = (TextView) dialogLayout.findViewById(R.id.bmi3);
        final RadioButton kgRadio = (RadioButton) dialogLayout.findViewById(R.id.radio_celsius);
        final RadioButton lbRadio = (RadioButton) dialogLayout.findViewById(R.id.radio_fah);
        final RadioButton cmRadio = (RadioButton) dialogLayout.findViewById(R.id.radio_cm);
        final RadioButton inchRadio = (RadioButton) dialogLayout.findViewById(R.id.radio_in);
        final ImageButton plusButton = (ImageButton) dialogLayout.findViewById(R.id.plus_temp);
        final ImageButton minusButton = (ImageButton) dialogLayout.findViewById(R.id.minus_temp);
        final ImageButton minusButton2 = (ImageButton) dialogLayout.findViewById(R.id.minus2);
        final ImageButton plusButton2 = (ImageButton) dialogLayout.findViewById(R.id.plus2);

        final SeekBar sb = (SeekBar) dialogLayout.findViewById(R.id.sb1);

        String weightTitle = getResources().getString(R.string.weight);
        final String heightTitle = getResources().getString(R.string.height);

        final String wrongWeightText = getResources().getString(R.string.message1);
        final String weightString = getResources().getString(R.string.weight);

        final TextView bmiTextView = (TextView) dialogLayout.findViewById(R.id.bmi1);
        final TextView bmiTextView2 = (TextView) dialogLayout.findViewById(R.id.bmi2);
        final TextView bmiTextView3 = (TextView) dialogLayout.findViewById(R.id.bmi3);

        final TextView description = (TextView) dialogLayout.findViewById(R.id.description);

        final LinearLayout layout1 = (LinearLayout) dialogLayout.findViewById(R.id.layout1);
        final LinearLayout layout2 = (LinearLayout) dialogLayout.findViewById(R.id.layout2);

        final String unknown = getResources().getString(R.string.question);
        final String noMeasures = getResources().getString(R.string.unknownV);

        final BmiSection bmiSection = parameters.getBmi();
        final WeightPresenter weightSection = parameters.getWeight();
        final HeightInput heightInputSection = parameters.getHeightInput();

        weightSection.restoreSaved();
        heightInputSection.saveHeight();

        bmiSection.setSeekBar(sb);

        // Measuring with UNSPECIFIED gives the layout's natural width before the dialog exists.
        // The seek bar thumb is scaled to a twenty-fifth of that width and 70 px high, so a 500 px
        // layout gives a 20 by 70 thumb.
        dialogLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int width = dialogLayout.getMeasuredWidth();

        BitmapDrawable thumbDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.thumbimage);
        Bitmap thumbBitmap = thumbDrawable.getBitmap();
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(thumbBitmap, width / 25, 70, true);

        sb.setThumb(new BitmapDrawable(getResources(), resizedBitmap));

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (DayParametersSelection.this.isTrackingSeekBar) {
                    // Each progress step adds half a BMI point from a base of 15. Progress 0 gives
                    // 15.0, progress 10 gives 20.0, and progress 50 gives 40.0.
                    double bmi = 15.0 + ((double) progress) / 2.0;
                    String bmiText = formatBmi(bmi);
                    bmiTextView1.setText(bmiText);
                    bmiTextView2.setText(weightString + ": " + bmiSection.getWeightRange(bmi));
                    bmiTextView2.setTextColor(getResources().getColor(R.color.blue1));
                    description.setText(bmiSection.getCategory());
                    description.setTextColor(getResources().getColor(R.color.blue1));
                    description.setText(bmiSection.categoryFor(bmi));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bmiTextView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        bmiTextView.setBackgroundResource(R.drawable.bmid_pressed);
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                        bmiTextView.setBackgroundResource(R.drawable.bmid);

                        // While Globals reports input as blocked, a release only restores the
                        // background.
                        if (Globals.isInputBlocked()) {
                            return true;
                        }

                        // A valid weight opens the BMI panel. If the stored weight or height is
                        // below 1, the readout shows the unknown texts and the seek bar is reset
                        // and disabled. At that point isTrackingSeekBar is false, so
                        // setProgress(0) leaves the labels alone. An invalid weight only shows a
                        // toast.
                        if (isPositiveNumber(weightInput)) {
                            layout1.setVisibility(View.GONE);
                            layout2.setVisibility(View.VISIBLE);
                            titleView.setText(heightTitle);
                            String w = weightSection.getCurrentDisplay();
                            bmiTextView2.setText(weightString + ": " + w);
                            if (hasValidMeasures(heightEditText)) {
                                bmiTextView3.setText(bmiSection.getBmiText());
                                description.setText(bmiSection.getCategory());
                                sb.setEnabled(true);
                            } else {
                                bmiTextView3.setText(unknown);
                                description.setText(noMeasures);
                                sb.setProgress(0);
                                sb.setEnabled(false);
                            }

                            heightEditText.setFocusable(true);
                            heightEditText.requestFocus();

                        } else {
                            Toast.makeText(getApplicationContext(), wrongWeightText, Toast.LENGTH_SHORT).show();
                        }
                    } break;
                }

                return true;
            }
        });


        bmiTextView2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        bmiTextView2.setBackgroundResource(R.drawable.bmid_pressed);
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                        // Clearing the flag and restoring the label colours undoes what a seek bar
                        // drag changed before the weight panel is shown again.
                        isTrackingSeekBar = false;
                        bmiTextView2.setTextColor(getResources().getColor(R.color.number_color));
                        description.setTextColor(getResources().getColor(R.color.number_color));
                        bmiTextView2.setBackgroundResource(R.drawable.bmid);
                        layout1.setVisibility(View.VISIBLE);
                        layout2.setVisibility(View.GONE);
                        titleView.setText(weightTitle);
                    } break;
                }

                return true;
            }
        });

        // Returns false so the SeekBar still handles the drag itself. This listener only brackets
        // the drag with isTrackingSeekBar.
        sb.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTrackingSeekBar = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTrackingSeekBar = false;
                }

                return false;
            }
        });

        // The sections are bound after the listeners are set up, so the fields start from the
        // sections' values.
        weightSection.bindViews(weightInput, kgRadio, lbRadio, minusButton, plusButton);
        heightInputSection.bind(heightEditText, cmRadio, inchRadio, minusButton2, plusButton2);

        dialogBuilder.setCustomTitle(titleView);
        dialogBuilder.setView(dialogLayout);

        // One EditableSection wraps both sections, so the single set of dialog buttons saves,
        // closes or deletes weight and height together.
        setDialogButtons(dialogBuilder, resources, new EditableSection() {
            @Override
            public void save() {
                weightSection.save();
                heightInputSection.save();
                onParametersChanged();
            }

            @Override
            public void revert() {
                weightSection.revert();
                heightInputSection.revert();
                onParametersChanged();
            }

            @Override
            public void clear() {
                weightSection.clear();
                heightInputSection.clear();
                onParametersChanged();
            }
        });

        final Drawable minus = getResources().getDrawable(R.drawable.bminus_selector);
        final Drawable plus = getResources().getDrawable(R.drawable.bplus_selector);
        plusButton.setImageDrawable(plus);
        minusButton.setImageDrawable(minus);
        plusButton2.setImageDrawable(plus);
        minusButton2.setImageDrawable(minus);
        plusButton.setImageDrawable(plus);
        minusButton.setImageDrawable(minus);

        AlertDialog dialog = dialogBuilder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                imm.showSoftInput(weightInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Any exception from show is swallowed, and the height watcher below is still added.
        if (!isFinishing()) {

            try {
                dialog.show();
            } catch (Exception e) {}
        }

        // Added after bind and show, so any text written to the height field during binding does
        // not fire it. Each edit recomputes the BMI panel the same way the BMI label's touch does.
        // An invalid weight shows the toast again on every keystroke.
        heightEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isPositiveNumber(weightInput)) {
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                    titleView.setText(heightTitle);
                    String w = weightSection.getCurrentDisplay();
                    bmiTextView2.setText(weightString + ": " + w);

                    if (hasValidMeasures(heightEditText)) {
                        bmiTextView3.setText(bmiSection.getBmiText());
                        description.setText(bmiSection.getCategory());
                        bmiTextView2.setTextColor(getResources().getColor(R.color.number_color));
                        description.setTextColor(getResources().getColor(R.color.number_color));
                        sb.setEnabled(true);
                    } else {
                        bmiTextView3.setText(unknown);
                        description.setText(noMeasures);
                        sb.setProgress(0);
                        sb.setEnabled(false);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), wrongWeightText, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Values outside 15 to 40 show as bounds, and values inside use a comma as the decimal mark.
     * For example, 12.0 gives " < 15", 22.5 gives "22,5", and 40.5 gives " > 40 ".
     */
    String formatBmi(double bmi) {
        return (bmi < 15.0) ? " < 15" : ((bmi > 40.0) ? " > 40 " : String.valueOf(bmi).replace(".", ","));
    }

    /**
     * The close label sits in the positive slot and only dismisses. The yes label sits in the
     * negative slot, resets every section, persists through saveAndRefresh and then shows the
     * deleted message.
     */
    void confirmDelete() {
        String alertTitle = getResources().getString(R.string.confirmDeletion);
        String yes = getResources().getString(R.string.yes);
        String no = getResources().getString(R.string.close);

        AlertDialog.Builder builder = new AlertDialog.Builder(DayParametersSelection.this);
        builder.setTitle(alertTitle);

        builder.setPositiveButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                })
                .setNegativeButton(yes,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Resources resources = getResources();
                                String message = resources.getString(R.string.deleted);
                                parameters.resetAll();
                                saveAndRefresh();
                                Toast.makeText(getApplicationContext(),
                                        message, Toast.LENGTH_SHORT).show();
                            }
                        });
        builder.show();
    }

    /**
     * Back never calls super. It saves and finishes through finishSelection, with selectedDate as
     * the last date.
     */
    @Override
    public void onBackPressed() {
        finishSelection(false);
    }

    /**
     * Writes the days out through Globals on every pause, after super.onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Globals.getInstance().saveDays(this);
    }

    /**
     * Resource ids are copied into the items before the typed array is recycled. Each stored pill
     * index must be below the number of items built, or get throws.
     */
    private List<ParameterItem> buildPillItems(Resources resources) {
        List<ParameterItem> results = new ArrayList<ParameterItem>();

        String [] labels = resources.getStringArray(R.array.pill_array);
        TypedArray icons = resources.obtainTypedArray(R.array.pill_drawable_array);

        int length = Math.min(labels.length, icons.length());

        for (int i = 0; i < length; i++) {
            results.add(createItem(labels[i], icons.getResourceId(i, -1)));
        }
        icons.recycle();

        for (Integer pill : parameters.getPill().getSelection()) {
            results.get(pill).setChecked(true);
        }

        return results;
    }

    /**
     * Builds one builder, the resources and a title view, then hands them to the show method for
     * the id. Each show method displays its own dialog, so null is returned for every id, known or
     * not.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder dialogBuilder = createDialogBuilder();
        Resources resources = getResources();
        TextView titleView = createTitleView(id, resources);

        switch (id) {
            case DIALOG_TEMPERATURE:
                showTemperatureDialog(dialogBuilder, resources, titleView);
                break;

            // DIALOG_SYMPTOMS opens the rating list backed by getSymptoms(). DIALOG_MOOD below
            // opens the checklist backed by getMood().
            case DIALOG_SYMPTOMS:
                showSymptomsDialog(dialogBuilder, resources, titleView);
                break;

            case DIALOG_MENSTRUATION:
                showMenstruationDialog(dialogBuilder, resources, titleView);
                break;

            case DIALOG_WEIGHT:
                showWeightDialog(dialogBuilder, resources, titleView);
                break;

            case DIALOG_MOOD:
                showMoodDialog(dialogBuilder, resources, titleView);
                break;

            case DIALOG_SEX:
                showSexDialog(dialogBuilder, resources, titleView);
                break;

            case DIALOG_PILL:
                showPillDialog(dialogBuilder, resources, titleView);
                break;

            case DIALOG_MUCUS:
                showMucusDialog(dialogBuilder, resources, titleView);
                break;

            case DIALOG_OVULATION:
                showOvulationDialog(dialogBuilder, resources, titleView);
                break;

            case DIALOG_NOTE:
                showNoteDialog(dialogBuilder, resources, titleView);
                break;

            case DIALOG_SELECTED:
                showSelectDialog(dialogBuilder, resources, titleView);
                break;

            default: return null;
        }

        return null;
    }

    /**
     * DIALOG_NOTE and DIALOG_SELECTED have no case here, so their titles start empty and their
     * show methods set the text. The title ends up gray, because the second setTextColor call
     * replaces white.
     */
    TextView createTitleView(int id, Resources resources) {
        String title = "";

        switch (id) {
            case DIALOG_TEMPERATURE:
                title = resources.getString(R.string.bt);
                break;

            case DIALOG_SYMPTOMS:
                title = resources.getString(R.string.sympt);
                break;

            case DIALOG_MENSTRUATION:
                title = resources.getString(R.string.menstr);
                break;

            case DIALOG_WEIGHT:
                title = resources.getString(R.string.weight);
                break;

            case DIALOG_MOOD:
                title = resources.getString(R.string.mood);
                break;

            case DIALOG_SEX:
                title = resources.getString(R.string.sex);
                break;

            case DIALOG_PILL:
                title = resources.getString(R.string.pill);
                break;

            case DIALOG_MUCUS:
                title = resources.getString(R.string.cerv_mucus);
                break;

            case DIALOG_OVULATION:
                title = resources.getString(R.string.ovulation);
                break;
        }

        TextView titleView = new TextView(DayParametersSelection.this);
        titleView.setText(title);
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.GRAY);
        return titleView;
    }
}
