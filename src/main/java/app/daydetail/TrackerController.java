/*
 * Builds each day-detail section once around one shared adapter and drives them together. resetAll
 * clears the sections and the adapter's list, applyState loads a DayState into them after such a
 * reset, and getSections returns the summary sections in display order. BmiSection is built from
 * the same WeightPresenter and HeightInput instances that the getters hand out, so edits to those
 * change the index it shows.
 */
package app.daydetail;

import android.app.Activity;

import app.calendar.ui.TagLogger;

import adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

import calendar.model.SummarySection;

/**
 * Owns one instance of every day-detail section and resets or loads them together.
 */
public class TrackerController {
    private final BmiSection bmi;
    private final MenstruationSection menstruation;
    private final MoodSection mood;
    private final MucusSection mucus;
    private final NoteSection note;
    private final OvulationSection ovulation;
    private final PillSection pill;
    private final PrognosisSection prognosis;
    private final SexSection sex;
    private final SymptomSection symptoms;
    private final TemperatureSection temperature;
    private final WeightPresenter weight;
    private final HeightInput heightInput;
    private final GalleryAdapter host;

    /**
     * True at start and after resetAll, false once applyState has run; read through isReady.
     */
    private boolean ready = true;

    public TrackerController(Activity activity, GalleryAdapter adapter) {
        this.symptoms = new SymptomSection(adapter);
        this.mood = new MoodSection(activity, adapter);
        this.pill = new PillSection(activity, adapter);
        this.temperature = new TemperatureSection(activity, adapter);
        this.heightInput = new HeightInput(activity);
        this.weight = new WeightPresenter(activity, adapter);
        this.note = new NoteSection(activity, adapter);
        this.menstruation = new MenstruationSection(adapter);
        this.prognosis = new PrognosisSection(adapter);
        this.mucus = new MucusSection(adapter);
        this.sex = new SexSection(adapter);
        // Uses the weight and heightInput fields, so it is built after both.
        this.bmi = new BmiSection(weight, heightInput, adapter);
        this.ovulation = new OvulationSection(adapter);
        this.host = adapter;
    }

    /**
     * Sections are cleared in turn, with resetSection clearing the shared weight and height once
     * more; an exception stops the remaining steps and is only logged, so ready keeps its earlier
     * value.
     */
    public void resetAll() {
        try {
            this.temperature.clear();
            this.symptoms.clear();
            this.menstruation.clear();
            this.mucus.clear();
            this.sex.clear();
            this.mood.clear();
            this.pill.clear();
            this.weight.clear();
            this.heightInput.clear();
            this.bmi.resetSection();
            this.ovulation.clear();
            this.note.clear();
            // Prognosis is reset by index rather than by clear, and the adapter's prognosis value
            // is cleared separately.
            this.prognosis.setSelectedIndex(-1);
            this.host.clearPrognosis();
            // Empties the adapter's item list and then notifies it so the shown rows are redrawn.
            this.host.getItems().clear();
            this.host.notifyDataSetChanged();
            this.ready = true;
        } catch (Exception e1) {
            TagLogger.logVerbose(e1.getMessage());
        }
    }

    public HeightInput getHeightInput() {
        return this.heightInput;
    }

    public BmiSection getBmi() {
        return this.bmi;
    }

    /**
     * Callers get the sections in this order; HeightInput is left out and BMI comes right after
     * weight.
     */
    public List<SummarySection> getSections() {
        ArrayList<SummarySection> result = new ArrayList<SummarySection>();
        result.add(getMenstruation());
        result.add(getPrognosis());
        result.add(getTemperature());
        result.add(getWeight());
        result.add(getBmi());
        result.add(getNote());
        result.add(getMood());
        result.add(getPill());
        result.add(getSex());
        result.add(getOvulation());
        result.add(getMucus());
        result.add(getSymptoms());
        return result;
    }

    public MenstruationSection getMenstruation() {
        return this.menstruation;
    }

    public MoodSection getMood() {
        return this.mood;
    }

    public MucusSection getMucus() {
        return this.mucus;
    }

    public NoteSection getNote() {
        return this.note;
    }

    public OvulationSection getOvulation() {
        return this.ovulation;
    }

    public PillSection getPill() {
        return this.pill;
    }

    public PrognosisSection getPrognosis() {
        return this.prognosis;
    }

    public SexSection getSex() {
        return this.sex;
    }

    public SymptomSection getSymptoms() {
        return this.symptoms;
    }

    public TemperatureSection getTemperature() {
        return this.temperature;
    }

    public WeightPresenter getWeight() {
        return this.weight;
    }

    public void applyState(DayState state) {
        // Resetting first matters because loadFrom and loadNote skip values the state does not
        // set, which would otherwise keep the previous day's values.
        resetAll();
        // Cleared only after resetAll, which sets it true.
        this.ready = false;
        getMenstruation().select(state.getMenstruation());
        getPrognosis().setSelectedIndex(state.getPrognosis());
        getTemperature().loadFrom(state);
        getWeight().restoreState(state);
        getHeightInput().loadFrom(state);
        getSex().select(state.getSex());
        getOvulation().select(state.getOvulation());
        getMucus().select(state.getMucus());
        // setMoods keeps the state's list itself and sorts it in place when it saves.
        getMood().setMoods(state.getMoods());
        getPill().setSelection(state.getPills());
        getSymptoms().setValues(state.getSymptoms());
        getNote().loadNote(state);
    }

    public boolean isReady() {
        return this.ready;
    }
}
