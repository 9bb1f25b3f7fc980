/*
 * Holds a serializable snapshot of one day's entries. readFrom pulls values from the
 * TrackerController's sections, while applyTo and sendTo hand the whole object to the controller
 * or to the GalleryAdapter. Selection fields use -1 to mean nothing chosen. Measured values pair a
 * number with a Set flag and an OldState unit flag. Lists, the symptom map and the note live in
 * this object's own containers: setters copy contents in and getters return copies, so a snapshot
 * never shares mutable collections with a caller. prognosis is not serialized and is reset to -1
 * on deserialization.
 */
package app.daydetail;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

import adapter.GalleryAdapter;

/**
 * Mutable data-class that captures the full state of a single day.
 *
 * <ul>
 *   <li>All fields mirror the corresponding data returned by the section classes.</li>
 *   <li>{@link #readFrom} reads the current state from the live {@link TrackerController}.</li>
 *   <li>{@link #applyTo} writes this state back to the live {@link TrackerController}.</li>
 *   <li>{@link #sendTo} binds this state to {@link GalleryAdapter} for display.</li>
 * </ul>
 */
public class DayState implements Serializable {

    /**
     * Weight in kilograms, as taken from getWeightKg. It only counts while weightSet is true,
     * because readFrom clears the flag but leaves the old number in place.
     */
    private double weight;
    /**
     * Copied from the weight section's savedMetric flag when a weight is read.
     */
    private boolean weightOldState;
    private boolean weightSet;

    /**
     * Temperature always stored in Celsius, as taken from getCelsius, whatever unit was shown.
     * Like weight, it keeps its last value after temperatureSet is cleared.
     */
    private double temperature;
    /**
     * Copied from the section's showCelsius flag, so the value can be shown again in the unit it
     * was saved in.
     */
    private boolean temperatureOldState;
    private boolean temperatureSet;

    /**
     * Selection index, with -1 meaning no selection. hasData and hasChanges test this field
     * against -1.
     */
    private int sex = -1;
    private int menstruation = -1;

    /**
     * Height in centimetres, from getHeightCm. A value of 0 or below makes isHeightSet report
     * false.
     */
    private double height;
    private boolean heightOldState;
    private boolean heightSet;

    int ovulation = -1;
    private int mucus = -1;

    /**
     * The list objects themselves are never replaced. setMoods and setPills swap their contents,
     * and the getters return copies.
     */
    ArrayList<Integer> moods = new ArrayList<Integer>();
    ArrayList<Integer> pills = new ArrayList<Integer>();

    /**
     * Maps symptom id to value, kept sorted by id because it is a TreeMap.
     */
    private final TreeMap<Integer, Float> symptoms = new TreeMap<Integer, Float>();

    /**
     * Final builder whose text setNote rewrites in place. noteSet, not the text length, decides
     * whether a note counts as present.
     */
    private final StringBuilder note = new StringBuilder();
    boolean noteSet;

    // Transient: not serialized. A deserialized state gets -1 back in readObject.
    private transient int prognosis = -1;

    /**
     * Resetting prognosis is needed because a transient int comes back as 0 after default
     * deserialization. hasChanges(true) would then treat 0 as a set prognosis.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        prognosis = -1;
    }

    // Constructors

    public DayState() {
    }

    /**
     * Each value is copied through the getters, which return fresh collections, so the new state
     * shares no list, map or builder with the source. Prognosis is carried over even though it is
     * not serialized.
     */
    public DayState(DayState state, boolean preserveHeight) {
        setNote(state.getNote());
        setNoteSet(state.isNoteSet());
        setHeight(state.getHeight());
        setHeightSet(state.isHeightSet());
        setHeightOldState(state.isHeightOldState());
        setWeight(state.getWeight());
        setWeightOldState(state.isWeightOldState());
        setWeightSet(state.isWeightSet());
        setTemperature(state.getTemperature());
        setTemperatureOldState(state.isTemperatureOldState());
        setTemperatureSet(state.isTemperatureSet());
        setSex(state.getSex());
        setMenstruation(state.getMenstruation());
        setOvulation(state.getOvulation());
        setMucus(state.getMucus());
        setMoods(state.getMoods());
        setPills(state.getPills());
        setSymptoms(state.getSymptoms());
        setPrognosis(state.getPrognosis());
    }

