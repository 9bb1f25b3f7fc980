/*
 * Holds one height in centimetres behind an EditText that can show it in centimetres or inches,
 * with radio buttons for the unit and two buttons that step it by 0.1 of the shown unit. Typed
 * text goes through the TextWatcher into parseHeight and onHeightChanged, which converts from
 * inches when needed. The static suppressUpdate flag, set by button and unit clicks, makes the
 * next text change do nothing, so text the code writes itself is not read back over the value just
 * computed. -1 marks an unset height throughout, save copies value and unit into the saved fields
 * and revert restores the value; bind must run before showValue, setupViews or refreshDisplay,
 * which use the views.
 */
package app.daydetail;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import app.calendar.ui.TagLogger;

import application.WomanCalendarLite.nature.R;

import java.text.DecimalFormat;
import java.util.Locale;

import calendar.model.EditableSection;

public class HeightInput implements EditableSection {
    // Set by the buttons so that the next text change does not overwrite the height
    public static boolean suppressUpdate = false;
    Activity activity;
    /**
     * The button with id minus2 negates the step and any other bound button adds it; showValue
     * then writes the new value back, and the text change that causes is swallowed by
     * suppressUpdate.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HeightInput.suppressUpdate = true;
            double height = HeightInput.this.isMetric() ? 0.1d : HeightInput.this.computeStep();
            if (view.getId() == R.id.minus2) {
                height *= -1.0d;
            }
            HeightInput.this.addHeight(height);
            // Unit index 0 for metric and 1 otherwise, matching how showValue picks the unit.
            HeightInput.this.showValue(HeightInput.this.isMetric() ? 0 : 1, HeightInput.this.edit);
        }
    };
    EditText edit;
    StringBuilder formatBuilder;
    DecimalFormat formatter;
    /**
     * True once a height has been saved or loaded; setupViews then takes the unit from savedMetric
     * instead of the locale.
     */
    public boolean hasValue;
    double heightCm;
    public boolean metric;
    /**
     * Value revert returns to; clear sets it to the -1 marker as well.
     */
    double savedHeightCm;
    public boolean savedMetric;
    RadioButton unitMet;
    RadioButton unitUs;
    ImageButton valueDown;
    ImageButton valueUp;

    public HeightInput(Activity activity) {
        this.formatBuilder = new StringBuilder();
        this.formatter = createFormat();
        this.activity = activity;
        // clear leaves a new instance unset at -1; its hideKeyboard call does nothing yet because
        // edit is still null.
        clear();
    }

    // A step on an unset height leaves it unset.
    private void addHeight(double delta) {
        if (hasHeight()) {
            this.heightCm += delta;
        }
    }

    private double inchesToCm(double value) {
        return convertInchesToCm(value);
    }

    /**
     * Static so it can be used without an instance; dividing by 2.54 turns 170 cm into about 66.93
     * in.
     */
    public static double cmToInches(double value) {
        return convertCmToInches(value);
    }

    private static double convertCmToInches(double value) {
        return value / 2.54d;
    }

    private double convertInchesToCm(double value) {
        return value * 2.54d;
    }

    private double getHeightInches() {
        return convertCmToInches(this.heightCm);
    }

    // Centimetre amount that changes the shown inch value by 0.1
    private double computeStep() {
        double cm = this.heightCm;
        // Works out to 0.254 cm apart from floating-point rounding: 170 cm is about 66.929 in,
        // plus 0.1 is 67.029 in, back to about 170.254 cm.
        return inchesToCm(cmToInches(cm) + 0.1d) - cm;
    }

    private void setHeightFromInches(double value) {
        this.heightCm = convertInchesToCm(value);
    }

    public boolean switchToCm() {
        if (!this.metric) {
            this.metric = true;
            return true;
        }
        return false;
    }

    public boolean switchToInches() {
        if (this.metric) {
            this.metric = false;
            return true;
        }
        return false;
    }

