/*
 * Holds the period length in days, kept between 1 and 9 inclusive by fixed bounds that depend on
 * no other picker. Typed input is clamped in parseInput. The minus and plus buttons step by one
 * and clamp the same way before the text is refreshed.
 */
package app.picker;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

public class MenstruationLengthPicker extends NumericPicker {

    public MenstruationLengthPicker(SharedPreferences prefs, String prefKey, int defaultValue) {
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

            // The upper bound is checked before the lower one: typing 12 gives 9, and typing 0 or
            // -3 gives 1.
            if(num >= 9) {
                num = 9;
            }

            if(num < 1) {
                num = 1;
            }

        } catch (Exception e) {
            num = defaultValue;

        }
        return num;
    }

    OnClickListener clampingClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.minus_temp) {

                value--;

                if(value <= 1) {
                    value = 1;
                }
            } else {

                value++;

                if(value >= 9) {
                    value = 9;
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
