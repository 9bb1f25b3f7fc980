/*
 * Holds one day's weight entry in kilograms and lets the user edit it through a text field, a
 * metric/imperial radio pair and minus/plus step buttons, reporting saved values to a
 * GalleryAdapter. The constructor resets state through clear(), and bindViews then wires the
 * views; bindViews must run before any method that touches weightField. Typed text flows through
 * parseWeight and updateFromInput into weight, converted from pounds when imperial is selected.
 * Before they rewrite the field, the step buttons and unit radios set the static suppressUpdate
 * flag, so the text watcher skips that echo. save() copies weight into savedWeight and
 * savedMetric, which drive getItems and getDisplayText.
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
import android.widget.Toast;

import application.WomanCalendarLite.nature.R;

import adapter.GalleryAdapter;
import calendar.model.EditableSection;
import calendar.model.SummarySection;
import calendar.view.ListItem;
import app.calendar.ui.TagLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeightPresenter implements SummarySection, EditableSection {
    /**
     * Static, so one flag is shared by every instance; when true, the next afterTextChanged call
     * is ignored and the flag is reset.
     */
    public static boolean suppressUpdate;
    /**
     * Always kept in kilograms; -1 marks no value, as set by clear() and as returned by
     * parseWeight on bad input.
     */
    public double weight;
    public boolean hasSaved;
    /**
     * Unit currently selected for editing: true for kilograms, false for pounds. savedMetric is
     * the unit recorded at the last save().
     */
    public boolean metric;
    public boolean savedMetric;

    /**
     * Value restored by revert(); it is -1 until a positive weight is saved.
     */
    double savedWeight;
    StringBuilder patternBuilder;
    DecimalFormat format;
    Activity activity;
    RadioButton metricRadio;
    RadioButton imperialRadio;
    EditText weightField;
    View.OnClickListener stepListener;
    ImageButton minusButton;
    ImageButton plusButton;
    int iconRes;
    GalleryAdapter callback;

    public WeightPresenter(Activity activity, GalleryAdapter callback) {
        patternBuilder = new StringBuilder();
        this.format = createFormat();
        this.stepListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before showWeight rewrites the field, so the text watcher does not reparse
                // the rounded text and overwrite the unrounded weight.
                WeightPresenter.suppressUpdate = true;
                boolean wasMetric = WeightPresenter.this.isMetric();
                // Kilograms step by 0.1 kg; pounds step by the kilogram equivalent of 0.1 lb,
                // about 0.0454 kg.
                double delta = wasMetric ? 0.1d : WeightPresenter.this.getStepDelta();
                // Only the minus_temp button subtracts; any other view adds.
                double adjustment = view.getId() == R.id.minus_temp ? -1.0d * delta : delta;
                WeightPresenter.this.addWeight(adjustment);
                WeightPresenter.this.showWeight(wasMetric ? 0 : 1, WeightPresenter.this.weightField);
            }
        };
        this.iconRes = R.drawable.weight;
        this.activity = activity;
        this.callback = callback;
        // Runs before bindViews, so hideKeyboard must tolerate a null field. The callback must
        // already be assigned because clear() calls it.
        clear();
    }

    // Builds the "00.0" pattern: one fractional digit.
    DecimalFormat createFormat() {
        // Clearing the builder first makes repeated calls return the same pattern instead of
        // appending to the old one.
        if (this.patternBuilder.length() > 0) {
            StringBuilder sb = this.patternBuilder;
            sb.delete(0, sb.length());
        }
        this.patternBuilder.append("00.");
        for (int i = 0; i < 1; i++) {
            this.patternBuilder.append("0");
        }
        // Uses the default locale's decimal separator; where that is a dot, 72.46 formats as 72.5
        // and 5.0 as 05.0.
        return new DecimalFormat(this.patternBuilder.toString());
    }

    public void addWeight(double d) {
        this.weight += d;
    }

    // Kilogram change that corresponds to a step of 0.1 lb.
    public double getStepDelta() {
        // Converts to pounds, adds 0.1 and converts back, then subtracts the current weight. For
        // 50 kg: 110.2311 lb + 0.1 = 110.3311 lb = 50.0454 kg, a delta of about 0.0454 kg. Apart
        // from rounding, the result is 0.1 × 0.45359237 for any weight.
        return toKilograms(toPounds(this.weight) + 0.1d) - this.weight;
    }

    double poundsToKilograms(double d) {
        // 0.45359237 kg per pound.
        return 0.45359237d * d;
    }

    static double kilogramsToPounds(double d) {
        return d / 0.45359237d;
    }

    @Override
    public ListItem getHeader() {
        return new ListItem(this.activity.getString(R.string.weight), R.drawable.span, true);
    }

    @Override
    public void save() {
        // Only positive weights are kept; zero or negative values, including the -1 sentinel, show
        // message1 and fall back to savedWeight.
        if (weight > 0) {

            savedWeight = weight;
            hasSaved = true;

            double shownWeight = weight;

            if (!metric) {
                // The callback receives the value in the unit being edited, unformatted through
                // String.valueOf, together with that unit flag.
                shownWeight = getWeightLb();
            }
            callback.setWeight(String.valueOf(shownWeight), metric);
            savedMetric = metric;
            hideKeyboard();
        } else {
            Toast.makeText(activity, activity.getString(R.string.message1), Toast.LENGTH_SHORT).show();

            revert();
        }
    }

    @Override
    public void revert() {
        // Returns to the last value kept by save(), or to -1 if none was saved since clear().
        weight = savedWeight;
        hideKeyboard();
    }

    @Override
    public List<ListItem> getItems() {
        ArrayList<ListItem> arrayList = new ArrayList<>();
        // Empty until save() or restoreState marks a weight; after that there is one item showing
        // it in the saved unit.
        if (hasSaved) {
            arrayList.add(new ListItem(getDisplayText(), iconRes));
        }
        return arrayList;
    }

    @Override
    public void clear() {
        // Both values go back to the -1 sentinel, and the callback is told to hide its weight.
        this.weight = -1.0d;
        this.savedWeight = -1.0d;
        this.callback.hideWeight();
        hasSaved = false;
        hideKeyboard();
    }


    public void bindViews(EditText editText, RadioButton metricRadio, RadioButton imperialRadio, ImageButton minusButton, ImageButton plusButton) {
        this.weightField = editText;
        this.metricRadio = metricRadio;
        this.imperialRadio = imperialRadio;
        this.minusButton = minusButton;
        this.plusButton = plusButton;
        setupRadioButtons();
        // Every text change, including the setText calls made by this class, passes through
        // updateFromInput.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                WeightPresenter.this.updateFromInput(WeightPresenter.this.parseWeight(editable.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the field replaces its text with a single space; that trims to an empty
                // string, parses to -1 and is passed to updateFromInput unless suppressUpdate is
                // set. Returning false leaves the touch to the field's normal handling.
                editText.setText(" ");
                return false;
            }
        });
    }

    public void updateFromInput(double d) {
        // Consumes the one-shot flag, so only the single echo after a programmatic update is
        // skipped.
        if (suppressUpdate) {
            suppressUpdate = false;
        } else if (isMetric()) {
            setWeight(d);
        } else {
            // Input is in pounds here and is stored converted to kilograms; for example, 110 lb
            // becomes 49.895 kg.
            setWeightInPounds(d);
        }
    }

    void setupRadioButtons() {
        TagLogger.logVerbose("label 0");
        UnitRadioListener unitRadioListener = new UnitRadioListener();
        metricRadio.setOnClickListener(unitRadioListener);
        imperialRadio.setOnClickListener(unitRadioListener);
        // A saved entry reopens in its saved unit. Otherwise the default language decides: a
        // language code containing "ru" gets kilograms, and all others get pounds.
        if (hasSaved) {
            TagLogger.logVerbose("branch 1");
            if (!savedMetric) {
                selectImperialRadio();
            } else {
                selectMetricRadio();
            }
        } else {
            TagLogger.logVerbose("branch 2");
            if (!Locale.getDefault().getLanguage().contains("ru")) {
                selectImperialRadio();
            } else {
                selectMetricRadio();
            }
        }
        this.weightField.setSelection(this.weightField.getText().length());
        // The step buttons respond only after this wiring, since their listener is attached here.
        this.minusButton.setOnClickListener(this.stepListener);
        this.plusButton.setOnClickListener(this.stepListener);
    }

    void refreshDisplay() {
        double value;
        // Shows weight in the selected unit; UnitRadioListener sets suppressUpdate beforehand, so
        // this setText is not parsed back.
        if (isMetric()) {
            value = getWeightKg();
        } else {
            value = getWeightLb();
        }

        Double val = Double.valueOf(value);

        this.weightField.setText(formatValue(val));
        this.weightField.setSelection(this.weightField.getText().length());

        // Only negative values such as the -1 sentinel are blanked here; unlike showWeight, a
        // weight of exactly zero still shows formatted.
        if (weight < 0) {
            weightField.setText("");
        }
    }

    public double toKilograms(double d) {
        return poundsToKilograms(d);
    }

    public static double toPounds(double d) {
        return kilogramsToPounds(d);
    }

    public boolean isMetric() {
        return this.metric;
    }

    /**
     * Returns true only when the unit actually changed; switchToImperial works the same way.
     */
    public boolean switchToMetric() {
        if (!metric) {
            metric = true;
            return true;
        }
        return false;
    }

    public boolean switchToImperial() {
        if (metric) {
            metric = false;
            return true;
        }
        return false;
    }

    public String getDisplayText() {
        StringBuilder sb;
        int i;
        // Uses the unit of the last save, not the one being edited; for example, 60 kg saved in
        // pounds shows 132.3 followed by the lb string.
        if (savedMetric) {
            sb = new StringBuilder(formatValue(Double.valueOf(getWeightKg())));
            i = R.string.kg;
        } else {
            sb = new StringBuilder(formatValue(Double.valueOf(getWeightLb())));
            i = R.string.lb;
        }
        sb.append(this.activity.getResources().getString(i));
        return sb.toString();
    }

    public double getWeightKg() {
        return this.weight;
    }

    public double getWeightLb() {
        return kilogramsToPounds(weight);
    }

    public String formatValue(Double d) {
        return this.format.format(d);
    }

    /**
     * Acts only when the field is empty. A null field counts as non-empty, so nothing happens. A
     * unitIndex of 0 means kilograms; anything else means pounds.
     */
    void selectUnit(EditText editText, int unitIndex) {
        if (isTextEmpty(editText)) {
            setWeight(this.weight);
            if (unitIndex == 0) {
                this.metric = true;
                showWeight(0, editText);
                return;
            }
            this.metric = false;
            showWeight(1, editText);
        }
    }

    /**
     * Same output as getDisplayText, but the caller chooses the unit.
     */
    public String formatWeight(boolean kilograms) {
        StringBuilder sb;
        int i;
        if (kilograms) {
            sb = new StringBuilder(formatValue(Double.valueOf(getWeightKg())));
            i = R.string.kg;
        } else {
            sb = new StringBuilder(formatValue(Double.valueOf(getWeightLb())));
            i = R.string.lb;
        }
        sb.append(this.activity.getResources().getString(i));
        return sb.toString();
    }

    public String getCurrentDisplay() {
        StringBuilder sb;
        int i;
        // The unit follows the current selection rather than the saved one.
        if (isMetric()) {
            sb = new StringBuilder(formatValue(Double.valueOf(getWeightKg())));
            i = R.string.kg;
        } else {
            sb = new StringBuilder(formatValue(Double.valueOf(getWeightLb())));
            i = R.string.lb;
        }
        sb.append(this.activity.getResources().getString(i));
        return sb.toString();
    }

    /**
     * A unitIndex of 0 shows kilograms, anything else pounds. A weight of zero or less shows as
     * empty text. The cursor is placed on weightField even when another view is passed.
     */
    public void showWeight(int unitIndex, TextView textView) {

        Double val = Double.valueOf(unitIndex == 0 ? getWeightKg() : getWeightLb());

        textView.setText(weight > 0 ? formatValue(val) : "");

        weightField.setSelection(weightField.getText().length());
    }

    void selectMetricRadio() {
        metricRadio.setChecked(true);
        selectUnit(weightField, 0);
    }

    void selectImperialRadio() {
        imperialRadio.setChecked(true);
        selectUnit(weightField, 1);
    }

    public double parseWeight(String str) {
        String trim = str.trim();
        // Only the first comma becomes a dot, so "72,5" parses as 72.5 while "1,2,3" still fails.
        if (trim.contains(",")) {
            trim = trim.replaceFirst(",", ".");
        }
        try {
            Double val = Double.parseDouble(trim);
            TagLogger.logVerbose("weight parsing good, str = " + trim);
            return val;
        } catch (Exception e) {
            TagLogger.logVerbose("str = " + trim);
            TagLogger.logVerbose("weight parsing exception");
            return -1.0d;
        }
    }

    public void setWeight(double d) {
        this.weight = d;
    }

    public void setWeightInPounds(double d) {
        this.weight = poundsToKilograms(d);
    }

    void hideKeyboard() {
        if (weightField != null) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(weightField.getWindowToken(), 0);
        }
    }

    boolean isTextEmpty(EditText editText) {
        return editText != null && editText.getText().toString().length() < 1;
    }

    public void restoreSaved() {
        // Acts only with a positive weight; it reapplies the saved unit, and save() then reports
        // the value to the callback again and refreshes savedWeight.
        if (getWeightKg() > 0) {
            metric = savedMetric;
            save();
        }

    }

    public void restoreState(DayState state) {
        if (state.isWeightSet()) {
            double weight1 = state.getWeight();
            // The restored value is taken as kilograms, so metric is switched on while savedMetric
            // keeps the unit used for display.
            metric = true;
            setWeight(weight1);
            hasSaved = state.isWeightSet();
            savedMetric = state.isWeightOldState();
        }
    }

    class UnitRadioListener implements View.OnClickListener {
        UnitRadioListener() {
        }

        @Override
        public void onClick(View view) {
            RadioButton radioButton = (RadioButton) view;
            // Set before refreshDisplay rewrites the field, so the watcher skips the converted
            // text.
            WeightPresenter.suppressUpdate = true;
            // radio_celsius selects kilograms and radio_fah pounds; any other id leaves the unit
            // unchanged but still refreshes.
            switch (radioButton.getId()) {
                case R.id.radio_celsius:
                    switchToMetric();
                    break;
                case R.id.radio_fah:
                    switchToImperial();
                    break;
            }
            refreshDisplay();
        }
    }
}