    /**
     * Index 0 shows centimetres and anything else inches; zero and negative heights, including the
     * -1 marker, show as empty text. The cursor is moved on this.edit, not on the view passed in,
     * so bind must have run.
     */
    public void showValue(int unitIndex, TextView view) {
        Double value = unitIndex == 0 ? Double.valueOf(getHeightCm()) : Double.valueOf(getHeightInches());
        view.setText(this.heightCm > 0.0d ? format(value) : "");
        this.edit.setSelection(this.edit.getText().length());
    }

    /**
     * setupViews runs before the watcher is attached, so the text it writes while choosing the
     * initial unit never reaches onHeightChanged.
     */
    public void bind(final EditText edit, RadioButton metric, RadioButton inches, ImageButton down, ImageButton up) {
        this.edit = edit;
        this.unitMet = metric;
        this.unitUs = inches;
        this.valueDown = down;
        this.valueUp = up;
        setupViews();
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                HeightInput.this.onHeightChanged(HeightInput.this.parseHeight(s.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch replaces the text with one space. parseHeight trims that to empty and
                // returns -1, which onHeightChanged then stores unless suppressUpdate is set.
                edit.setText(" ");
                // Returning false leaves the touch unconsumed, so the EditText still handles focus
                // and the keyboard itself.
                return false;
            }
        });
    }

    void setupViews() {
        UnitClickListener clickListener = new UnitClickListener();
        this.unitMet.setOnClickListener(clickListener);
        this.unitUs.setOnClickListener(clickListener);
        // A saved or loaded height reuses its saved unit; otherwise centimetres are chosen when
        // the default locale language contains "ru" and inches in all other cases.
        if (this.hasValue ? this.savedMetric : Locale.getDefault().getLanguage().contains("ru")) {
            selectCm();
        } else {
            selectInches();
        }
        this.edit.setSelection(this.edit.getText().length());
        this.valueDown.setOnClickListener(this.clickListener);
        this.valueUp.setOnClickListener(this.clickListener);
    }

    /**
     * Runs after a unit click has set suppressUpdate, so the first setText is ignored; for an
     * unset height the formatted negative text is then blanked, and that second change is parsed
     * normally to -1, which onHeightChanged keeps as the marker.
     */
    void refreshDisplay() {
        double height = isMetric() ? getHeightCm() : getHeightInches();
        this.edit.setText(format(Double.valueOf(height)));
        this.edit.setSelection(this.edit.getText().length());
        if (this.heightCm < 0.0d) {
            this.edit.setText("");
        }
    }

    /**
     * Trims the text and turns only the first comma into a dot, so "170,5" reads as 170.5 while
     * "1,2,3" fails; any text Double.parseDouble rejects, including empty text, gives -1. Zero and
     * negative numbers are returned as typed.
     */
    public double parseHeight(String heightText) {
        double value = -1.0d;
        String cleaned = heightText.trim();
        if (cleaned.contains(",")) {
            cleaned = cleaned.replaceFirst(",", ".");
        }
        try {
            value = Double.parseDouble(cleaned);
            TagLogger.logVerbose("height parsing good, str = " + cleaned);
            return value;
        } catch (Exception e) {
            TagLogger.logVerbose("str = " + cleaned);
            TagLogger.logVerbose("height parsing exception");
            return value;
        }
    }

    /**
     * Stored heights are in centimetres, so metric is set true while storing the value, and the
     * unit to show is kept apart in savedMetric for setupViews. savedHeightCm is not changed here,
     * and an unset state leaves every field as it was.
     */
    public void loadFrom(DayState state) {
        if (state.isHeightSet()) {
            double value = state.getHeight();
            this.metric = true;
            setHeightCm(value);
            this.hasValue = state.isHeightSet();
            this.savedMetric = state.isHeightOldState();
        }
    }

    /**
     * Only a positive height is saved, and metric is set back to the last saved unit first, so
     * save records that unit again.
     */
    public void saveHeight() {
        if (getHeightCm() > 0.0d) {
            this.metric = this.savedMetric;
            save();
        }
    }

    void selectCm() {
        this.unitMet.setChecked(true);
        applyUnit(this.edit, 0);
    }

    void selectInches() {
        this.unitUs.setChecked(true);
        applyUnit(this.edit, 1);
    }

    /**
     * Acts only when the field is non-null and empty; then it sets metric from the index, 0 for
     * centimetres and 1 for inches, and shows the value.
     */
    void applyUnit(EditText edit, int unitIndex) {
        if (isEmpty(edit)) {
            setHeightCm(this.heightCm);
            if (unitIndex == 0) {
                this.metric = true;
                showValue(0, edit);
                return;
            } else {
                this.metric = false;
                showValue(1, edit);
                return;
            }
        }
    }

    /**
     * A null view counts as not empty.
     */
    boolean isEmpty(EditText view) {
        return view != null && view.getText().toString().length() < 1;
    }

    @Override
    public void save() {
        this.savedHeightCm = this.heightCm;
        this.hasValue = true;
        this.savedMetric = this.metric;
        hideKeyboard();
    }

    @Override
    public void revert() {
        this.heightCm = this.savedHeightCm;
        hideKeyboard();
    }

    @Override
    public void clear() {
        // Current and saved values both become the -1 marker, so a revert after clear stays unset.
        this.heightCm = -1.0d;
        this.savedHeightCm = this.heightCm;
        this.hasValue = false;
        hideKeyboard();
    }

    public boolean hasHeight() {
        // Exact comparison with the marker; other negative or zero values that come from typing
        // count as set, even though showValue shows them as empty.
        return this.heightCm != -1.0d;
    }

    public void setHeightCm(double heightCm) {
        this.heightCm = heightCm;
    }

    public String format(Double height) {
        return this.formatter.format(height);
    }

    /**
     * Builds the pattern "00.0": the builder is empty on construction and the loop runs once,
     * adding one fraction digit, so 5.5 shows as "05.5" and 66.929 as "66.9".
     */
    DecimalFormat createFormat() {
        if (this.formatBuilder.length() > 0) {
            this.formatBuilder.delete(0, this.formatBuilder.length() - 1);
        }
        this.formatBuilder.append("00.");
        for (int index = 0; index < 1; index++) {
            this.formatBuilder.append("0");
        }
        return new DecimalFormat(this.formatBuilder.toString());
    }

    public double getHeightCm() {
        return this.heightCm;
    }

    public double getHeightMeters() {
        return this.heightCm / 100.0d;
    }

    /**
     * Does nothing before bind, while edit is still null.
     */
    void hideKeyboard() {
        if (this.edit != null) {
            InputMethodManager manager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(this.edit.getWindowToken(), 0);
        }
    }

    public boolean isMetric() {
        return this.metric;
    }

    /**
     * After a button or unit click, the next text change only clears suppressUpdate. Otherwise
     * typed text is read in the current unit and stored in cm; the -1 unset marker is kept as it
     * is.
     */
    public void onHeightChanged(double heightValue) {
        if (suppressUpdate) {
            suppressUpdate = false;
        } else if (isMetric() || heightValue == -1.0d) {
            setHeightCm(heightValue);
        } else {
            setHeightFromInches(heightValue);
        }
    }

    class UnitClickListener implements View.OnClickListener {
        UnitClickListener() {
        }

        @Override
        public void onClick(View view) {
            RadioButton rb = (RadioButton) view;
            // Set before refreshDisplay rewrites the text, so the converted text is not read back
            // as a new value; clicking the unit that is already selected still refreshes.
            HeightInput.suppressUpdate = true;
            int id = rb.getId();
            if (id == R.id.radio_cm) {
                HeightInput.this.switchToCm();
            } else if (id == R.id.radio_in) {
                HeightInput.this.switchToInches();
            }
            HeightInput.this.refreshDisplay();
        }
    }
}