    // Public API

    /** Binds this state to the GalleryAdapter for display in the calendar. */
    public void sendTo(GalleryAdapter gallery) {
        gallery.bindRecord(this);
    }

    /** Writes this state back to the live model. */
    public void applyTo(TrackerController trackerController) {
        trackerController.applyState(this);
    }

    /** Reads the current live model state into this DayState snapshot. */
    public void readFrom(TrackerController trackerController) {
        // Refreshes every field from the controller's sections. When a section has no value, only
        // its Set flag is cleared, and the earlier number, unit flag or note text stays in this
        // object.
        setMenstruation(trackerController.getMenstruation().getSelectedIndex());

        // Example: with hasValue true and showCelsius false, the Celsius value is stored and
        // temperatureOldState becomes false, so the value is later shown in Fahrenheit.
        if (trackerController.getTemperature().hasValue) {
            setTemperatureSet(true);
            setTemperatureOldState(trackerController.getTemperature().showCelsius);
            setTemperature(trackerController.getTemperature().getCelsius());
        } else {
            setTemperatureSet(false);
        }

        if (trackerController.getWeight().hasSaved) {
            setWeightSet(true);
            setWeightOldState(trackerController.getWeight().savedMetric);
            setWeight(trackerController.getWeight().getWeightKg());
        } else {
            setWeightSet(false);
        }

        if (trackerController.getHeightInput().hasValue) {
            setHeightSet(true);
            setHeightOldState(trackerController.getHeightInput().savedMetric);
            setHeight(trackerController.getHeightInput().getHeightCm());
        } else {
            setHeightSet(false);
        }

        setSex(trackerController.getSex().getSelectedIndex());
        setOvulation(trackerController.getOvulation().getSelectedIndex());
        setMucus(trackerController.getMucus().getSelectedIndex());

        Log.v(MoodSection.logTag, "--- second call --- ");
        setMoods(trackerController.getMood().getSelectedMoods());
        setPills(trackerController.getPill().getSelection());
        setSymptoms(trackerController.getSymptoms().getValues());

        if (trackerController.getNote().hasNote) {
            setNote(trackerController.getNote().getNoteBuilder());
            setNoteSet(true);
        } else {
            setNoteSet(false);
        }
    }

    // Aggregate state checks

    /**
     * True if the note, weight, temperature, sex, ovulation, mucus, moods,
     * pills or symptoms carry data.
     */
    public boolean hasData() {
        // Uses non-short-circuit | so every getter runs. Menstruation and height are not counted
        // here, unlike in hasChanges.
        return isNoteSet()
                | false
                | isWeightSet()
                | isTemperatureSet()
                | (getSex() != -1)
                | (getOvulation() != -1)
                | (getMucus() != -1)
                | (getMoods().size() > 0)
                | (getPills().size() > 0)
                | (getSymptoms().size() > 0);
    }

    /**
     * True if any field carries data; when {@code prognosisEnabled} is set,
     * a set prognosis counts as well.
     */
    public boolean hasChanges(boolean prognosisEnabled) {
        // Every operand is evaluated, including isHeightSet, which clears heightSet when height is
        // 0 or below. Calling this method can therefore change the object.
        boolean dataPresent = isHeightSet()
                | false
                | (getMenstruation() != -1)
                | isNoteSet()
                | isWeightSet()
                | isTemperatureSet()
                | (getSex() != -1)
                | (getOvulation() != -1)
                | (getMucus() != -1)
                | (getMoods().size() > 0)
                | (getPills().size() > 0)
                | (getSymptoms().size() > 0);
        // With prognosisEnabled, a prognosis other than -1 counts as set.
        return prognosisEnabled ? dataPresent | (getPrognosis() != -1) : dataPresent;
    }

    // Setters

    public void setMenstruation(int v) {
        this.menstruation = v;
    }

