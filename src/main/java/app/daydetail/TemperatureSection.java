/*
 * Edits a body temperature that is always held in Celsius in temperature, while celsiusSelected
 * sets the unit shown in the input field. bindViews must run before any method that touches input.
 * Typed text flows through parseTemperature and onTemperatureChanged, and the plus and minus
 * buttons go through stepListener. save checks that the value is above zero, stores it as
 * savedTemperature for revert, and sends the formatted text to the GalleryAdapter. The static
 * suppressUpdate flag makes the text listener skip the echo of text the section writes itself.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.calendar.ui.TagLogger;
import adapter.GalleryAdapter;
import calendar.model.EditableSection;
import calendar.model.SummarySection;
import calendar.view.ListItem;

/**
 * Temperature section – binds the input views and handles °C/°F conversion.
 */
public class TemperatureSection implements EditableSection, SummarySection {

    /**
     * Value restored by revert, and set to 36.6 by clear.
     */
    double savedTemperature;
    double temperature;

    public boolean celsiusSelected;
    public boolean hasValue;
    /**
     * Unit the value was last saved in, used by getDisplayText. It can differ from
     * celsiusSelected, which follows the radio buttons.
     */
    public boolean showCelsius;
    public GalleryAdapter owner;

    Activity activity;
    ImageButton minusButton;
    ImageButton plusButton;
    EditText input;
    RadioButton celsiusButton;
    RadioButton fahrenheitButton;
    StringBuilder formatBuilder;
    DecimalFormat format;
    int iconRes;
    /**
     * Static, so one flag is shared by every instance. It is cleared by the first afterTextChanged
     * that sees it set.
     */
    public static boolean suppressUpdate = false;

    public TemperatureSection(Activity activity, GalleryAdapter owner) {
        this.formatBuilder = new StringBuilder();
        this.format = createFormat();
        this.iconRes = R.drawable.bmt;
        this.activity = activity;
        this.owner = owner;
        // clear runs before any views are bound. hideKeyboard does nothing while input is null,
        // but owner.hideTemperature is called, so owner must already be usable.
        clear();
    }

    void bindControls() {
        UnitChangeListener listener = new UnitChangeListener();
        celsiusButton.setOnClickListener(listener);
        fahrenheitButton.setOnClickListener(listener);
        // Without a saved value, the unit comes from the locale. Celsius is used when the language
        // code contains "ru", and Fahrenheit otherwise.
        boolean useCelsius = hasValue ? showCelsius
                : Locale.getDefault().getLanguage().contains("ru");
        if (useCelsius) {
            showCelsiusMode();
        } else {
            showFahrenheitMode();
        }
        input.setSelection(input.getText().length());
        minusButton.setOnClickListener(stepListener);
        plusButton.setOnClickListener(stepListener);
    }

    void refreshText() {
		// Converts the stored Celsius value into the unit now selected. Example: 36.6 shown in
		// Fahrenheit is 97.88, formatted as 97.9.
		double temperature = isCelsiusSelected() ? getCelsius() : getFahrenheit();
        input.setText(formatTemperature(temperature));
        input.setSelection(input.getText().length());
    }

    /**
     * Returns true only when the unit actually changed.
     */
    public boolean selectCelsius() {
        if (!celsiusSelected) {
            celsiusSelected = true;
            return true;
        }
        return false;
    }

    public boolean selectFahrenheit() {
        if (celsiusSelected) {
            celsiusSelected = false;
            return true;
        }
        return false;
    }

    /**
     * Units 0 means Celsius, and any other value means Fahrenheit. The cursor is moved on input
     * whatever view is passed, so input must be bound.
     */
    public void showTemperature(int units, TextView view) {
        view.setText(formatTemperature(units == 0 ? getCelsius() : getFahrenheit()));
        input.setSelection(input.getText().length());
    }

