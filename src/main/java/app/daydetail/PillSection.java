/*
 * Keeps a multi-select pill list as two lists. selection is the working copy edited by
 * addSelection and removeSelection, and savedSelection is the committed copy. save commits, sorts,
 * and pushes the working list to the GalleryAdapter. revert copies the committed list back, and
 * clear empties both and tells the owner.
 */
package app.daydetail;

import android.app.Activity;
import android.content.res.TypedArray;

import application.WomanCalendarLite.nature.R;

import java.util.ArrayList;
import java.util.Collections;

import adapter.GalleryAdapter;
import calendar.model.EditableSection;
import calendar.model.SummarySection;
import calendar.model.ChecklistSection;
import calendar.view.ListItem;

/**
 * Pill section – multi-select, stored in DayState.pills.
 */
public class PillSection implements ChecklistSection, EditableSection, SummarySection {
	
	private ArrayList<Integer> savedSelection = new ArrayList<Integer>();
	private ArrayList<Integer> selection = new ArrayList<Integer>();
	GalleryAdapter owner;
	String title;
	String[] names;
	TypedArray icons;
	int iconRes;

	public PillSection(Activity host, GalleryAdapter owner) {
		this.owner = owner;
		names = host.getResources().getStringArray(R.array.pill_array);
		icons = host.getResources().obtainTypedArray(R.array.pill_drawable_array);
		title = host.getResources().getString(R.string.pill);
		iconRes = R.drawable.span;
	}

	@Override
	public void save() {
		savedSelection.clear();
        for (Integer integer : selection)   savedSelection.add(integer);
		// Sorting runs after the copy. Selection and what the owner receives are sorted, but
		// savedSelection keeps insertion order, which revert brings back.
		sortSelection();
		// The owner is handed this section's live list object, not a copy.
		owner.setPillItems(selection);
	}

	@Override
	public void removeSelection(Integer item) {
		// The Integer argument selects remove(Object), so the matching value is removed, not the
		// element at that position.
		selection.remove(item);
	}

	@Override
	public ListItem getHeader() {
		return new ListItem(title, iconRes, true);
	}

	@Override
	public void addSelection(Integer item) {
		selection.add(item);
	}

	/**
	 * Restore selection from the committed “saved” state.
	 */
	@Override
	public void revert() {
		selection.clear();
        for (Integer integer : savedSelection)   selection.add(integer);
	}

	/**
	 * Current working-state selection (not yet committed).
	 */
	public ArrayList<Integer> getSelection() {
		// Returns the live list, so changes made by callers alter the working selection directly.
		return selection;
	}

	@Override
	public void clear() {
		if (!selection.isEmpty())
			selection.clear();
		if (!savedSelection.isEmpty())
			savedSelection.clear();
		owner.clearPill();
	}

	@Override
	public ArrayList<ListItem> getItems() {
		ArrayList<ListItem> result = new ArrayList<ListItem>();
        for (Integer integer : selection) {
            int idx = integer;
            // Each stored value is an index into names and icons, so every value must be valid for
            // both arrays.
            ListItem li = new ListItem(names[idx], icons.getResourceId(idx, -1));
            result.add(li);
        }
        return result;
	}

	/**
	 * Replaces the working selection and commits it.
	 */
	public void setSelection(ArrayList<Integer> indices) {
		// The caller's list is adopted by reference, so the sort in save also reorders the
		// caller's list.
		selection = indices;
		save();
	}

	void sortSelection() {
		Collections.sort(selection);
	}
}
