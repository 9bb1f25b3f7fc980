/*
 * Base for a number field with minus and plus buttons, whose value is persisted as an int in
 * shared preferences under prefKey. The constructor loads the stored value. bind attaches the
 * views, reloads the value, calls the subclass's setupViews, and installs a text watcher that
 * feeds every edit through the subclass's parseInput into value. updateText writes value back to
 * the field, which fires that watcher again. Edits are never persisted automatically; saveValue
 * must be called.
 */
package app.picker;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import application.WomanCalendarLite.nature.R;

import java.text.DecimalFormat;

/**
 * Base numeric picker handler
 */
public class NumericPicker {

    String prefKey;
    SharedPreferences prefs;
    protected int value;
    int defaultValue;
    StringBuilder formatBuilder = new StringBuilder();
    /**
     * Field initializers run in declaration order, so formatBuilder already exists when
     * createFormat reads it.
     */
    DecimalFormat format = createFormat();
    ImageButton minusButton;
    ImageButton plusButton;
    EditText editText;
    /**
     * This is static, so it applies to every picker; subclasses read it in setupViews to colour
     * the text.
     */
    public static boolean highlightEnabled;

    public void saveValue() {

        Editor currentEditor = prefs.edit();

        currentEditor.putInt(prefKey, value);

        currentEditor.commit();
    }

    public int loadValue() {
        return prefs.getInt(prefKey, defaultValue);
    }

    public NumericPicker(SharedPreferences prefs, String prefKey, int defaultValue) {
        this.prefs = prefs;
        this.prefKey = prefKey;
        this.defaultValue = defaultValue;

        value = loadValue();

    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        // Zero is treated as not yet set and reloaded: if value is 0 and the stored value is 28,
        // this returns 28 and keeps it.
        if (value == 0)
            value = loadValue();
        return value;
    }

    public void updateText(TextView tv) {
        // Setting the text triggers the watcher added in bind, so the value is re-parsed and
        // clamped by parseInput.
        tv.setText(formatValue(value));

        // Moves the cursor to the end of the bound editText, not of tv.
        editText.setSelection(editText.getText().length());

    }

    DecimalFormat createFormat() {
        DecimalFormat format;

        if(formatBuilder.length() > 0) {
            formatBuilder.delete(0, formatBuilder.length());
        }

        format = new DecimalFormat(formatBuilder.toString());

        return format;
    }


    public String formatValue(int value) {
        return format.format(value);
    }

    /**
     * Subclasses must override this and setupViews. The base versions throw, so binding a plain
     * NumericPicker fails.
     */
    public int parseInput(String str) {
        throw new NullPointerException();
    }

    /**
     * This listener steps without clamping and is not attached here; subclasses attach their own.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.minus_temp) {
                value--;

            } else {
                value++;
            }

            updateText(editText);
        }
    };

    void setupViews() {
        throw new NullPointerException();
    }

    public void bind(EditText etext, ImageButton minusBtn, ImageButton plusBtn, int defaultValue) {
        this.editText = etext;
        minusButton = minusBtn;
        plusButton = plusBtn;

        // Replaces the default given to the constructor, so later loads and parse failures use
        // this value.
        this.defaultValue = defaultValue;

        value = loadValue();

        editText.setText(String.valueOf(value));

        setupViews();

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                setValue(parseInput(s.toString()));
            }
        });

        etext.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Writing a blank fires the watcher; parseInput fails on it and value resets to
                // defaultValue. Returning false lets the field handle the touch normally.
                etext.setText(" ");
                return false;
            }
        });
    }
}
