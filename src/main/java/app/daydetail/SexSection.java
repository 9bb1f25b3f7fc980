/*
 * Shows the chosen sex option as a summary item and passes saves and clears on to the
 * GalleryAdapter. The single selection index lives in BaseSection. getItems maps that index to a
 * name and an icon from parallel resource arrays.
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
 * Sex section – single selection, stored in DayState.sex.
 */
public class SexSection extends BaseSection implements SummarySection {

	GalleryAdapter owner;
	String[] names;
	TypedArray icons;
	String title;
	int iconRes;

	public SexSection(GalleryAdapter owner) {
		this.owner = owner;
		names = owner.getActivity().getResources().getStringArray(R.array.sex_array);
		icons = owner.getActivity().getResources().obtainTypedArray(R.array.sex_drawable_array);
		iconRes = R.drawable.span;
		title = owner.getActivity().getString(R.string.sex);
	}

	@Override
	public void save() {
		// The base class saves first, and the index read after it is what gets passed to the
		// owner.
		super.save();
		owner.setSexItem(getSelectedIndex());
	}

	@Override
	public ListItem getHeader() {
		return new ListItem(title, iconRes, true);
	}

	@Override
	public void clear() {
		super.clear();
		// The base state is cleared first, then the owner is told to drop its sex entry.
		owner.clearSex();
	}

	@Override
	public List<ListItem> getItems() {
		List<ListItem> items = new ArrayList<ListItem>();
		int idx = getSelectedIndex();
		if (idx != -1) {
			// Example: index 1 gives names[1] and the drawable id at position 1, or -1 if none.
			// Index -1 gives an empty list.
			items.add(new ListItem(names[idx], icons.getResourceId(idx, -1)));
		}
		return items;
	}

	@Override
	public void revert() {
		super.revert();
	}
}