    @Override
    public void save() {
        // Zero and negative values are rejected. These include the -1 from a failed parse and the
        // roughly -18.33 that a blank Fahrenheit field produces.
        if (temperature > 0.0) {
            savedTemperature = temperature;
            hasValue = true;
            double value = celsiusSelected ? getCelsius() : getFahrenheit();
            // Example: temperature 36.6 with Fahrenheit selected sends "97.9" and false. The same
            // value in Celsius sends "36.6" and true.
            owner.setTemperature(format.format(value), celsiusSelected);
            showCelsius = celsiusSelected;
            hideKeyboard();
        } else {
            // hasValue keeps its earlier state, and revert sets temperature back to the last saved
            // value.
            String titleError = activity.getString(R.string.message1);
            Toast.makeText(activity, titleError, Toast.LENGTH_SHORT).show();
            revert();
        }
    }

    public void addTemperature(double step) {
        temperature = temperature + step;
    }

    @Override
    public ListItem getHeader() {
        String tempTitle = activity.getString(R.string.bt);
        return new ListItem(tempTitle, R.drawable.span, true);
    }

    /**
     * Returns false for a null field, so applyUnit does nothing before views are bound.
     */
    boolean isEmpty(EditText editText) {
        return (editText != null) && editText.getText().toString().length() < 1;
    }

    @Override
    public void revert() {
        temperature = savedTemperature;
        hideKeyboard();
    }

    public double toCelsius(double fahrenheit) {
        return (fahrenheit - 32.0) * 5.0 / 9.0;
    }

    public static double toFahrenheit(double celsius) {
        return (celsius * 9.0 / 5.0) + 32.0;
    }

    @Override
    public void clear() {
        // Both the working and the saved value are reset, so a revert after clear returns to 36.6,
        // not to an earlier reading.
        double temp = 36.6;
        savedTemperature = temp;
        temperature = temp;
        owner.hideTemperature();
        hasValue = false;
        hideKeyboard();
    }

    @Override
    public List<ListItem> getItems() {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        if (hasValue) {
            items.add(new ListItem(getDisplayText(), iconRes));
        }
        return items;
    }

    public String formatTemperature(Double temp) {
        return format.format(temp);
    }

    public String getDisplayText() {
        if (showCelsius) {
            double temperature = getCelsius();
            StringBuilder text = new StringBuilder(formatTemperature(temperature));
            text.append(" ");
            text.append(activity.getResources().getString(R.string.cel));
            return text.toString();
        }
        double temperature = getFahrenheit();
        StringBuilder text = new StringBuilder(formatTemperature(temperature));
        text.append(" ");
        text.append(activity.getResources().getString(R.string.far));
        return text.toString();
    }

    public double getCelsius() {
        return temperature;
    }

    /**
     * Builds the pattern "00.0": at least two integer digits and one decimal. Example: 36.64
     * becomes 36.6. The pattern uses the default locale's separator, which may be a comma.
     */
    DecimalFormat createFormat() {
        if (formatBuilder.length() > 0)
            formatBuilder.delete(0, formatBuilder.length());
        formatBuilder.append("00.");
        for (int i = 0; i < 1; i++) {
            formatBuilder.append("0");
        }
        return new DecimalFormat(formatBuilder.toString());
    }

    double getFahrenheit() {
        return toFahrenheit(temperature);
    }

    public double getTemperatureStep() {
        // Gives the Celsius change equal to 0.1 °F. Because the conversion is linear, this is
        // always about 0.0556. Example: 36.6 to 97.88, plus 0.1 gives 97.98, back to 36.6556,
        // minus 36.6.
        return toCelsius(toFahrenheit(temperature) + 0.1) - temperature;
    }

