/*
 * Computes a body mass index from the weight and height held by two shared input objects and turns
 * it into one summary row for the day detail. getItems calls getBmiText, which reads both inputs
 * through computeBmi, stores the category as a side effect, moves the attached seek bar and
 * formats the number; getCategory then reads the stored category. Weight in kg is divided by the
 * square of height in metres, so 60 kg at 165 cm gives 60 / 2.7225, about 22.0. getWeightRange
 * runs the formula backwards through a second presenter to format the weight a given index would
 * mean.
 */
package app.daydetail;

import android.content.res.Resources;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.calendar.ui.TagLogger;

import application.WomanCalendarLite.nature.R;

import adapter.GalleryAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import calendar.view.ListItem;

import calendar.model.SummarySection;

public class BmiSection implements SummarySection {
    /**
     * Seven ascending boundaries split the index into eight bands, and categoryLabels holds one
     * label per band in the same order.
     */
    private double[] bmiThresholds = {15.0d, 16.0d, 18.5d, 25.0d, 30.0d, 35.0d, 40.0d};
    private String[] categoryLabels = new String[8];
    double currentBmi;
    /**
     * Label from the last updateCategory call; it is null until then and keeps its old value
     * whenever computeBmi returns -1, because updateCategory is not called in that case.
     */
    String category;
    DecimalFormat formatter;
    private HeightInput heightInput;
    private WeightPresenter targetWeightPresenter;
    private double heightCm;
    int iconRes;
    SeekBar seekBar;
    StringBuilder summaryBuilder;
    private double weightKg;
    private WeightPresenter weightInput;

    public BmiSection(WeightPresenter weightInput, HeightInput heightInput, GalleryAdapter adapter) {
        this.summaryBuilder = new StringBuilder();
        this.formatter = createFormat();
        this.iconRes = R.drawable.span;
        this.weightInput = weightInput;
        this.heightInput = heightInput;
        // A separate presenter, so getWeightRange can set a weight to format without changing the
        // user's weight input object.
        this.targetWeightPresenter = new WeightPresenter(weightInput.activity, adapter);
        Resources resources = weightInput.activity.getResources();
        // Label order must follow bmiThresholds: index 0 is below 15, index 7 is above 40.
        this.categoryLabels[0] = resources.getString(R.string.interval0);
        this.categoryLabels[1] = resources.getString(R.string.interval1);
        this.categoryLabels[2] = resources.getString(R.string.interval2);
        this.categoryLabels[3] = resources.getString(R.string.interval3);
        this.categoryLabels[4] = resources.getString(R.string.interval4);
        this.categoryLabels[5] = resources.getString(R.string.interval5);
        this.categoryLabels[6] = resources.getString(R.string.interval6);
        this.categoryLabels[7] = resources.getString(R.string.interval7);
    }

    private double computeBmi() {
        // Both inputs are cached into fields on every call; the unset marker -1 from HeightInput,
        // as well as zero, fails the positive check and yields -1 with the category left as it
        // was.
        this.weightKg = this.weightInput.getWeightKg();
        this.heightCm = this.heightInput.getHeightCm();
        if (this.weightKg > 0.0d && this.heightCm > 0.0d) {
            double height = this.heightCm;
            // Height is in cm, so squaring and dividing by 10000 gives square metres: 170 cm gives
            // 2.89, and 70 kg / 2.89 is about 24.2.
            double bmi = this.weightKg / ((height * height) / 10000.0d);
            updateCategory(bmi);
            return bmi;
        }
        return -1.0d;
    }

    private String formatBmi(Double bmi) {
        return this.formatter.format(bmi);
    }

    private DecimalFormat createFormat() {
        // Pattern with two minimum integer digits and one fraction digit; getBmiText only passes
        // values from 15 to 40 here, so output looks like 22.0 or 18.5.
        return new DecimalFormat("00.0");
    }

    private void updateSeekBar(double bmi) {
        try {
            ProgressBar seekBar = this.seekBar;
            if (seekBar == null) {
                return;
            }
            // Two progress steps per index unit, offset so an index of 15 is progress 0: 22.3
            // gives (int) 44.6 = 44, minus 30 is 14, and 40 gives 50.
            seekBar.setProgress(((int) (bmi * 2.0d)) - 30);
        } catch (Exception e) {
            TagLogger.logVerbose("error");
        }
    }

