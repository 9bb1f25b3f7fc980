/*
 * Keeps the cycle length inside the range held by the minimum and maximum length pickers it is
 * given. Typed input goes through parseInput and is clamped to that range. The minus and plus
 * buttons step the value by one and clamp it the same way. Both bounds are read from the other
 * pickers on every call, so changing them changes the range at once. setupViews is called from
 * NumericPicker.bind and attaches the clamping listener to both buttons.
 */
package app.picker;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

public class CycleLengthPicker extends NumericPicker {

    MinLengthPicker minPicker;
    MaxLengthPicker maxPicker;

    public CycleLengthPicker(MinLengthPicker minPicker, MaxLengthPicker maxPicker, SharedPreferences prefs, String prefKey, int defaultValue) {
        super(prefs, prefKey, defaultValue);
        this.minPicker = minPicker;
        this.maxPicker = maxPicker;
    }

    @Override
    public int parseInput(String str) {

        int num = -1;

        str = str.trim();

        if (str.contains(",")) {
            str = str.replaceFirst(",", ".");
        }

        try {
            num = Integer.parseInt(str);

            // The lower bound is checked first and the upper bound second, so if the minimum ever
            // exceeds the maximum, the maximum wins. With min 21 and max 35, typing 40 gives 35
            // and typing 10 gives 21.
            if (num <= minPicker.getValue()) {
                num = minPicker.getValue();
            }

            if (num >= maxPicker.getValue()) {
                num = maxPicker.getValue();
            }
        } catch (Exception e) {
            num = defaultValue;

        }
        return num;
    }

    OnClickListener clampingClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.minus_temp) {
                value--;

                if (value <= minPicker.getValue()) {
                    value = minPicker.getValue();
                }
            } else {
                value++;

                if (value >= maxPicker.getValue()) {
                    value = maxPicker.getValue();
                }
            }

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
}
