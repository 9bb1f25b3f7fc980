/*
 * Holds the minimum cycle length, bounded below by the fixed minValue and above by the linked
 * maximum picker's current value. Typed input and both buttons clamp to that range. The maximum
 * picker is attached through setMaxPicker after construction, so every upper-bound check depends
 * on that call having happened.
 */
package app.picker;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

import app.calendar.ui.TagLogger;

public class MinLengthPicker  extends NumericPicker{

    /**
     * This is the fixed floor for both typed and stepped values, independent of the defaultValue
     * passed to the constructor.
     */
    int minValue = 18;
    NumericPicker maxPicker;

    public MinLengthPicker(SharedPreferences prefs, String prefKey, int defaultValue) {
        super(prefs, prefKey, defaultValue);
    }

    public int parseInput(String str) {

        int num = -1;

        str = str.trim();

        if(str.contains(",")) {
            str = str.replaceFirst(",", ".");
        }

        try {
            num = Integer.parseInt(str);

            if(num <= minValue) {
                num = minValue;
            }

            // The floor is applied before the ceiling, so a maximum below 18 would win: with max
            // 15, typing 20 gives 15.
            if(num >= maxPicker.getValue()) {
                num = maxPicker.getValue();
            }

        } catch (Exception e) {
            // Non-integer text returns defaultValue without any clamping.
            num = defaultValue;

        }
        return num;
    }

    OnClickListener clampingClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.minus_temp) {

                value--;

                if(value <= minValue) {
                    value = minValue;
                }
            } else {

                value++;

                if(value >= maxPicker.getValue()) {
                    value = maxPicker.getValue();
                }
            }

            // Logs the value after clamping, before the field text is updated.
            TagLogger.logVerbose("length  before update = " + value);
            updateText(editText);
        }
    };

    void setupViews() {
        editText.setSelection(editText.getText().length());
        if(highlightEnabled) {
            editText.setTextColor(Globals.getInstance().getResources().getColor(R.color.months_color));
        }
        minusButton.setOnClickListener(clampingClickListener);
        plusButton.setOnClickListener(clampingClickListener);
    }

    public void setMaxPicker(NumericPicker maxPicker) {
        this.maxPicker = maxPicker;
    }
}