    /**
     * Bands include their lower bound and exclude their upper one, except the band from 35 to 40
     * which also includes 40; only a NaN fails every test and reaches the early return, leaving
     * category unchanged.
     */
    public void updateCategory(double bmi) {
        String category = null;
        if (bmi < this.bmiThresholds[0]) {
            category = this.categoryLabels[0];
        } else if (bmi >= this.bmiThresholds[0] && bmi < this.bmiThresholds[1]) {
            category = this.categoryLabels[1];
        } else if (bmi >= this.bmiThresholds[1] && bmi < this.bmiThresholds[2]) {
            category = this.categoryLabels[2];
        } else if (bmi >= this.bmiThresholds[2] && bmi < this.bmiThresholds[3]) {
            category = this.categoryLabels[3];
        } else if (bmi >= this.bmiThresholds[3] && bmi < this.bmiThresholds[4]) {
            category = this.categoryLabels[4];
        } else if (bmi >= this.bmiThresholds[4] && bmi < this.bmiThresholds[5]) {
            category = this.categoryLabels[5];
        } else if (bmi >= this.bmiThresholds[5] && bmi <= this.bmiThresholds[6]) {
            category = this.categoryLabels[6];
        } else if (!(bmi > this.bmiThresholds[6])) {
            return;
        } else {
            category = this.categoryLabels[7];
        }
        this.category = category;
    }

    @Override
    public ListItem getHeader() {
        String title = this.weightInput.activity.getString(R.string.bmi);
        return new ListItem(title, this.iconRes, true);
    }

    /**
     * Inverse of computeBmi with height in metres: 1.70 m and an index of 25 give 1.70 × 25 × 1.70
     * = 72.25 kg.
     */
    double weightForBmi(double bmi) {
        return this.heightInput.getHeightMeters() * bmi * this.heightInput.getHeightMeters();
    }

    /**
     * Only height is checked; with no weight, getItems still builds a row in which computeBmi
     * returns -1, shown as " < 15" next to whatever category was stored before.
     */
    public boolean hasData() {
        return this.heightInput.hasHeight();
    }

    public void resetSection() {
        this.weightInput.clear();
        this.heightInput.clear();
    }

    @Override
    public List<ListItem> getItems() {
        ArrayList listItems = new ArrayList();
        if (hasData()) {
            // The builder is reused across calls, so it is emptied before each refresh or the row
            // text would keep growing.
            if (this.summaryBuilder.length() > 0) {
                this.summaryBuilder.delete(0, this.summaryBuilder.length());
            }
            // getBmiText recomputes the category, so it runs before getCategory is read.
            String bmiText = getBmiText();
            this.summaryBuilder.append(getCategory()).append(" (").append(bmiText).append(")");
            listItems.add(new ListItem(this.summaryBuilder.toString(), this.iconRes));
        }
        return listItems;
    }

    public String getCategory() {
        return this.category;
    }

    public String getBmiText() {
        this.currentBmi = computeBmi();
        updateSeekBar(this.currentBmi);
        // The -1 from missing input also takes the " < 15" branch, so only values from 15 to 40
        // reach formatBmi.
        return this.currentBmi < 15.0d ? " < 15" : this.currentBmi > 40.0d ? " > 40 " : formatBmi(this.currentBmi);
    }

    /**
     * Same bands as updateCategory but without storing anything; a value failing every test,
     * including NaN, gets the last label.
     */
    public String categoryFor(double bmi) {
        return bmi < this.bmiThresholds[0] ? this.categoryLabels[0]
                : bmi >= this.bmiThresholds[0] && bmi < this.bmiThresholds[1] ? this.categoryLabels[1]
                : bmi >= this.bmiThresholds[1] && bmi < this.bmiThresholds[2] ? this.categoryLabels[2]
                : bmi >= this.bmiThresholds[2] && bmi < this.bmiThresholds[3] ? this.categoryLabels[3]
                : bmi >= this.bmiThresholds[3] && bmi < this.bmiThresholds[4] ? this.categoryLabels[4]
                : bmi >= this.bmiThresholds[4] && bmi < this.bmiThresholds[5] ? this.categoryLabels[5]
                : bmi >= this.bmiThresholds[5] && bmi <= this.bmiThresholds[6] ? this.categoryLabels[6]
                : this.categoryLabels[7];
    }

    /**
     * Puts the weight for the given index into the helper presenter and formats it with the unit
     * flag of the user's weight input; the empty string prefix turns the result into a String.
     */
    public String getWeightRange(double bmi) {
        this.targetWeightPresenter.weight = weightForBmi(bmi);
        return "" + this.targetWeightPresenter.formatWeight(this.weightInput.metric);
    }

    /**
     * Until a seek bar is attached, updateSeekBar returns without doing anything.
     */
    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
