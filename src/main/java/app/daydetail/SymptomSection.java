package app.daydetail;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import app.calendar.ui.ResourceIdMap;
import adapter.GalleryAdapter;
import calendar.model.EditableSection;
import calendar.model.SummarySection;
import calendar.view.ListItem;

/**
 * Symptoms section – stores a value per symptom in a TreeMap keyed by symptom id.
 */
public class SymptomSection implements EditableSection, SummarySection {
	
	String title;
	String[] names;
	int iconRes;
	Integer[] icons;
	int[] symptomIds;
	/**
	 * This is static, so all instances share the same symptoms array id.
	 */
	private static int symptomsArrayId = R.array.symptoms_array;

	private TreeMap<Integer, Float> savedValues = new TreeMap<Integer, Float>();
	private TreeMap<Integer, Float> values = new TreeMap<Integer, Float>();
	private GalleryAdapter owner;

    public SymptomSection(GalleryAdapter owner) {
		this.owner = owner;
		loadSymptoms();
		this.title = owner.getActivity().getString(R.string.sympt);
		iconRes = R.drawable.span;
	}

	public static int getSymptomsArrayId() {
		return symptomsArrayId;
	}

	/**
	 * Confirm current working values as the saved state.
	 */
	@Override
	public void save() {
		savedValues.clear();
		// Zero entries are dropped before the copy, so neither savedValues nor the owner ever
		// holds a zero value.
		removeZeroValues();
		savedValues.putAll(this.values);
		// The owner receives the live values map, not a copy.
		owner.setSymptoms(this.values);
	}

	/**
	 * Set a single symptom value by its raw array index.
	 *
	 * @param index raw array position
	 * @param value symptom value
	 */
	public void setValue(int index, float value) {
		// Keys are symptom ids taken from symptomIds, not raw positions. The index must be within
		// symptomIds.
		values.put(toSymptomId(index), value);
	}

	@Override
	public ListItem getHeader() {
		return new ListItem(title, iconRes, true);
	}

	int toSymptomId(int index) {
		return symptomIds[index];
	}

	@Override
	public void revert() {
		this.values.clear();
		this.values.putAll(savedValues);
	}

	@Override
	public void clear() {
		if (!this.values.isEmpty())
			this.values.clear();
		if (!this.savedValues.isEmpty())
			this.savedValues.clear();
		owner.clearSymptoms();
	}

	@Override
	public ArrayList<ListItem> getItems() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		// The keys of the remapped map are used directly as positions into names and icons, so
		// they must be in range for both.
		Map<Integer, Float> remapped = ResourceIdMap.remapValues(
				owner.getActivity(), this.values);
        for (Integer integer : remapped.keySet()) {
            int idx = integer;
            ListItem li = new ListItem(names[idx], icons[idx]);
            li.setValue(remapped.get(idx));
            items.add(li);
        }
        return items;
	}

	/**
	 * Returns the current value for a symptom by its raw array index,
	 * or 0 if not set.
	 */
	public float getValue(int index) {
		try {
			// An absent id returns null, and unboxing null throws. That exception, and an
			// out-of-range index, both end up as 0.
			return values.get(toSymptomId(index));
		} catch (Exception e) {
			return 0.0f;
		}
	}

	/**
	 * Returns the working map of symptom id to value.
	 */
	public TreeMap<Integer, Float> getValues() {
		return this.values;
	}

	public void setValues(TreeMap<Integer, Float> symptoms) {
		// The caller's map is kept by reference, and save removes zero entries from that same
		// map.
		values = symptoms;
		save();
	}

	/**
	 * Load the symptom resource map from globals.
	 */
	void loadSymptoms() {
		// names, icons and symptomIds are parallel arrays from one map, so the same position
		// refers to the same symptom in each.
		ResourceIdMap map = Globals.getInstance().getSymptomsOptions();
		names = map.getKeys();
		icons = map.getResourceIds();
		symptomIds = map.getIndices();
	}

	/**
	 * Remove entries where value == 0 – avoids storing them.
	 */
	void removeZeroValues() {
		// Keys are collected first, because removing entries while iterating entrySet would throw
		// ConcurrentModificationException.
		ArrayList<Integer> toRemove = new ArrayList<Integer>();
		if (!this.values.isEmpty()) {
            for (Map.Entry<Integer, Float> entry : values.entrySet()) {
                // The Float is unboxed, so both 0.0f and -0.0f match. Small non-zero values are
                // kept.
                if (entry.getValue() == 0.0f) {
                    toRemove.add(entry.getKey());
                }
            }
		}
        for (Integer integer : toRemove) {
            int key = integer;
            values.remove(key);
        }
    }
}
