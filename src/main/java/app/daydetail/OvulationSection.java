/*
 * Shows the chosen ovulation option as a summary item and passes saves and clears on to the
 * GalleryAdapter. The single selection index is kept by BaseSection, and this class only adds the
 * owner calls and the lookup from index to name and icon.
 */
package app.daydetail;

import android.content.res.TypedArray;

import application.WomanCalendarLite.nature.R;

import java.util.ArrayList;
import java.util.List;

import adapter.GalleryAdapter;
import calendar.model.BaseSection;
import calendar.model.SummarySection;
import calendar.view.ListItem;

/**
 * Ovulation section – single selection, stored in DayState.ovulation.
 */
public class OvulationSection extends BaseSection implements SummarySection {

	GalleryAdapter owner;
	String[] names;
	TypedArray icons;
	String title;
	int iconRes;

	public OvulationSection(GalleryAdapter owner) {
		this.owner = owner;
		// names and icons are parallel arrays indexed by the selection index, so both resources
		// must have the same order and length.
		names = owner.getActivity().getResources().getStringArray(R.array.ovulation_array);
		icons = owner.getActivity().getResources().obtainTypedArray(R.array.ovulation_drawable_array);
		iconRes = R.drawable.span;
		title = owner.getActivity().getString(R.string.ovulation);
	}

	@Override
	public void save() {
		// The base class saves first, and the index read after it is what gets passed to the
		// owner.
		super.save();
		owner.setOvulation(getSelectedIndex());
	}

	@Override
	public ListItem getHeader() {
		// Unlike the other sections, the header is built with -1 as its icon, not iconRes.
		return new ListItem(title, -1, true);
	}

	@Override
	public void clear() {
		super.clear();
		owner.clearOvulation();
	}

	@Override
	public List<ListItem> getItems() {
		List<ListItem> items = new ArrayList<ListItem>();
		int idx = getSelectedIndex();
		if (idx != -1) {
			// Example: index 2 gives names[2] and the drawable id at position 2, or -1 if that
			// slot has none. Index -1 gives an empty list.
			items.add(new ListItem(names[idx], icons.getResourceId(idx, -1)));
		}
		return items;
	}

	@Override
	public void revert() {
		super.revert();
	}
}
