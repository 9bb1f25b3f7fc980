/*
 * Holds one day's record as an immutable value: a date number, a note, three doubles each paired
 * with two flags, four int fields, two integer lists and an integer-to-float map. Only the id
 * changes after construction. It is assigned through setId and left out of equals and hashCode, so
 * two records with equal content compare equal whatever their ids. DayDaoImpl builds instances
 * from rows and reads them back through the getters when binding an insert.
 */
package app.calendar.data;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class Day {
    private final int date;
    private final String note;
    private final boolean noteSet;
    private final double height;
    private final boolean heightOldState;
    private final boolean isSetHeight;
    private final double weight;
    private final boolean weightOldState;
    private final boolean isSetWeight;
    private final double temperature;
    private final boolean temperatureOldState;
    private final boolean isSetTemperature;
    private final int sex;
    private final int menstruation;
    private final int ovulation;
    private final int mucus;
    /**
     * May be null: the constructor checks only the note, and equals and hashCode treat a null list
     * as a value of its own.
     */
    private final List<Integer> moods;
    private final List<Integer> pills;
    private final Map<Integer, Float> symptoms;
    /**
     * Starts at 0 until setId runs; DayDaoImpl sets it from the stored row after reading.
     */
    private int id;

    public Day(int date, String note, boolean noteSet, double height, boolean heightOldState, boolean isSetHeight,
               double weight, boolean weightOldState, boolean isSetWeight, double temperature, boolean temperatureOldState, boolean isSetTemperature,
               int sex, int menstruation, int ovulation, int mucus, List<Integer> moods, List<Integer> pills, Map<Integer, Float> symptoms) {
        // Only the note is null-checked; a null note throws NullPointerException here, before any
        // field is set.
        Intrinsics.checkNotNullParameter(note, "note");
        this.date = date;
        this.note = note;
        this.noteSet = noteSet;
        this.height = height;
        this.heightOldState = heightOldState;
        this.isSetHeight = isSetHeight;
        this.weight = weight;
        this.weightOldState = weightOldState;
        this.isSetWeight = isSetWeight;
        this.temperature = temperature;
        this.temperatureOldState = temperatureOldState;
        this.isSetTemperature = isSetTemperature;
        this.sex = sex;
        this.menstruation = menstruation;
        this.ovulation = ovulation;
        this.mucus = mucus;
        this.moods = moods;
        this.pills = pills;
        this.symptoms = symptoms;
    }

    public final int getDate() {
        return this.date;
    }

    public final double getHeight() {
        return this.height;
    }

    public final boolean getHeightOldState() {
        return this.heightOldState;
    }

    public final int getId() {
        return this.id;
    }

    public final int getMenstruation() {
        return this.menstruation;
    }

    public final List<Integer> getMoods() {
        return this.moods;
    }

    public final int getMucus() {
        return this.mucus;
    }

    public final String getNote() {
        return this.note;
    }

    public final boolean getNoteSet() {
        return this.noteSet;
    }

    public final int getOvulation() {
        return this.ovulation;
    }

    public final List<Integer> getPills() {
        return this.pills;
    }

    public final int getSex() {
        return this.sex;
    }

    public final Map<Integer, Float> getSymptoms() {
        return this.symptoms;
    }

    public final double getTemperature() {
        return this.temperature;
    }

    public final boolean getTemperatureOldState() {
        return this.temperatureOldState;
    }

    public final double getWeight() {
        return this.weight;
    }

    public final boolean getWeightOldState() {
        return this.weightOldState;
    }

    public final boolean isSetHeight() {
        return this.isSetHeight;
    }

    public final boolean isSetTemperature() {
        return this.isSetTemperature;
    }

    public final boolean isSetWeight() {
        return this.isSetWeight;
    }

    /**
     * Changing the id does not change equals or hashCode, so an instance can be renumbered while
     * it sits in a HashSet or serves as a HashMap key.
     */
    public final void setId(int i) {
        this.id = i;
    }

    @Override
    public String toString() {
        // Prints every field except id, in declaration order.
        StringBuilder sb = new StringBuilder();
        sb.append("Day(date=").append(this.date).append(", note=").append(this.note).append(", noteSet=").append(this.noteSet).append(", height=").append(this.height).append(", heightOldState=").append(this.heightOldState).append(", isSetHeight=").append(this.isSetHeight).append(", weight=").append(this.weight).append(", weightOldState=").append(this.weightOldState).append(", isSetWeight=").append(this.isSetWeight).append(", temperature=").append(this.temperature).append(", temperatureOldState=").append(this.temperatureOldState).append(", isSetTemperature=").append(this.isSetTemperature).append(", sex=").append(this.sex).append(", menstruation=").append(this.menstruation).append(", ovulation=").append(this.ovulation).append(", mucus=").append(this.mucus).append(", moods=");
        sb.append(this.moods).append(", pills=").append(this.pills).append(", symptoms=").append(this.symptoms).append(')');
        return sb.toString();
    }

    /**
     * Compares every field except id in declaration order and returns false at the first mismatch.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Day)) {
            return false;
        }
        Day day = (Day) obj;
        if (this.date != day.date) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // value.
        if (!Intrinsics.areEqual(this.note, day.note)) {
            return false;
        }
        if (this.noteSet != day.noteSet) {
            return false;
        }
        // Double.compare instead of == makes NaN equal to NaN and keeps 0.0 and -0.0 apart, which
        // matches Double.hashCode below, so equal records always hash alike.
        if (Double.compare(this.height, day.height) != 0) {
            return false;
        }
        if (this.heightOldState != day.heightOldState) {
            return false;
        }
        if (this.isSetHeight != day.isSetHeight) {
            return false;
        }
        if (Double.compare(this.weight, day.weight) != 0) {
            return false;
        }
        if (this.weightOldState != day.weightOldState) {
            return false;
        }
        if (this.isSetWeight != day.isSetWeight) {
            return false;
        }
        if (Double.compare(this.temperature, day.temperature) != 0) {
            return false;
        }
        if (this.temperatureOldState != day.temperatureOldState) {
            return false;
        }
        if (this.isSetTemperature != day.isSetTemperature) {
            return false;
        }
        if (this.sex != day.sex) {
            return false;
        }
        if (this.menstruation != day.menstruation) {
            return false;
        }
        if (this.ovulation != day.ovulation) {
            return false;
        }
        if (this.mucus != day.mucus) {
            return false;
        }
        // List equality is element by element in order, so moods [1, 2] and [2, 1] differ.
        if (!Intrinsics.areEqual(this.moods, day.moods)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pills, day.pills)) {
            return false;
        }
        // Map equality ignores entry order; each key must map to an equal Float, and Float.equals,
        // like Double.compare, treats NaN as equal to itself.
        if (Intrinsics.areEqual(this.symptoms, day.symptoms)) {
            return true;
        }
        return false;
    }

    // The id is not part of the hash, matching equals
    @Override
    public int hashCode() {
        // Folds each field into a running total with the usual multiply-by-31-and-add step;
        // overflow wraps silently, which does no harm to a hash. The note needs no null check
        // because the constructor rejects null.
        int result = this.date * 31 + this.note.hashCode();
        // Booleans add 1 or 0: with date 2 and a note hashing to 5, result is 2 * 31 + 5 = 67,
        // then 67 * 31 + 1 = 2078 if noteSet is true.
        result = result * 31 + (this.noteSet ? 1 : 0);
        result = result * 31 + Double.hashCode(this.height);
        result = result * 31 + (this.heightOldState ? 1 : 0);
        result = result * 31 + (this.isSetHeight ? 1 : 0);
        result = result * 31 + Double.hashCode(this.weight);
        result = result * 31 + (this.weightOldState ? 1 : 0);
        result = result * 31 + (this.isSetWeight ? 1 : 0);
        result = result * 31 + Double.hashCode(this.temperature);
        result = result * 31 + (this.temperatureOldState ? 1 : 0);
        result = result * 31 + (this.isSetTemperature ? 1 : 0);
        result = result * 31 + this.sex;
        result = result * 31 + this.menstruation;
        result = result * 31 + this.ovulation;
        result = result * 31 + this.mucus;
        // A null list adds 0, matching equals, which treats two null lists as equal.
        result = result * 31 + (this.moods == null ? 0 : this.moods.hashCode());
        result = result * 31 + (this.pills == null ? 0 : this.pills.hashCode());
        return result * 31 + (this.symptoms == null ? 0 : this.symptoms.hashCode());
    }
}