    public void setMoods(ArrayList<Integer> list) {
        // Clearing before copying means that passing this object's own moods list would empty it.
        // Copies returned by getMoods do not have that problem.
        this.moods.clear();
        this.moods.addAll(list);
    }

    public void setMucus(int v) {
        this.mucus = v;
    }

    public void setNote(StringBuilder sb) {
        // Replaces the text in place, so the argument builder is copied and not kept.
        note.delete(0, note.length());
        note.append(sb);
    }

    public void setNoteSet(boolean v) {
        this.noteSet = v;
    }

    public void setOvulation(int v) {
        this.ovulation = v;
    }

    public void setPills(ArrayList<Integer> list) {
        this.pills.clear();
        this.pills.addAll(list);
    }

    public void setPrognosis(int v) {
        this.prognosis = v;
    }

    public void setHeightSet(boolean v) {
        this.heightSet = v;
    }

    public void setTemperatureSet(boolean v) {
        this.temperatureSet = v;
    }

    public void setWeightSet(boolean v) {
        this.weightSet = v;
    }

    public void setSex(int v) {
        this.sex = v;
    }

    public void setSymptoms(TreeMap<Integer, Float> map) {
        symptoms.clear();
        symptoms.putAll(map);
    }

    public void setTemperature(double v) {
        this.temperature = v;
    }

    public void setTemperatureOldState(boolean v) {
        this.temperatureOldState = v;
    }

    public void setWeight(double v) {
        this.weight = v;
    }

    public void setWeightOldState(boolean v) {
        this.weightOldState = v;
    }

    public void setHeight(double v) {
        this.height = v;
    }

    public void setHeightOldState(boolean v) {
        this.heightOldState = v;
    }

    // Getters

    public double getHeight() {
        return height;
    }

    public boolean isHeightOldState() {
        return heightOldState;
    }

    public int getMenstruation() {
        return menstruation;
    }

    public ArrayList<Integer> getMoods() {
        // A fresh copy each call, so changes made by callers never reach this state.
        return new ArrayList<Integer>(this.moods);
    }

    public int getMucus() {
        return mucus;
    }

    public StringBuilder getNote() {
        return new StringBuilder(this.note);
    }

    public int getOvulation() {
        return ovulation;
    }

    public ArrayList<Integer> getPills() {
        return new ArrayList<Integer>(this.pills);
    }

    public int getPrognosis() {
        return prognosis;
    }

    public int getSex() {
        return sex;
    }

    public TreeMap<Integer, Float> getSymptoms() {
        return new TreeMap<Integer, Float>(this.symptoms);
    }

    public double getTemperature() {
        return temperature;
    }

    public boolean isTemperatureOldState() {
        return temperatureOldState;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isWeightOldState() {
        return weightOldState;
    }

    public boolean isNoteSet() {
        return noteSet;
    }

    public boolean isHeightSet() {
        // The reset sticks: heightSet stays false after height later becomes positive, until
        // setHeightSet(true) is called again.
        if (height <= 0.0)
            heightSet = false;
        return heightSet;
    }

    public boolean isTemperatureSet() {
        return temperatureSet;
    }

    public boolean isWeightSet() {
        return weightSet;
    }

    @Override
    public String toString() {
        // Reads the flag fields directly, so isSetHeight may show true while isHeightSet would
        // report false.
        return "StateForDay{"
                + "menstruation=" + menstruation
                + ", isSetTemperature=" + this.temperatureSet
                + ", temperature=" + temperature
                + ", temperatureOldState=" + this.temperatureOldState
                + ", isSetWeight=" + this.weightSet
                + ", weight=" + weight
                + ", weightOldState=" + this.weightOldState
                + ", isSetHeight=" + this.heightSet
                + ", height=" + height
                + ", heightOldState=" + this.heightOldState
                + ", sex=" + sex
                + ", ovulation=" + ovulation
                + ", mucus=" + mucus
                + ", moods=" + moods
                + ", pills=" + pills
                + ", symptoms=" + symptoms
                + ", note=" + note
                + ", noteSet=" + noteSet
                + ", prognosis=" + prognosis
                + "}";
    }
}