    void hideKeyboard() {
        if (input != null) {
            InputMethodManager inputMethodManager = 
				(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public boolean isCelsiusSelected() {
        return celsiusSelected;
    }

    public double parseTemperature(String str) {
        String temp = str.trim();
        // Accepts a comma decimal separator, as the format may produce. Only the first comma is
        // replaced, so "36,6" parses as 36.6.
        if (temp.contains(",")) {
            temp = temp.replaceFirst(",", ".");
        }
        double temperature;
        try {
            temperature = Double.parseDouble(temp);
            TagLogger.logVerbose("temperature parsing good, str = " + temp);
        } catch (Exception e) {
            TagLogger.logVerbose("str = " + temp);
            TagLogger.logVerbose("temperature parsing exception");
            // -1.0 marks a parse failure, including blank text. save later rejects it as not
            // positive.
            temperature = -1.0;
        }
        return temperature;
    }

    /**
     * The record's temperature is already Celsius, so the edit unit is forced to Celsius.
     * savedTemperature is left as it was, so a revert returns to the earlier saved value, not the
     * loaded one. A record without a temperature changes nothing.
     */
    public void loadFrom(DayState record) {
        if (record.isTemperatureSet()) {
			double temperature = record.getTemperature();
            celsiusSelected = true;
            setCelsius(temperature);
            hasValue = record.isTemperatureSet();
            showCelsius = record.isTemperatureOldState();
        }
    }

    void showCelsiusMode() {
        celsiusButton.setChecked(true);
        applyUnit(input, 0);
    }

    void showFahrenheitMode() {
        fahrenheitButton.setChecked(true);
        applyUnit(input, 1);
    }

    /**
     * Acts only when the bound field is empty. It sets the edit unit and writes the current value
     * into the field in that unit.
     */
    void applyUnit(EditText editText, int units) {
        if (isEmpty(editText)) {
            setCelsius(temperature);
            if (units == 0) {
                celsiusSelected = true;
                showTemperature(0, editText);
            } else {
                celsiusSelected = false;
                showTemperature(1, editText);
            }
        }
    }

    /**
     * A typed value is read in the current edit unit. Example: 98.6 in Fahrenheit mode is stored
     * as 37.0.
     */
    public void onTemperatureChanged(double temp) {
        if (suppressUpdate) {
            suppressUpdate = false;
        } else {
            if (isCelsiusSelected()) {
                setCelsius(temp);
            } else {
                setFahrenheit(temp);
            }
        }
    }

    public void setCelsius(double temp) {
        temperature = temp;
    }

    public void setFahrenheit(double temp) {
        temperature = toCelsius(temp);
    }

    class UnitChangeListener implements View.OnClickListener {
        UnitChangeListener() {
        }

        @Override
        public void onClick(View v) {
            RadioButton radio = (RadioButton) v;
            // Set before refreshText writes the converted text, so the rounded display is not
            // parsed back. Otherwise 97.9 °F would turn 36.6 into 36.611.
            TemperatureSection.suppressUpdate = true;
            switch (radio.getId()) {
                case R.id.radio_celsius:
                    selectCelsius();
                    break;
                case R.id.radio_fah:
                    selectFahrenheit();
                    break;
            }
            // Runs even when the clicked unit was already selected, which just rewrites the same
            // value.
            TemperatureSection.this.refreshText();
        }
    }

    /**
     * Stores the views and wires the unit and step listeners. The unit choice in bindControls may
     * write into the field before the text watcher below is added.
     */
    public void bindViews(EditText editText, RadioButton celsiusRadio, RadioButton fahrenheitRadio, ImageButton decreaseButton, ImageButton increaseButton) {
        input = editText;
        celsiusButton = celsiusRadio;
        fahrenheitButton = fahrenheitRadio;
        minusButton = decreaseButton;
        plusButton = increaseButton;
        bindControls();

        // Parse the entered temperature on every change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change is parsed, and onTemperatureChanged decides whether to store it or
                // skip it as an echo.
                double newTemperature = parseTemperature(editable.toString());
                onTemperatureChanged(newTemperature);
            }
        });

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The single space parses to -1. That leaves temperature at -1 in Celsius mode, or
                // about -18.33 in Fahrenheit mode, until new input arrives. Both values fail
                // save. Returning false lets the field handle the touch as usual.
                editText.setText(" ");
                return false;
            }
        });
    }

    private View.OnClickListener stepListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TemperatureSection.suppressUpdate = true;
            boolean isCelsius = isCelsiusSelected();
            // In Fahrenheit mode, each press moves the display by 0.1 °F while the stored value
            // stays in Celsius.
            double step = isCelsius ? 0.1 : getTemperatureStep();
            // Only the minus_temp button subtracts. Any other view id using this listener adds the
            // step.
            double delta = view.getId() == R.id.minus_temp ? step * -1.0 : step;
            addTemperature(delta);
            showTemperature(isCelsius ? 0 : 1, input);
        }
    };
}
