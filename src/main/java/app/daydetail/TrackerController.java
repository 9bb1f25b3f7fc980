package app.daydetail;

import android.app.Activity;

import app.calendar.ui.TagLogger;

import adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

import calendar.model.MonthItem;

/**
 * Owns one instance of every day-detail section and resets or loads them together. Go by a
 * getter's return type, not its name, to tell which section it returns.
 */
public class TrackerController {
    private final BmiSection bmi;
    private final MenstruationSection menstruation;
    private final MoodSection mood;
    private final MucusSection mucus;
    private final NoteSection note;
    private final OvulationSection discharge;
    private final PillSection pill;
    private final PrognosisSection sleep;
    private final SexSection exercise;
    private final SymptomSection sexActivity;
    private final TemperatureSection substances;
    private final WeightPresenter symptoms;
    private final HeightInput heightInput;
    private final GalleryAdapter host;

    private boolean ready = true;

    public TrackerController(Activity activity, GalleryAdapter adapter) {
        this.sexActivity = new SymptomSection(adapter);
        this.mood = new MoodSection(activity, adapter);
        this.pill = new PillSection(activity, adapter);
        this.substances = new TemperatureSection(activity, adapter);
        this.heightInput = new HeightInput(activity);
        this.symptoms = new WeightPresenter(activity, adapter);
        this.note = new NoteSection(activity, adapter);
        this.menstruation = new MenstruationSection(adapter);
        this.sleep = new PrognosisSection(adapter);
        this.mucus = new MucusSection(adapter);
        this.exercise = new SexSection(adapter);
        // Built after the weight presenter and height input because it takes both as arguments.
        this.bmi = new BmiSection(symptoms, heightInput, adapter);
        this.discharge = new OvulationSection(adapter);
        this.host = adapter;
    }

    /**
     * An exception from any section stops the remaining resets, including the adapter clear and
     * the ready flag, and is only logged.
     */
    public void resetAll() {
        try {
            this.substances.clear();
            this.sexActivity.clear();
            this.menstruation.clear();
            this.mucus.clear();
            this.exercise.clear();
            this.mood.clear();
            this.pill.clear();
            this.symptoms.clear();
            this.heightInput.clear();
            this.bmi.resetSection();
            this.discharge.clear();
            this.note.clear();
            this.sleep.setSelectedIndex(-1);
            this.host.clearPrognosis();
            // The adapter items are emptied and redrawn only after every section has cleared.
            this.host.getItems().clear();
            this.host.notifyDataSetChanged();
            this.ready = true;
        } catch (Exception e1) {
            TagLogger.logVerbose(e1.getMessage());
        }
    }

    public HeightInput getSexActivity() {
        return this.heightInput;
    }

    public BmiSection getBmi() {
        return this.bmi;
    }

    /**
     * The list order fixes the order in which callers see the sections.
     */
    public List<MonthItem> getSections() {
        ArrayList<MonthItem> result = new ArrayList<MonthItem>();
        result.add(getMenstruation());
        result.add(getSleep());
        result.add(getSubstances());
        result.add(getSymptoms());
        result.add(getBmi());
        result.add(getNote());
        result.add(getMood());
        result.add(getPill());
        result.add(getExercise());
        result.add(getDischarge());
        result.add(getMucus());
        result.add(getSexActivity2());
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

    public OvulationSection getDischarge() {
        return this.discharge;
    }

    public PillSection getPill() {
        return this.pill;
    }

    public PrognosisSection getSleep() {
        return this.sleep;
    }

    public SexSection getExercise() {
        return this.exercise;
    }

    public SymptomSection getSexActivity2() {
        return this.sexActivity;
    }

    public TemperatureSection getSubstances() {
        return this.substances;
    }

    public WeightPresenter getSymptoms() {
        return this.symptoms;
    }

    public void applyState(DayState state) {
        // Resets first so fields missing from the state do not keep the previous day's values.
        // Ready stays false afterwards until the next successful resetAll.
        resetAll();
        this.ready = false;
        getMenstruation().select(state.getMenstruation());
        getSleep().setSelectedIndex(state.getPrognosis());
        getSubstances().loadFrom(state);
        getSymptoms().restoreState(state);
        // getSexActivity returns the height input.
        getSexActivity().loadFrom(state);
        getExercise().select(state.getSex());
        getDischarge().select(state.getOvulation());
        getMucus().select(state.getMucus());
        getMood().setMoods(state.getMoods());
        getPill().setSelection(state.getPills());
        getSexActivity2().setValues(state.getSymptoms());
        getNote().loadNote(state);
    }

    /**
     * False from applyState until resetAll completes again.
     */
    public boolean isReady() {
        return this.ready;
    }
}
