/*
 * Builds and owns the settings of the cycle screen: a calculation mode and four numeric pickers,
 * each loading its stored value from the shared preferences under its own key. The constructor
 * creates the minimum and maximum pickers before the cycle picker that reads them, then links
 * minimum and maximum to each other. Those two pickers can only parse or be clicked once
 * construction finishes. Most save methods write one key, commit, and raise the settings-changed
 * flag in Globals. resetDefaults restores the constructor defaults through the pickers themselves.
 */
package app.picker;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import application.womancalendarlite.android.application.Globals;

import calendar.model.BaseSection;

public class CycleSettings {

    private CycleLengthPicker cyclePicker;
    private MenstruationLengthPicker periodPicker;
    private BaseSection calculationMode;

    SharedPreferences prefs;

    MinLengthPicker minPicker;
    MaxLengthPicker maxPicker;

    public CycleSettings(SharedPreferences prefs) {
        this.prefs = prefs;

        calculationMode = new BaseSection();
        // Loads the stored mode, default 1, into calculationMode; the returned object is not
        // needed here.
        getCalculationMode();

        periodPicker = new MenstruationLengthPicker(prefs, "LMENSTRUATION", 4);
        getPeriodPicker();

        minPicker = new MinLengthPicker(prefs, "MIN_LENGTH", 18);
        getMinPicker();

        maxPicker = new MaxLengthPicker(prefs, "MAX_LENGTH", 45);
        getMaxPicker();

        cyclePicker = new CycleLengthPicker(minPicker, maxPicker, prefs, "LENGTHCYCLE", 28);
        getCyclePicker();

        // These links are set last because each picker needs the other. Until then, their clamping
        // code would dereference null.
        minPicker.setMaxPicker(maxPicker);
        maxPicker.setMinPicker(minPicker);
    }

    public NumericPicker getCyclePicker() {
        return cyclePicker;
    }

    public NumericPicker getMaxPicker() {
        return maxPicker;
    }

    public NumericPicker getPeriodPicker() {
        return periodPicker;
    }

    public NumericPicker getMinPicker() {
        return minPicker;
    }

    public BaseSection getCalculationMode() {

        // Clearing first leaves only the stored mode selected, even when this is called again.
        calculationMode.clear();

        calculationMode.select(readInt("CALCULATION MODE", 1));

        return calculationMode;
    }

    public int readInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Uses the same numbers as the constructor (mode 1, cycle 28, period 4, min 18, max 45) and
     * persists each one. Only saveCalculationMode raises the settings-changed flag.
     */
    public void resetDefaults() {

        calculationMode.clear();
        calculationMode.select(1);
        saveCalculationMode();

        cyclePicker.setValue(28);
        cyclePicker.saveValue();

        periodPicker.setValue(4);
        periodPicker.saveValue();

        minPicker.setValue(18);
        minPicker.saveValue();

        maxPicker.setValue(45);
        maxPicker.saveValue();

    }

    /**
     * Index 2 saves the period length, 3 the minimum and 4 the maximum; any other index writes
     * nothing and returns -1. Saving a bound also pulls the cycle length inside it: with cycle 28
     * and a new minimum of 30, the cycle becomes 30 and is stored first.
     */
    public int saveSetting(int index) {

        int value = -1;
        String key = null;

        switch (index) {
            case 2:
                value = periodPicker.getValue();

                key = "LMENSTRUATION";

                break;

            case 3:
                value = minPicker.getValue();

                if (cyclePicker.getValue() < value) {
                    cyclePicker.setValue(value);
                }
                // The cycle length is saved even when unchanged, so its stored value matches the
                // picker.
                cyclePicker.saveValue();

                key = "MIN_LENGTH";

                break;

            case 4:
                value = maxPicker.getValue();

                if (cyclePicker.getValue() > value) {
                    cyclePicker.setValue(value);
                }
                cyclePicker.saveValue();

                key = "MAX_LENGTH";
            default:
                break;
        }

        // key stays null only for unknown indices, which skip both the write and the flag.
        if (key != null) {

            Editor currentEditor = prefs.edit();

            currentEditor.putInt(key, value);

            currentEditor.commit();

            Globals.getInstance().setSettingsChanged(true);
        }
        return value;
    }

    public int saveCycleLength() {

        int value = -1;


        value = cyclePicker.getValue();

        Editor currentEditor = prefs.edit();

        currentEditor.putInt("LENGTHCYCLE", value);

        currentEditor.commit();

        Globals.getInstance().setSettingsChanged(true);

        return value;
    }

    public int saveCalculationMode() {
        // Saves whatever selection was last made on the object returned by getCalculationMode.
        int mode = calculationMode.getSelectedIndex();

        Editor currentEditor = prefs.edit();

        currentEditor.putInt("CALCULATION MODE", mode);

        currentEditor.commit();

        Globals.getInstance().setSettingsChanged(true);

        return mode;
    }
}
